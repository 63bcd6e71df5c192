/*
 * Stand-in for Google Cloud Messaging (com.google.android.gms.gcm): replaces its
 * GcmListenerService. This is a small replacement written for this project from the app's own
 * caller (MyGcmListenerService); it is not the library itself and receives no messages.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Base service for GCM message handlers. Subclasses override {@link #onMessageReceived}; nothing
 * here calls it, so a test invokes it directly.
 */
public abstract class GcmListenerService extends Service {

    public GcmListenerService() {
    }

    /**
     * Called with the sender id and the message's key/value data. Does nothing by default.
     */
    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
