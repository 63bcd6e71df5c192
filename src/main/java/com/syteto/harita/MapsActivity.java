/*
 * Shows a satellite map centred at zoom 15 on one marker at Variables.LAT and Variables.LONG,
 * titled Variables.MARKER. onCreate and onResume both call setUpMapIfNeeded, which requests the
 * map asynchronously while mMap is still null. onMapReady then stores and configures the map. Each
 * resume also records a MAP page visit named by the URL-encoded marker title.
 */
package com.syteto.harita;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.syteto.tusba.R;

import java.net.URLEncoder;

import tools.Tools;
import tools.Variables;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    /**
     * This stays null until onMapReady stores the map. Once it is set, setUpMapIfNeeded stops
     * requesting the map.
     */
    private GoogleMap mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        setUpMapIfNeeded();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setUpMapIfNeeded();
        try {
            // If encoding fails, the exception is printed and no visit is recorded for this
            // resume.
            Tools.dealWithPageVisit(MapsActivity.this, URLEncoder.encode(Variables.MARKER, "utf-8"), "", Variables.ReferType.MAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUpMapIfNeeded() {
        if (mMap == null) {
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
            // mMap is assigned only in onMapReady, so this check passes only if getMapAsync
            // delivered the map before returning. Otherwise onMapReady does the same setup itself.
            if (mMap != null) {
                setUpMap();
            }
        }
    }


    private void setUpMap() {
        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        mMap.addMarker(new MarkerOptions().position(new LatLng(Variables.LAT, Variables.LONG)).title(Variables.MARKER));
        mMap.setMyLocationEnabled(true);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Variables.LAT, Variables.LONG), 15));
    }

    /**
     * The map is ready here. onCreate and onResume may both have asked for it, so only the first
     * callback sets it up; later ones are ignored. setMyLocationEnabled needs a granted location
     * permission, or the Maps API throws SecurityException. The camera centres on the marker at
     * zoom 15.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (mMap != null) {
            return;
        }
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        mMap.addMarker(new MarkerOptions().position(new LatLng(Variables.LAT, Variables.LONG)).title(Variables.MARKER));
        mMap.setMyLocationEnabled(true);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Variables.LAT, Variables.LONG), 15));
    }
}
