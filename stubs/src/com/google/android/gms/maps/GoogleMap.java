/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps): replaces its
 * GoogleMap. This is a small replacement written for this project from the app's
 * own callers (MapsActivity); it is not the library itself and draws no map.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps what the app asks of the map (map type, markers, camera moves, the my-location flag) and
 * offers getters so tests can check it. Nothing is drawn.
 */
public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    private final List<CameraUpdate> cameraUpdates = new ArrayList<CameraUpdate>();

    /** Public so a test can build a map and hand it to an OnMapReadyCallback itself. */
    public GoogleMap() {
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public int getMapType() {
        return mapType;
    }

    /**
     * Records the marker. The app ignores the result, so nothing is returned.
     */
    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    /** Markers added so far, oldest first. */
    public List<MarkerOptions> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void moveCamera(CameraUpdate update) {
        cameraUpdates.add(update);
    }

    /** Camera moves made so far, oldest first. */
    public List<CameraUpdate> getCameraUpdates() {
        return Collections.unmodifiableList(cameraUpdates);
    }

    /** The most recent camera move, or null if the camera has not been moved. */
    public CameraUpdate getLastCameraUpdate() {
        return cameraUpdates.isEmpty() ? null : cameraUpdates.get(cameraUpdates.size() - 1);
    }
}
