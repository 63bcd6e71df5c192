package com.syteto.tusba.services;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

import tools.MySharedPreferences;
import tools.Variables;

/**
 * Receives the push token from Firebase and keeps it as "REGISTER TOKEN", which SaveDeviceId,
 * Welcome and logout send as DeviceId.
 */
public class MyFirebaseInstanceIDService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        Log.i("FCM_TUSBA", "Refreshed token received");
        Variables.REGISTER_TOKEN = token;
        new MySharedPreferences().savePreferences(this, "REGISTER TOKEN", token);
    }
}
