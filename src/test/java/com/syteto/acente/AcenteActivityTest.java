/*
 * Drives the agency screen under Robolectric against the test backend, and checks what the screen
 * shows and which screen each button starts. The helpers work as a chain. loaded waits until the
 * header shows the agency's name, so every test acts on a filled screen. click presses a view and
 * returns the intent that press started, or null when it started nothing and showed an alert.
 * alert then reads that dialog's message. For the message, map, gallery and video buttons, the
 * test checks the started class and also the Variables fields the next screen is given.
 */
package com.syteto.acente;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.syteto.AppTestCase;
import com.syteto.galeri.GaleriActivity;
import com.syteto.harita.MapsActivity;
import com.syteto.mesajlarim.MesajGonderActivity;
import com.syteto.tusba.MainActivity;
import com.syteto.tusba.R;
import com.syteto.video.VideoActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import backend.Backend;
import tools.Variables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AcenteActivityTest extends AppTestCase {

    static {
        STATIC_STATE.add(AcenteParser.class);
    }

    private static AcenteActivity loaded(AcenteActivity screen) {
        // The agency arrives after launch, so the header text is the readiness signal. Asserting
        // before it matches would see an empty screen.
        waitFor("the agency", () -> "Mavi Dalga Turizm".equals(((TextView) screen.findViewById(R.id.acente_Header_Txt)).getText().toString()));
        return screen;
    }

    private static Intent click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so each click is paired with the
        // start it caused. A null result means the press started nothing.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void tileShowsTheAgencyAndCallsIt() {
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.mainLinAcente).performClick();
        AcenteActivity screen = loaded(follow(main, AcenteActivity.class));

        assertTrue(visibleTexts(screen).containsAll(Arrays.asList("Antalya bolgesinde tur ve transfer hizmetleri", "Turkiye", "+90 242 000 10 10")));
        Intent call = click(screen, R.id.acente_lin_Ara);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+90 242 000 10 10", call.getDataString());
    }

    @Test
    public void aMemberMessagesTheAgencyAGuestIsAskedToSignIn() {
        AcenteActivity guestScreen = loaded(launch(AcenteActivity.class));
        // A guest's press starts nothing; the screen shows the please-login alert instead.
        assertNull(click(guestScreen, R.id.acente_lin_Mesaj));
        assertEquals(guestScreen.getString(R.string.str_please_login), alert());

        signInAs("200101", "Ahmet", "Yilmaz", "V12345");
        AcenteActivity screen = loaded(launch(AcenteActivity.class));
        assertEquals(MesajGonderActivity.class.getName(), click(screen, R.id.acente_lin_Mesaj).getComponent().getClassName());
        assertEquals("2", Variables.MESSAGE_CUSTOMER_ID);
        assertEquals("Agency", Variables.MESSAGE_SENDER);
    }

    @Test
    public void mapGalleryAndVideoOpenWithTheAgencysState() {
        AcenteActivity screen = loaded(launch(AcenteActivity.class));

        assertEquals(MapsActivity.class.getName(), click(screen, R.id.acente_lin_harita).getComponent().getClassName());
        // The coordinates are doubles, so they are compared within a 1e-9 tolerance.
        assertEquals(36.8841, Variables.LAT, 1e-9);
        assertEquals(30.7056, Variables.LONG, 1e-9);
        assertEquals("Mavi Dalga Turizm", Variables.MARKER);
        assertEquals(GaleriActivity.class.getName(), click(screen, R.id.acente_lin_galeri).getComponent().getClassName());
        assertTrue(Variables.URL_GALERI.contains("Op=GetAgency"));
        assertEquals(VideoActivity.class.getName(), click(screen, R.id.acente_lin_video).getComponent().getClassName());
        assertTrue(Variables.URL_VIDEO.endsWith("/Gallery/agency_tanitim.mp4"));
    }

    @Test
    public void theAgencyIsAskedForOverHttpsOnly() {
        signInAs("200101", "Ahmet", "Yilmaz", "V12345");
        loaded(launch(AcenteActivity.class));
        // GetAgency must appear among all recorded requests but not among the plain ones. On
        // failure, the plain list is printed as the message.
        assertTrue(Backend.requests().stream().anyMatch(uri -> uri.contains("Op=GetAgency")));
        assertTrue(Backend.plainRequests().toString(), Backend.plainRequests().stream().noneMatch(uri -> uri.contains("Op=GetAgency")));
    }

    @Test
    public void withoutPicturesOrVideoItSaysSo() throws Exception {
        // Both file arrays in the backend's agency record are emptied before launch, so the screen
        // is built from an agency with no pictures and no video.
        Backend.state().getJSONObject("agency").put("imageFiles", new JSONArray()).put("videoFiles", new JSONArray());
        AcenteActivity screen = loaded(launch(AcenteActivity.class));

        assertNull(click(screen, R.id.acente_lin_galeri));
        assertEquals(screen.getString(R.string.str_foto_yok), alert());
        assertNull(click(screen, R.id.acente_lin_video));
        assertEquals(screen.getString(R.string.str_video_yok), alert());
    }
}
