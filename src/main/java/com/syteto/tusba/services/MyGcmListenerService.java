/*
 * Handles Google Cloud Messaging messages along the same lines as the Firebase service. It reads
 * message, pushix, pushtype and sendername from the data bundle and updates the shared Variables
 * fields. It then either posts a notification or broadcasts the text to the open messaging screen.
 * Unlike the Firebase path, it loads the "MUS NO" preference into Variables.MUS_NO, posts every
 * notification under id 0 and keeps no badge count.
 */
package com.syteto.tusba.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.syteto.bildirimler.BildirimlerActivity;
import com.syteto.mesajlarim.MesajGonderActivity;
import com.syteto.tusba.MainActivity;
import com.syteto.tusba.R;

import tools.MySharedPreferences;
import tools.Tools;
import tools.Variables;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";

    /**
     * Bundle.getString returns null for a missing key, so these fields and Variables.MESSAGE_NAME
     * can be null. The comparisons below use TextUtils.equals or a constant's equals, so a null
     * type or id does not throw there.
     */
    private String pushix;
    private String pushtype;
    private String message;

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        message = data.getString("message");
        pushix = data.getString("pushix");
        pushtype = data.getString("pushtype");
        Variables.MESSAGE_NAME = data.getString("sendername");
        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Message: " + message);
        Log.i("NOTIFICATION_DATA", data.toString());

        sendNotification(message);
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param message GCM message received.
     */
    private void sendNotification(String message) {
        Tools.setLanguage(MyGcmListenerService.this);
        // True only when a previous sender id is non-empty and differs from pushix, e.g. "12" then
        // "15"; a null pushix after "12" also counts as changed. This must run before
        // MESSAGE_CUSTOMER_ID is replaced.
        if (!"".equals(Variables.MESSAGE_CUSTOMER_ID) && !TextUtils.equals(Variables.MESSAGE_CUSTOMER_ID, pushix)) {
            Variables.IS_MESSENGER_CHANGED = true;
        } else {
            Variables.IS_MESSENGER_CHANGED = false;
        }
        Variables.MESSAGE_CUSTOMER_ID = pushix;
        Variables.MUS_NO = new MySharedPreferences().loadPreferences(MyGcmListenerService.this, "MUS NO");
        Intent intent;
        // Only "MESSAGE" and "NOTIF" are routed here; every other type, including "WEBNOTIF" and
        // "ANIM" or no type at all, opens MainActivity.
        if ("MESSAGE".equals(pushtype)) {
            intent = new Intent(this, MesajGonderActivity.class);
        } else if ("NOTIF".equals(pushtype)) {
            intent = new Intent(this, BildirimlerActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.mini_icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Log.d("MEESSENGER_INFO", "PushixCustomer: " + Variables.MESSAGE_CUSTOMER_ID + "  ActiveCustomerIx: " + Variables.ACTIVE_MESSAGE_CUSTOMER);

        if (!Variables.IS_MESSAGE_GONDER_OPEN) {
            // Every notification uses id 0, so each new one replaces the one before instead of
            // stacking.
            notificationManager.notify(0, notificationBuilder.build());
        } else {
            Variables.IS_MESSAGE_RECEIVED = true;
            Log.d("MY_GCM_BROADCAST", message);
            // TextUtils.equals treats two nulls as equal, so if both ids are null the text is
            // broadcast rather than notified.
            if (!TextUtils.equals(Variables.ACTIVE_MESSAGE_CUSTOMER, Variables.MESSAGE_CUSTOMER_ID)) {
                notificationManager.notify(0, notificationBuilder.build());
            } else {
                updateMyActivity(getApplicationContext(), message);
            }
        }
    }

    private void makeIntent() {

    }

    /**
     * Same broadcast as the Firebase service: action "unique_name", scoped to this app's package,
     * with the text in the "message" extra.
     */
    static void updateMyActivity(Context context, String message) {
        Intent intent = new Intent("unique_name");
        intent.setPackage(context.getPackageName());
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }
}
