package com.syteto.tusba.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.syteto.AppTestCase;
import com.syteto.bildirimler.BildirimlerActivity;
import com.syteto.mesajlarim.MesajGonderActivity;
import com.syteto.tusba.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import tools.Variables;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestCase {

    private static void fcm(String... keysAndValues) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("to");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            builder.addData(keysAndValues[i], keysAndValues[i + 1]);
        }
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(builder.build());
    }

    private static void gcm(String... keysAndValues) {
        Bundle data = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        Robolectric.buildService(MyGcmListenerService.class).create().get().onMessageReceived("sender", data);
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String target(Notification notification) {
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        return intent.getComponent().getClassName();
    }

    @Test
    public void fcmMessageNotifiesWithConversationAndRaisesBadge() {
        fcm("pushix", "G1", "pushtype", "MESSAGE", "message", "Hello", "sendername", "Ali");
        fcm("pushix", "G1", "pushtype", "MESSAGE", "message", "Again", "sendername", "Ali");

        List<Notification> notifications = posted();
        assertEquals(1, notifications.size());
        assertEquals("Again", shadowOf(notifications.get(0)).getContentText().toString());
        assertEquals(MesajGonderActivity.class.getName(), target(notifications.get(0)));
        assertEquals("G1", Variables.MESSAGE_CUSTOMER_ID);
        assertEquals(2, Variables.getNotificationCount(context()));
    }

    @Test
    public void notificationOpensScreenForItsPushtype() {
        String[][] cases = {{"NOTIF", BildirimlerActivity.class.getName()}, {"WEBNOTIF", BildirimlerActivity.class.getName()},
                {"ANIM", MainActivity.class.getName()}, {"OTHER", MainActivity.class.getName()}};
        for (String[] c : cases) {
            fcm("pushix", "1", "pushtype", c[0], "message", "m");
            List<Notification> notifications = posted();
            assertEquals(c[0], c[1], target(notifications.get(notifications.size() - 1)));
        }
    }

    @Test
    public void payloadMissingAKeyShowsNothing() {
        fcm("pushtype", "MESSAGE", "message", "m");
        fcm("pushix", "1", "message", "m");
        fcm("pushix", "1", "pushtype", "MESSAGE");
        assertEquals(0, posted().size());
    }

    @Test
    public void gcmNotifiesWithScreenForItsType() {
        String[][] cases = {{"MESSAGE", MesajGonderActivity.class.getName()}, {"NOTIF", BildirimlerActivity.class.getName()},
                {"WEBNOTIF", MainActivity.class.getName()}};
        for (String[] c : cases) {
            gcm("pushix", "G1", "pushtype", c[0], "message", "Hi", "sendername", "Ali");
            List<Notification> notifications = posted();
            assertEquals(1, notifications.size());
            assertEquals("Hi", shadowOf(notifications.get(0)).getContentText().toString());
            assertEquals(c[0], c[1], target(notifications.get(0)));
        }
        assertEquals("G1", Variables.MESSAGE_CUSTOMER_ID);
    }
}
