/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps): replaces its
 * OnMapReadyCallback. This is a small replacement written for this project from the app's
 * own callers (MapsActivity); it is not the library itself and draws no map.
 */
package com.google.android.gms.maps;

/**
 * Receives the {@link GoogleMap} requested with {@link SupportMapFragment#getMapAsync}.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
