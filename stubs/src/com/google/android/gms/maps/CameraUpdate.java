/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps): replaces its
 * CameraUpdate. This is a small replacement written for this project from the app's
 * own callers (MapsActivity); it is not the library itself and draws no map.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * A camera move made by {@link CameraUpdateFactory}: the point to centre on and the zoom level.
 */
public final class CameraUpdate {

    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public LatLng getTarget() {
        return target;
    }

    public float getZoom() {
        return zoom;
    }
}
