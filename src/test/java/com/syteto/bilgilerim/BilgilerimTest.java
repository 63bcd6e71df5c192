/*
 * Checks the member's info screen: the name header, the activity timeline with newest first, where
 * each kind of row leads, the language spinner and logging out. openAs signs in and launches the
 * screen, and loaded waits for a non-empty timeline. rows renders every adapter position into
 * "Header | label". tap scrolls a position into view and clicks its child. started waits for the
 * next started intent and checks its class. Before every test, the @Before hook stores language
 * "2", as the splash screen would, so the screen opens in English.
 */
package com.syteto.bilgilerim;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.syteto.AppTestCase;
import com.syteto.foto_paylas.FotografIslemActivity;
import com.syteto.login.LoginActivity;
import com.syteto.rezervasyon.RezervasyonActivity;
import com.syteto.turlar.TurInfoParser;
import com.syteto.tusba.MainActivity;
import com.syteto.tusba.R;
import com.syteto.yorum.YorumActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import tools.MySharedPreferences;
import tools.Variables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BilgilerimTest extends AppTestCase {

    static {
        // The ticket test below reads TurInfoParser's statics TicketSerial and TicketNo.
        STATIC_STATE.add(TurInfoParser.class);
    }

    /** The splash screen stores the device's language (English). */
    @Before
    public void startedFromTheSplash() {
        new MySharedPreferences().savePreferences(context(), "DIL", "2");
    }

    /**
     * Waits for the timeline. Robolectric's spinner reports onCreate's setSelection at once and
     * the first layout reports it again, so the screen, which skips only one report, restarts
     * itself in the stored language on opening (a device reports it once): that start is dropped.
     */
    private static BilgilerimActivity loaded(BilgilerimActivity activity) {
        ListView list = activity.findViewById(R.id.bilgilerim_ListView);
        // A count above zero is required, not just an adapter, so the wait ends only once timeline
        // rows exist.
        waitFor("the timeline", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    private BilgilerimActivity openAs(String musNo, String name) {
        signInAs(musNo, name, "Yilmaz", "V12345");
        return loaded(launch(BilgilerimActivity.class));
    }

    /** Each row as "Header | Click label" (the label only when shown), from the adapter. */
    private static List<String> rows(BilgilerimActivity activity) {
        ListView list = activity.findViewById(R.id.bilgilerim_ListView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built through the adapter with no convertView, so positions outside the
            // visible area are included too.
            View row = list.getAdapter().getView(i, null, list);
            TextView click = row.findViewById(R.id.bilgilerim_adp_row_Click);
            rows.add(((TextView) row.findViewById(R.id.bilgilerim_adp_row_Header)).getText()
                    + (click.getVisibility() == View.VISIBLE ? " | " + click.getText() : ""));
        }
        return rows;
    }

    private static void tap(BilgilerimActivity activity, int position) {
        ListView list = activity.findViewById(R.id.bilgilerim_ListView);
        // setSelection scrolls the position into view. Its child index is the position minus the
        // first visible position; for example, position 5 with first visible 2 gives child 3.
        list.setSelection(position);
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    /** The screen the activity starts (another helper's: checked, not launched). */
    private static Intent started(Activity from, Class<?> expected) {
        Intent[] next = new Intent[1];
        // The array cell lets the lambda store the intent it found, since a lambda can capture
        // only effectively final locals. Waiting also covers starts that happen after the click
        // returns.
        waitFor(expected.getSimpleName() + " to start", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }


    @Test
    public void theTileShowsTheMembersNameAndTimelineNewestFirstWithEachKindsLabel() {
        signInAs("200102", "Fatma", "Yilmaz", "V12345");
        Activity main = launch(MainActivity.class);
        main.findViewById(R.id.mainLinBilgilerim).performClick();
        BilgilerimActivity activity = loaded(follow(main, BilgilerimActivity.class));

        assertEquals("Fatma", ((TextView) activity.findViewById(R.id.bilgilerim_top_textView)).getText().toString());
        assertEquals(List.of("Kaleici Sokaklari | Shared a photo", "Fiat Egea | 45 $",
                "Konyaalti'nda Gun Batimi | Liked a photo", "Konyaalti'nda Gun Batimi | Commented on a photo",
                "Antalya Sehir Turu | Comment"), rows(activity));
        assertTrue(Backend.requests().stream().anyMatch(r -> r.contains("Op=GetTimeline")));
    }

    @Test
    public void offlineTheCachedTimelineIsShownAndOnlyTicketsOpen() {
        // The online rows are kept so that the cached rows shown offline can be compared with them
        // entry by entry.
        List<String> online = rows(openAs("200101", "Ahmet"));
        goOffline();
        Backend.reset();

        BilgilerimActivity activity = loaded(launch(BilgilerimActivity.class));
        assertEquals("From Cache", ShadowToast.getTextOfLatestToast());
        assertEquals(online, rows(activity));
        assertTrue(Backend.requests().stream().noneMatch(r -> r.contains("Op=GetTimeline")));

        // Offline, row 1, a photo row, shows the network alert instead of starting anything. Row
        // 2, a ticket, still opens the reservation screen.
        tap(activity, 1);
        assertEquals(activity.getString(R.string.str_tools_network), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        tap(activity, 2);
        started(activity, RezervasyonActivity.class);
    }

    @Test
    public void sharedLikedAndCommentedPhotoRowsOpenThatPhotosPage() {
        BilgilerimActivity activity = openAs("200101", "Ahmet");

        // For member 200101, rows 1, 4 and 5 open the photo screen. Each start sets
        // Variables.SHARE_IX to that photo's share id, and rows 4 and 5 both carry 903.
        tap(activity, 1);
        Intent share = started(activity, FotografIslemActivity.class);
        assertEquals("http://backend.example/App/photoshare/original/plaj_gunbatimi.jpg", share.getStringExtra("PhotoUrl"));
        assertEquals("&ShareIx=901", Variables.SHARE_IX);

        tap(activity, 4);
        started(activity, FotografIslemActivity.class);
        assertEquals("&ShareIx=903", Variables.SHARE_IX);
        tap(activity, 5);
        assertEquals("http://backend.example/App/photoshare/original/tekne_turu.jpg",
                started(activity, FotografIslemActivity.class).getStringExtra("PhotoUrl"));
        assertEquals("&ShareIx=903", Variables.SHARE_IX);
        assertTrue(Variables.IS_FROM_BILGILERIM);
    }

    @Test
    public void aCommentRowOpensThoseCommentsAndBackReturnsHere() {
        BilgilerimActivity activity = openAs("200101", "Ahmet");

        // Row 0 is a comment row. It sets TOUR_IX and YORUM_PICTURE and opens the comments for
        // tour 301, which lists two. Back from there must start this screen again.
        tap(activity, 0);
        YorumActivity comments = follow(activity, YorumActivity.class);
        assertEquals("&TourIx=301", Variables.TOUR_IX);
        assertEquals("region_antalya.png", Variables.YORUM_PICTURE);
        ListView list = comments.findViewById(R.id.yorumlarListView);
        waitFor("the comments", () -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());

        comments.onBackPressed();
        follow(comments, BilgilerimActivity.class);
    }

    @Test
    public void aTourRowShowsNoLabelAndOpensItsTicket() {
        BilgilerimActivity activity = openAs("200101", "Ahmet");
        ListView list = activity.findViewById(R.id.bilgilerim_ListView);
        // Row 2 is a tour: its general label area is GONE and its header is the tour name.
        View row = list.getAdapter().getView(2, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.bilgilerim_genel_ll).getVisibility());
        assertEquals("Koprulu Kanyon Rafting", ((TextView) row.findViewById(R.id.bilgilerim_adp_row_Header)).getText().toString());

        tap(activity, 2);
        started(activity, RezervasyonActivity.class);
        // Tapping the ticket fills TurInfoParser's serial and number statics and sets both the
        // bought and the from-here flags.
        assertEquals("MD", TurInfoParser.TicketSerial);
        assertEquals("5002", TurInfoParser.TicketNo);
        assertTrue(Variables.IS_FROM_BOUGHT && Variables.IS_FROM_BILGILERIM);
    }

    @Test
    public void choosingALanguageStoresItAndRestartsTheScreenInIt() {
        BilgilerimActivity activity = openAs("200101", "Ahmet");
        Spinner spinner = activity.findViewById(R.id.bilgilerim_spinner);

        // Position 1 matches the stored "2", so spinner positions are one below the stored value.
        // Choosing 0 stores "1", sets "&Lang=1" and switches the locale to tr.
        assertEquals(1, spinner.getSelectedItemPosition());

        spinner.setSelection(0);
        // Choosing a language restarts the screen by starting BilgilerimActivity again.
        started(activity, BilgilerimActivity.class);
        assertEquals("1", new MySharedPreferences().loadPreferences(context(), "DIL"));
        assertEquals("&Lang=1", Variables.LANGUAGE);
        assertEquals("tr", activity.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void loggingOutClearsTheMemberEndsTheTokenAndOpensTheLogin() throws Exception {
        // Every listed key is first set to "x", so the loop at the end proves logout cleared each
        // one, rather than that it was never set.
        String[] keys = {"Login", "Family", "Voucher", "KULLANICI ADI", "MUS NO", "GUIDE ID", "CACHE PROGRAM",
                "CACHE NOTIFICATION", "CACHE BILGILERIM", "CACHE GUIDE LIST", "CACHE MESSAGE LIST"};
        MySharedPreferences preferences = new MySharedPreferences();
        for (String key : keys) {
            preferences.savePreferences(context(), key, "x");
        }
        BilgilerimActivity activity = openAs("200101", "Ahmet");

        activity.findViewById(R.id.bilgilerim_toolbar_btnExit).performClick();
        started(activity, LoginActivity.class);
        // The logout request names the member's token in TokenId. replaceAll drops everything up
        // to and including "TokenId=", and the rest of the URI is taken as the id.
        String logout = Backend.requests().stream().filter(r -> r.contains("Op=SetTokenStatus")).findFirst().get();
        JSONObject memberToken = Backend.token(logout.replaceAll(".*TokenId=", ""));
        assertEquals("200101", memberToken.getString("CustomerId"));
        // The member's token must now be inactive, and Variables.TOKEN_ID must point to a guest
        // token.
        assertFalse(memberToken.getBoolean("Active"));
        assertEquals("guest", Backend.token(Variables.TOKEN_ID).getString("Kind"));
        for (String key : keys) {
            // A cleared key reads back as the string "null", which the key name labels on failure.
            assertEquals(key, "null", preferences.loadPreferences(context(), key));
        }
        assertEquals("", Variables.MUS_NO);

        // With the member gone, the main screen's info tile leads to the login screen.
        Activity main = launch(MainActivity.class);
        main.findViewById(R.id.mainLinBilgilerim).performClick();
        started(main, LoginActivity.class);
    }
}
