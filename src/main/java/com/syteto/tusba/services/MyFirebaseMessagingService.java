/*
 * Turns incoming Firebase Cloud Messaging data payloads into status-bar notifications or in-app
 * broadcasts. onMessageReceived copies the payload keys into instance fields and the shared static
 * fields in Variables. sendNotification then picks the screen to open by push type, and uses
 * Variables.IS_MESSAGE_GONDER_OPEN and the active customer id to decide whether to post a
 * notification or broadcast the text. Posting goes through setBadger, which raises a stored count
 * and shows it as the launcher badge. sendNotification must advance notificationId before calling
 * setBadger, which posts under that id.
 */
package com.syteto.tusba.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.syteto.bildirimler.BildirimlerActivity;
import com.syteto.mesajlarim.MesajGonderActivity;
import com.syteto.tusba.MainActivity;
import com.syteto.tusba.R;

import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONObject;

import tools.MySharedPreferences;
import tools.Tools;
import tools.Variables;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM_TUSBA";
    /**
     * Filled from the payload key "pushix" and compared with Variables.MESSAGE_CUSTOMER_ID and
     * Variables.ACTIVE_MESSAGE_CUSTOMER to tell which conversation a message belongs to.
     */
    private String pushix = "";
    private String pushtype = "";
    private String message = "";

    /**
     * Id of the most recently posted notification; sendNotification cancels it and increments it,
     * and setBadger posts under the new value.
     */
    private int notificationId = 0;


    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i("FCM_TUSBA", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.i("FCM_TUSBA", "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.i("FCM_TUSBA", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        try {
            Map<String, String> params = remoteMessage.getData();
            // The data map becomes a JSONObject, so getString throws when a key is missing. A
            // payload without pushix, pushtype or message lands in the catch and shows nothing,
            // while sendername defaults to an empty string.
            JSONObject object = new JSONObject(params);
            pushix = object.getString("pushix");
            pushtype = object.getString("pushtype");
            message = object.getString("message");
            Variables.MESSAGE_NAME = object.optString("sendername", "");

            sendNotification(message);
        } catch (Exception e) {
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     */
    private void sendNotification(String messageBody) {
        Tools.setLanguage(MyFirebaseMessagingService.this);
        Log.i("FCM_MESSAGE", "message: " + message + "   pushix: " + pushix + "   pushtype: " + pushtype + "    sendername: " + Variables.MESSAGE_NAME);
        // True only when an earlier sender id exists and differs from this one: previous "12" with
        // pushix "15" gives true, while previous "" or "15" gives false. This must run before
        // MESSAGE_CUSTOMER_ID is overwritten below.
        if (!"".equals(Variables.MESSAGE_CUSTOMER_ID) && !TextUtils.equals(Variables.MESSAGE_CUSTOMER_ID, pushix)) {
            Variables.IS_MESSENGER_CHANGED = true;
        } else {
            Variables.IS_MESSENGER_CHANGED = false;
        }
        Variables.MESSAGE_CUSTOMER_ID = pushix;

        Intent intent;
        if (pushtype.equals("ANIM")) {
            MySharedPreferences msp = new MySharedPreferences();
            // Stores the saved "DIL" preference as a query fragment, "&Lang=" followed by that
            // value, before MainActivity is chosen.
            Variables.LANGUAGE = "&Lang=" + msp.loadPreferences(MyFirebaseMessagingService.this, "DIL");
            Log.i("FCM_LANGUAGE", "" + Variables.LANGUAGE);
            intent = new Intent(this, MainActivity.class);
        } else if (pushtype.equals("MESSAGE")) {
            intent = new Intent(this, MesajGonderActivity.class);
        } else if (pushtype.equals("WEBNOTIF") || pushtype.equals("NOTIF")) {
            intent = new Intent(this, BildirimlerActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icon_mini)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Log.i("FCM_MESSENGERS", "PushixCustomer: " + Variables.MESSAGE_CUSTOMER_ID + "  ActiveCustomerIx: " + Variables.ACTIVE_MESSAGE_CUSTOMER);

        if (!Variables.IS_MESSAGE_GONDER_OPEN) {
            // Removes the previous notification and moves to a fresh id, e.g. cancel 0 and post as
            // 1, then cancel 1 and post as 2, so only the latest one from this counter stays
            // visible.
            notificationManager.cancel(notificationId);
            notificationId++;

            Notification notification = notificationBuilder.build();
            setBadger(notification, notificationManager);
        } else {
            Variables.IS_MESSAGE_RECEIVED = true;
            Log.d("MY_GCM_BROADCAST", message);
            Log.i("FCM_MESSENGER_COMPARE", "" + Variables.ACTIVE_MESSAGE_CUSTOMER.equals(Variables.MESSAGE_CUSTOMER_ID));
            // The messaging screen is open but on another customer, so a notification is still
            // needed; when the ids match, the text is broadcast to the open screen instead and the
            // badge count is left unchanged.
            if (!Variables.ACTIVE_MESSAGE_CUSTOMER.equals(Variables.MESSAGE_CUSTOMER_ID)) {
                notificationManager.cancel(notificationId);
                notificationId++;

                Notification notification = notificationBuilder.build();
                setBadger(notification, notificationManager);
            } else {
                updateMyActivity(getApplicationContext(), message);
            }
        }
    }

    /**
     * Sends the text with action "unique_name", limited to this app's package, so only receivers
     * inside the app that are registered for that action get it as the "message" extra.
     */
    static void updateMyActivity(Context context, String message) {
        Intent intent = new Intent("unique_name");
        intent.setPackage(context.getPackageName());
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }

    private void setBadger(Notification notification, NotificationManager notificationManager) {
        Log.i("FCM_BADGER", "INSIDE");
        try {
            // Resets the stored count to 0 when reading it gives the text "null" or throws, so the
            // increment below starts from a number.
            if (String.valueOf(Variables.getNotificationCount(getApplicationContext())).equals("null")) {
                Variables.setNotificationCount(getApplicationContext(), 0);
            }
        } catch (Exception e) {
            Log.e("FCM_GET_NOT_COUNT", "" + e.toString());
            Variables.setNotificationCount(getApplicationContext(), 0);
        }

        try {
            Log.i("FCM_BADGER_SETTING", "Notification Count: " + Variables.getNotificationCount(getApplicationContext()));
            // Adds one to the stored count, e.g. 3 becomes 4, attaches it to the notification,
            // posts it under notificationId, then sets the launcher badge to the same 4.
            Variables.setNotificationCount(getApplicationContext(), Variables.getNotificationCount(getApplicationContext()) + 1);
            ShortcutBadger.applyNotification(getApplicationContext(), notification, Variables.getNotificationCount(getApplicationContext()));
            notificationManager.notify(notificationId, notification);

            ShortcutBadger.applyCount(getApplicationContext(), Variables.getNotificationCount(getApplicationContext()));
        } catch (Exception e) {
            Log.e("FCM_BADGER_EXCEPTION", "setBadger: " + e.toString());
        }
    }
}
