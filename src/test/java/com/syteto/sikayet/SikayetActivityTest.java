/*
 * Tests the complaint screen's form: category choice, text, sending, and the swap from the form to
 * the thank-you view. Sent complaints are checked in the Backend's "complaints" array, and
 * requests to Comment.aspx are checked in its request log. write() waits for the categories before
 * selecting one, thanked() needs both views in their final state, and complaints() counts what has
 * been stored.
 */
package com.syteto.sikayet;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.syteto.AppTestCase;
import com.syteto.tusba.MainActivity;
import com.syteto.tusba.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;
import tools.Variables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SikayetActivityTest extends AppTestCase {

    private static void write(SikayetActivity screen, int category, String text) {
        Spinner spinner = screen.findViewById(R.id.sikayetSpinner);
        // Categories arrive asynchronously, so selecting before the adapter exists would have no
        // items to choose from.
        waitFor("the categories", () -> spinner.getAdapter() != null);
        spinner.setSelection(category);
        ((EditText) screen.findViewById(R.id.sikayetEditText)).setText(text);
        screen.findViewById(R.id.sikayetGonder).performClick();
    }

    private static boolean thanked(SikayetActivity screen) {
        // Both conditions must hold, so a half-switched screen does not count as thanked.
        return screen.findViewById(R.id.sikayetSecond).getVisibility() == View.VISIBLE
                && screen.findViewById(R.id.sikayetFirst).getVisibility() == View.GONE;
    }

    private static int complaints() {
        JSONArray stored = Backend.state().optJSONArray("complaints");
        // optJSONArray returns null when the key is absent, so no complaint stored yet counts as
        // 0.
        return stored == null ? 0 : stored.length();
    }

    @Test
    public void aHotelComplaintIsSentAndThanked() {
        signInAs("200101", "Ahmet", "Yilmaz", "V12345");
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.mainLinSikayet).performClick();
        SikayetActivity screen = follow(main, SikayetActivity.class);
        // Category 1 is stored under the hotel complaints title. The line break in the text is
        // sent as a space, as the Text check shows.
        write(screen, 1, "Oda temiz degil\nklima bozuk");

        waitFor("the thank-you view", () -> thanked(screen));
        assertEquals("Otel Şikayetleri", Backend.state().optJSONArray("complaints").optJSONObject(0).optString("Title"));
        assertEquals("Oda temiz degil klima bozuk", Backend.state().optJSONArray("complaints").optJSONObject(0).optString("Text"));
        assertEquals("200101", Backend.state().optJSONArray("complaints").optJSONObject(0).optString("CustomerId"));
        // The confirmation alert must still be showing, not just have been created.
        assertEquals(screen.getString(R.string.str_yorum_eklendi), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void anEmptyComplaintIsAskedForAndNotSent() {
        signInAs("200101", "Ahmet", "Yilmaz", "V12345");
        SikayetActivity screen = launch(SikayetActivity.class);
        write(screen, 0, "");

        assertEquals(screen.getString(R.string.lutfen_sikayet), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // An empty text is stopped on the screen, so no Comment.aspx request is ever made.
        assertFalse(Backend.requests().stream().anyMatch(u -> u.contains("Comment.aspx")));
        assertFalse(thanked(screen));
    }

    @Test
    public void aFailedComplaintAfterAGoodOneKeepsTheForm() {
        signInAs("200101", "Ahmet", "Yilmaz", "V12345");
        SikayetActivity first = launch(SikayetActivity.class);
        write(first, 2, "Tur gec basladi");
        waitFor("the first complaint", () -> thanked(first));

        // The token is replaced after the first complaint succeeds, so only the second request
        // carries it.
        Variables.TOKEN_ID = "expired";
        SikayetActivity second = launch(SikayetActivity.class);
        write(second, 3, "Rehber gelmedi");
        // First waits for the second request to be made at all, then for the parser's result to
        // stop reading "Successful", which the first answer left there.
        waitFor("the second request", () -> Backend.requests().stream().filter(u -> u.contains("Comment.aspx")).count() == 2);
        waitFor("the answer", () -> !"Successful".equals(com.syteto.yorum.YorumEkleParser.getResult()));

        assertFalse(thanked(second));
        // Only the first complaint is stored, and the form stays in place for the second.
        assertEquals(1, complaints());
    }

    @Test
    public void aComplaintSendsTheTokenOnlyOverHttps() {
        signInAs("200101", "Ahmet", "Yilmaz", "V12345");
        SikayetActivity screen = launch(SikayetActivity.class);
        write(screen, 0, "Transfer araci gelmedi");

        waitFor("the thank-you view", () -> thanked(screen));
        // Category 0 is stored under the agency complaints title.
        assertEquals("Acenta Şikayetleri", Backend.state().optJSONArray("complaints").optJSONObject(0).optString("Title"));
        // Comment.aspx must never appear among the plain requests.
        assertTrue(Backend.plainRequests().toString(), Backend.plainRequests().stream().noneMatch(u -> u.contains("Comment.aspx")));
    }
}
