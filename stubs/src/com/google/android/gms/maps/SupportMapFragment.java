/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps): replaces its
 * SupportMapFragment. This is a small replacement written for this project from the app's
 * own callers (MapsActivity); it is not the library itself and draws no map.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Support fragment that holds one {@link GoogleMap}. Its view is a plain empty View.
 * <p>
 * {@link #getMapAsync} never calls back at once: once the fragment has been created, each
 * callback is posted to the main thread and gets the same map. Callbacks asked for before that
 * wait until onCreate. Callbacks still pending when the fragment is destroyed are dropped.
 */
public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<OnMapReadyCallback>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean created;
    private boolean destroyed;

    public SupportMapFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
        destroyed = false;
        List<OnMapReadyCallback> waiting = new ArrayList<OnMapReadyCallback>(pendingCallbacks);
        pendingCallbacks.clear();
        for (OnMapReadyCallback callback : waiting) {
            postCallback(callback);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        created = false;
        super.onDestroy();
    }

    /**
     * Asks for the map. The callback runs on the main thread after the fragment is created.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (callback == null) {
            return;
        }
        if (created) {
            postCallback(callback);
        } else {
            pendingCallbacks.add(callback);
        }
    }

    /**
     * The map this fragment hands to its callbacks; for tests that want to inspect it.
     */
    public GoogleMap getMap() {
        return map;
    }

    private void postCallback(final OnMapReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    callback.onMapReady(map);
                }
            }
        });
    }
}
