/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps): replaces its
 * CameraUpdateFactory. This is a small replacement written for this project from the app's
 * own callers (MapsActivity); it is not the library itself and draws no map.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Makes {@link CameraUpdate} objects for {@link GoogleMap#moveCamera}.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /**
     * A move that centres the camera on latLng at the given zoom level.
     */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
