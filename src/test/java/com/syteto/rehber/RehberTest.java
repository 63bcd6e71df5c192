/*
 * Tests the guide screens. A signed-in user with a hotel code opens the guide list from the main
 * screen; its rows and the detail screen offer call, map and message actions, while a guest is
 * stopped with a sign-in prompt. The action helpers at the end take the next started intent and
 * check the Variables fields that the click filled in, so each must be called right after its
 * click. Offline, the list comes from the copy stored by an earlier online load, and the detail
 * screen cannot be opened.
 */
package com.syteto.rehber;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syteto.AppTestCase;
import com.syteto.harita.MapsActivity;
import com.syteto.mesajlarim.MesajGonderActivity;
import com.syteto.tusba.MainActivity;
import com.syteto.tusba.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Backend;
import tools.Variables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RehberTest extends AppTestCase {

    static {
        // Like the other test classes, this one adds its parser class to STATIC_STATE of the base
        // test case.
        STATIC_STATE.add(RehberInfoParser.class);
    }

    /**
     * Guides are listed for a hotel, so a hotel code is set in addition to the sign-in.
     */
    private void signInAtHotel() {
        signInAs("200101", "Ahmet", "Yilmaz", "V12345");
        Variables.setHotelCode(context(), "HTL01");
    }

    @Test
    public void mainTileListsTheHotelsGuidesWithCallMapMessageAndTheirInfo() {
        signInAtHotel();
        Activity main = launch(MainActivity.class);
        main.findViewById(R.id.mainLinRehberim).performClick();
        RehberlerActivity guides = follow(main, RehberlerActivity.class);
        ListView list = guides.findViewById(R.id.rehberlerListView);
        // Exactly two rows are expected; the assertions below also check that a further name does
        // not appear.
        waitFor("guide rows", () -> list.getChildCount() == 2);
        List<String> texts = visibleTexts(guides);
        assertTrue(texts.toString(), texts.containsAll(List.of("Ayse Kaya", "+90 555 000 11 01", "ayse.kaya@example.com", "Murat Demir")));
        assertFalse(texts.contains("Can Ozturk"));

        View row = list.getChildAt(0);
        row.findViewById(R.id.rehber_adp_row_lin_ara).performClick();
        // Each helper removes the intent it checks from the queue, so the next click's intent is
        // the one checked next.
        assertCall(guides);
        row.findViewById(R.id.rehber_adp_row_lin_harita).performClick();
        assertMap(guides);
        row.findViewById(R.id.rehber_adp_row_lin_mesaj).performClick();
        assertMessage(guides);
        // Starting a message also stores the guide's name for the conversation header.
        assertEquals("Ayse Kaya", Variables.MESSAGE_NAME);

        row.findViewById(R.id.rehber_adp_row_lin_header).performClick();
        RehberInfoActivity info = follow(guides, RehberInfoActivity.class);
        TextView name = info.findViewById(R.id.rehber_info_FirstName_Txt);
        waitFor("guide info", () -> name.getText().toString().equals("Ayse Kaya"));
        texts = visibleTexts(info);
        // The detail screen shows the guide's age, gender, contact details and description.
        assertTrue(texts.toString(), texts.containsAll(List.of("34", "Kadin", "ayse.kaya@example.com", "+90 555 000 11 01",
                "Almanca ve Ingilizce bilen rehberiniz; 10 yildir bolgede.")));
        info.findViewById(R.id.rehber_info_lin_Ara).performClick();
        assertCall(info);
        info.findViewById(R.id.rehber_info_lin_harita).performClick();
        assertMap(info);
        info.findViewById(R.id.rehber_info_lin_Mesaj).performClick();
        assertMessage(info);
    }

    @Test
    public void aGuestIsAskedToSignInInsteadOfSeeingGuides() {
        // There is no signInAs here, so the app runs as a guest.
        Activity main = launch(MainActivity.class);
        main.findViewById(R.id.mainLinRehberim).performClick();
        assertEquals(main.getString(R.string.str_please_login), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void offlineTheListComesFromTheLastLoadedCopy() {
        signInAtHotel();
        // An online visit first stores the list for the offline launch.
        RehberlerActivity online = launch(RehberlerActivity.class);
        ListView onlineList = online.findViewById(R.id.rehberlerListView);
        waitFor("guide rows", () -> onlineList.getChildCount() == 2);

        goOffline();
        RehberlerActivity offline = launch(RehberlerActivity.class);
        ListView list = offline.findViewById(R.id.rehberlerListView);
        waitFor("cached rows", () -> list.getChildCount() == 2);
        // Offline, the screen shows a toast and falls back to the stored list.
        assertEquals("No Internet!", ShadowToast.getTextOfLatestToast());
        assertTrue(visibleTexts(offline).containsAll(List.of("Ayse Kaya", "Murat Demir")));
        ImageView picture = list.getChildAt(1).findViewById(R.id.rehber_adp_row_imageView);
        // The second row's picture is the bundled default person image.
        assertEquals(R.drawable.person_row, shadowOf(picture.getDrawable()).getCreatedFromResId());

        list.getChildAt(1).findViewById(R.id.rehber_adp_row_lin_header).performClick();
        // Opening the detail screen needs the network: offline, a dialog appears and no screen is
        // started.
        assertEquals(offline.getString(R.string.str_tools_network), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(offline).getNextStartedActivity());
    }

    @Test
    public void guideInfoIsAskedForOverHttpsOnly() {
        signInAtHotel();
        // The guide to show is chosen through GUIDE_IX before launch, without going through the
        // list.
        Variables.GUIDE_IX = "11";
        RehberInfoActivity info = launch(RehberInfoActivity.class);
        TextView name = info.findViewById(R.id.rehber_info_FirstName_Txt);
        waitFor("guide info", () -> name.getText().toString().equals("Ayse Kaya"));
        assertTrue(Backend.requests().stream().anyMatch(uri -> uri.contains("Op=GetGuideInfo")));
        // Guide details are requested, and never through a plain request.
        assertTrue(Backend.plainRequests().toString(), Backend.plainRequests().stream().noneMatch(uri -> uri.contains("Op=GetGuideInfo")));
    }

    private static void assertCall(Activity from) {
        // Both the list row and the detail screen must start a direct call to the guide's number.
        Intent call = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+90 555 000 11 01", call.getData().toString());
    }

    private static void assertMap(Activity from) {
        // The map screen is started, and the guide's position and name are stored in LAT, LONG and
        // MARKER.
        assertEquals(MapsActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        assertEquals(36.859, Variables.LAT, 1e-6);
        assertEquals(30.752, Variables.LONG, 1e-6);
        assertEquals("Ayse Kaya", Variables.MARKER);
    }

    private static void assertMessage(Activity from) {
        assertEquals(MesajGonderActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        // Before the message screen opens, the sender role and the customer id are stored.
        assertEquals("Guide", Variables.MESSAGE_SENDER);
        assertEquals("400101", Variables.MESSAGE_CUSTOMER_ID);
    }
}
