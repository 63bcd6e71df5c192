/*
 * Robolectric tests of incoming push handling by MyFirebaseMessagingService and
 * MyGcmListenerService. Payloads are built from key/value pairs and passed to onMessageReceived of
 * a newly created service. The result is read from three places: the notifications on the shadow
 * NotificationManager, the notification count in Variables, and the screen each notification's
 * content intent opens. The tests also cover a push for the conversation already open, which
 * reloads it instead of notifying, the manifest routes for both push actions, and payloads missing
 * a key.
 */
package com.syteto.tusba.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.syteto.AppTestCase;
import com.syteto.bildirimler.BildirimlerActivity;
import com.syteto.mesajlarim.MesajGonderActivity;
import com.syteto.tusba.MainActivity;
import com.syteto.tusba.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.util.List;
import java.util.function.BiConsumer;

import backend.Backend;

import tools.Variables;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestCase {

    /**
     * Arguments must come in key, value pairs, because i steps by 2 and reads i + 1.
     */
    private static void fcm(String... keysAndValues) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("to");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            builder.addData(keysAndValues[i], keysAndValues[i + 1]);
        }
        // Each call creates a new service, so the only things carried between pushes are state
        // outside the service: preferences, Variables and posted notifications.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(builder.build());
    }

    /**
     * Uses the same key, value pairing as fcm, but puts the data in a Bundle for the GCM
     * listener's onMessageReceived(sender, data).
     */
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

    /**
     * Takes the Intent saved in the notification's PendingIntent and returns the name of the
     * activity class it starts.
     */
    private static String target(Notification notification) {
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        return intent.getComponent().getClassName();
    }

    @Test
    public void fcmMessageNotifiesRaisesBadgeAndOpensTheConversation() {
        signInAs("200101", "Ahmet", "Yilmaz", "V12345");
        // Two message pushes raise the count to 2, yet only one notification stays posted: the
        // latest one, with the text Hello.
        fcm("pushix", "2", "pushtype", "MESSAGE", "message", "Hos geldiniz", "sendername", "Mavi Dalga Turizm");
        fcm("pushix", "400101", "pushtype", "MESSAGE", "message", "Hello", "sendername", "Ayse Kaya");

        List<Notification> notifications = posted();
        assertEquals(1, notifications.size());
        assertEquals("Hello", shadowOf(notifications.get(0)).getContentText().toString());
        assertEquals(2, Variables.getNotificationCount(context()));
        // The chat screen is built from the notification's own intent, as tapping the notification
        // would do.
        Intent intent = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals(MesajGonderActivity.class.getName(), intent.getComponent().getClassName());
        MesajGonderActivity chat = Robolectric.buildActivity(MesajGonderActivity.class, intent).setup().get();
        ListView list = chat.findViewById(R.id.mesaj_gonder_list);
        waitFor("conversation", () -> list.getAdapter() != null);
        // The conversation with 400101 lists 2 messages, and opening it resets the notification
        // count to 0.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Ayse Kaya", ((TextView) chat.findViewById(R.id.message_text_header)).getText().toString());
        assertEquals(0, Variables.getNotificationCount(context()));
    }

    @Test
    public void fcmForTheOpenConversationReloadsItAndOthersNotify() throws Exception {
        pushesWhileConversationIsOpen((ix, text) -> fcm("pushix", ix, "pushtype", "MESSAGE", "message", text, "sendername", "x"));
    }

    @Test
    public void gcmForTheOpenConversationReloadsItAndOthersNotify() throws Exception {
        pushesWhileConversationIsOpen((ix, text) -> gcm("pushix", ix, "pushtype", "MESSAGE", "message", text, "sendername", "x"));
    }

    /** Ayse's conversation is open: her message reloads it, the agency's is notified, and a reply still goes to her. */
    private void pushesWhileConversationIsOpen(BiConsumer<String, String> push) throws Exception {
        signInAs("200101", "Ahmet", "Yilmaz", "V12345");
        // MESSAGE_CUSTOMER_ID is set before launch, which selects the conversation with 400101
        // that the chat screen opens.
        Variables.MESSAGE_CUSTOMER_ID = "400101";
        MesajGonderActivity chat = launch(MesajGonderActivity.class);
        ListView list = chat.findViewById(R.id.mesaj_gonder_list);
        waitFor("conversation", () -> list.getAdapter() != null);
        // An unread message from 400101 is added to the backend state before the push, so the
        // reload that the push triggers finds a third entry.
        synchronized (Backend.class) {
            Backend.state().getJSONArray("messages").put(new JSONObject().put("Ix", 1499).put("From", "400101")
                    .put("To", "200101").put("Text", "Yarin gorusuruz").put("CreateDateTime", LocalDate.now() + "T00:00:00").put("IsRead", false));
        }
        // A push from the open conversation's partner must reload the list from 2 to 3 entries and
        // post no notification.
        push.accept("400101", "Yarin gorusuruz");
        waitFor("reload", () -> list.getAdapter().getCount() == 3);
        assertEquals(0, posted().size());

        // A push from a different sender, 2, must post a notification while the chat stays open.
        push.accept("2", "Kampanya");
        assertEquals(1, posted().size());
        ((EditText) chat.findViewById(R.id.mesaj_gonder_edit)).setText("Tamam");
        // The reply must still go to 400101: the list grows to 4 and the header keeps Ayse Kaya.
        // This shows the second push did not switch the open conversation.
        chat.findViewById(R.id.mesaj_gonder_btn).performClick();
        waitFor("reply", () -> list.getAdapter().getCount() == 4);
        View reply = list.getAdapter().getView(3, null, list);
        assertEquals("Tamam", ((TextView) reply.findViewById(R.id.mesaj_gonder_adp_text_Text)).getText().toString());
        assertEquals("Ayse Kaya", ((TextView) chat.findViewById(R.id.message_text_header)).getText().toString());
    }

    @Test
    public void manifestRegistersBothServicesForTheirPushes() {
        String[][] cases = {{"com.google.firebase.MESSAGING_EVENT", MyFirebaseMessagingService.class.getName()},
                {"com.google.android.c2dm.intent.RECEIVE", MyGcmListenerService.class.getName()}};
        for (String[] c : cases) {
            // Queries the services in this package that handle each action. Exactly one must
            // match, and it must be the expected class.
            List<ResolveInfo> found = context().getPackageManager().queryIntentServices(new Intent(c[0]).setPackage(context().getPackageName()), 0);
            assertEquals(c[0], 1, found.size());
            assertEquals(c[1], found.get(0).serviceInfo.name);
        }
    }

    @Test
    public void notificationOpensScreenForItsPushtype() {
        String[][] cases = {{"NOTIF", BildirimlerActivity.class.getName()}, {"WEBNOTIF", BildirimlerActivity.class.getName()},
                {"ANIM", MainActivity.class.getName()}, {"OTHER", MainActivity.class.getName()}};
        for (String[] c : cases) {
            // The newest notification is taken as the one this push created. NOTIF and WEBNOTIF
            // must open BildirimlerActivity, while ANIM and any other type open MainActivity.
            fcm("pushix", "1", "pushtype", c[0], "message", "m");
            List<Notification> notifications = posted();
            assertEquals(c[0], c[1], target(notifications.get(notifications.size() - 1)));
        }
    }

    @Test
    public void payloadMissingAKeyShowsNothing() {
        // Each of these payloads lacks one of pushix, pushtype or message, and none of them may
        // post a notification.
        fcm("pushtype", "MESSAGE", "message", "m");
        fcm("pushix", "1", "message", "m");
        fcm("pushix", "1", "pushtype", "MESSAGE");
        assertEquals(0, posted().size());
    }

    @Test
    public void gcmNotifiesWithScreenForItsType() {
        // Unlike the FCM path, a GCM WEBNOTIF push opens MainActivity, not BildirimlerActivity.
        String[][] cases = {{"MESSAGE", MesajGonderActivity.class.getName()}, {"NOTIF", BildirimlerActivity.class.getName()},
                {"WEBNOTIF", MainActivity.class.getName()}};
        for (String[] c : cases) {
            gcm("pushix", "G1", "pushtype", c[0], "message", "Hi", "sendername", "Ali");
            List<Notification> notifications = posted();
            // The count stays at 1 across all three pushes, so each GCM push replaces the previous
            // notification instead of adding one.
            assertEquals(1, notifications.size());
            assertEquals("Hi", shadowOf(notifications.get(0)).getContentText().toString());
            assertEquals(c[0], c[1], target(notifications.get(0)));
        }
        // The GCM path stores the pushix of the last push, G1, in MESSAGE_CUSTOMER_ID.
        assertEquals("G1", Variables.MESSAGE_CUSTOMER_ID);
    }

    @Test
    public void gcmWithoutAPushtypeNotifiesWithTheMainScreen() {
        // This payload has no pushtype. The FCM path shows nothing when a key is missing, but GCM
        // still notifies, with MainActivity as the target.
        gcm("pushix", "G1", "message", "Hi", "sendername", "Ali");
        List<Notification> notifications = posted();
        assertEquals(1, notifications.size());
        assertEquals(MainActivity.class.getName(), target(notifications.get(0)));
    }
}
