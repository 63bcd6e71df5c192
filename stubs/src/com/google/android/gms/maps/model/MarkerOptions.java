/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps): replaces its
 * model.MarkerOptions. This is a small replacement written for this project from the app's
 * own callers (MapsActivity); it is not the library itself and draws no map.
 */
package com.google.android.gms.maps.model;

/**
 * Builder-style description of a marker: where it sits and its title. The setters return this
 * object so calls can be chained.
 */
public final class MarkerOptions {

    private LatLng position;
    private String title;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
