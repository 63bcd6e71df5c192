/*
 * Tests the member selection screen reached from login by family name and voucher. It covers
 * listing members, picking one to reach the main screen with the right preferences stored,
 * refusing unknown or empty vouchers and incomplete member rows, showing the cached list offline,
 * and keeping tokens off plain HTTP and out of logs. loginAsFamily, shownNames and
 * signInThroughScreens are shared helpers that walk the real screens in order: log in, wait for
 * the list, click a row, press continue. Fixture edits go through Backend.state() inside a block
 * synchronized on Backend.class.
 */
package com.syteto.kullanicilar;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syteto.AppTestCase;
import com.syteto.login.LoginActivity;
import com.syteto.login.LoginActivityTest;
import com.syteto.tusba.MainActivity;
import com.syteto.tusba.R;
import com.syteto.tusba.services.MyFirebaseInstanceIDService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import backend.Backend;
import tools.MySharedPreferences;
import tools.Variables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KullaniciSecimActivityTest extends AppTestCase {

    /** Types the family name and voucher on the login screen and returns the selection screen. */
    public static KullaniciSecimActivity loginAsFamily(LoginActivity login, String family, String voucher) {
        ((EditText) login.findViewById(R.id.loginEditFamily)).setText(family);
        ((EditText) login.findViewById(R.id.loginEditVoucher)).setText(voucher);
        // The click itself starts the selection screen, which follow then returns.
        login.findViewById(R.id.loginBtnGiris).performClick();
        return follow(login, KullaniciSecimActivity.class);
    }

    /** Waits for the member list and returns the names it shows. */
    static String shownNames(KullaniciSecimActivity secim) {
        ListView list = secim.findViewById(R.id.kullaniciListView);
        // Names are read from laid-out child rows rather than from the adapter, so the list needs
        // both an adapter and at least one child.
        waitFor("the member list", () -> list.getAdapter() != null && list.getChildCount() > 0);
        StringBuilder names = new StringBuilder();
        // Only rows laid out as children are read. Three members give three space-separated names,
        // and trim drops the trailing space.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.kul_img_adp_row_adi_textView)).getText()).append(' ');
        }
        return names.toString().trim();
    }

    /** Signs in through the login and selection screens as the member at that row. */
    public static MainActivity signInThroughScreens(LoginActivity login, String family, String voucher, int row) {
        KullaniciSecimActivity secim = loginAsFamily(login, family, voucher);
        shownNames(secim);
        ListView list = secim.findViewById(R.id.kullaniciListView);
        // The child view, position and id are all the row number. The row must be selected before
        // continue is pressed.
        list.performItemClick(list.getChildAt(row), row, row);
        secim.findViewById(R.id.kullaniciButton).performClick();
        return follow(secim, MainActivity.class);
    }

    /** The message of the alert shown after the "Loading..." progress dialog. */
    private static String alertMessage() {
        // The one-element array lets the lambda keep the dialog it found, because a lambda can
        // only capture effectively final locals.
        AlertDialog[] dialog = new AlertDialog[1];
        // A ProgressDialog is itself an AlertDialog, so it is skipped. The wait ends only on a
        // non-null alert of another kind.
        waitFor("an alert", () -> !((dialog[0] = ShadowAlertDialog.getLatestAlertDialog()) instanceof ProgressDialog)
                && dialog[0] != null);
        return shadowOf(dialog[0]).getMessage().toString();
    }

    private String pref(String key) {
        return new MySharedPreferences().loadPreferences(context(), key);
    }

    @Test
    public void familyMemberPicksHimselfAndOpensMainScreen() {
        KullaniciSecimActivity secim = loginAsFamily(LoginActivityTest.openApp(), "Yilmaz", "V12345");
        assertEquals("Ahmet Fatma Ali", shownNames(secim));
        ListView list = secim.findViewById(R.id.kullaniciListView);
        // Row 1 carries member number 200102, and selecting it must store that number together
        // with the member's name and the hotel code.
        assertEquals("200102", ((TextView) list.getChildAt(1).findViewById(R.id.kul_img_adp_row_mosNo_textView)).getText().toString());
        list.performItemClick(list.getChildAt(1), 1, 1);
        Button button = secim.findViewById(R.id.kullaniciButton);
        assertTrue(button.isEnabled());
        assertEquals(secim.getString(R.string.str_devam), button.getText().toString());
        button.performClick();
        MainActivity main = follow(secim, MainActivity.class);
        assertEquals("200102", pref("MUS NO"));
        assertEquals("Fatma", pref("KULLANICI ADI"));
        assertEquals("HTL01", pref("HotelCode"));
        assertEquals(main.getString(R.string.str_main_bilgilerim),
                ((TextView) main.findViewById(R.id.mainTextBilgilerim)).getText().toString());
    }

    @Test
    public void unknownVoucherIsNotRegisteredAndLeadsBackToLogin() {
        KullaniciSecimActivity secim = loginAsFamily(LoginActivityTest.openApp(), "Yilmaz", "V99999");
        // An unknown voucher gives the not-registered alert, and its OK button returns to login.
        assertEquals(secim.getString(R.string.str_kayitli_degil), alertMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        follow(secim, LoginActivity.class);
    }

    @Test
    public void emptyVoucherIsRefusedAndGuestThenReachesTheMainScreen() {
        // An empty voucher gets the same refusal, and the guest button afterwards still reaches a
        // usable main screen.
        KullaniciSecimActivity secim = loginAsFamily(LoginActivityTest.openApp(), "Yilmaz", "");
        assertEquals(secim.getString(R.string.str_kayitli_degil), alertMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LoginActivity login = follow(secim, LoginActivity.class);
        login.findViewById(R.id.loginBtnMisafir).performClick();
        MainActivity main = follow(login, MainActivity.class);
        assertTrue(main.findViewById(R.id.mainLinTurlar).isEnabled());
    }

    @Test
    public void memberRowWithoutAFieldIsNotRegistered() throws Exception {
        synchronized (Backend.class) {
            // Removes the Yasi field from the third member of the first family. The next assertion
            // shows that one incomplete member makes the whole family not registered.
            JSONObject ali = Backend.state().getJSONArray("families").getJSONObject(0).getJSONArray("members").getJSONObject(2);
            ali.remove("Yasi");
        }
        KullaniciSecimActivity secim = loginAsFamily(LoginActivityTest.openApp(), "Yilmaz", "V12345");
        assertEquals(secim.getString(R.string.str_kayitli_degil), alertMessage());
    }

    @Test
    public void offlineTheSelectionScreenShowsTheCachedList() {
        // The online load fills the cache, which a new selection screen then shows while offline.
        shownNames(loginAsFamily(LoginActivityTest.openApp(), "Yilmaz", "V12345"));
        goOffline();
        assertEquals("Ahmet Fatma Ali", shownNames(launch(KullaniciSecimActivity.class)));
    }

    @Test
    public void signingInSendsNoTokenOverPlainHttpAndLogsNone() throws Exception {
        LoginActivity login = LoginActivityTest.openApp();
        // A push token is delivered before sign-in. The log is cleared afterwards, so only logging
        // from the sign-in itself is checked.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onNewToken("push-token-7");
        ShadowLog.clear();
        MainActivity main = signInThroughScreens(login, "Yilmaz", "V12345", 1);
        // The main page visit is the last request awaited. finishBackgroundWork then lets the
        // remaining device and visit requests complete.
        waitFor("the main page visit", () -> Backend.requests().stream().anyMatch(r -> r.contains("MAIN_PAGE")));
        finishBackgroundWork();
        assertEquals(main.getString(R.string.str_main_bilgilerim),
                ((TextView) main.findViewById(R.id.mainTextBilgilerim)).getText().toString());
        synchronized (Backend.class) {
            // The first stored device must tie the chosen member number to the push token, and at
            // least three page visits must be recorded.
            JSONObject device = Backend.state().getJSONArray("devices").getJSONObject(0);
            assertEquals("200102", device.getString("CustomerId"));
            assertEquals("push-token-7", device.getString("DeviceId"));
            assertTrue(Backend.state().getJSONArray("pageVisits").length() >= 3);
        }
        // No plain request may carry TokenId. The plain list is the failure message, so a failure
        // shows the offending request.
        assertTrue(Backend.plainRequests().toString(), Backend.plainRequests().stream().noneMatch(r -> r.contains("TokenId=")));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            String msg = String.valueOf(item.msg);
            // No log line may hold the push token. Only lines tagged URL_PAGE_VISIT may contain
            // the TOKEN_ID value.
            assertTrue(item.tag + ": " + msg, !msg.contains("push-token-7")
                    && (item.tag.equals("URL_PAGE_VISIT") || !msg.contains(Variables.TOKEN_ID)));
        }
    }

    @Test
    public void continueWaitsForTheAnswerWithoutHoldingTheScreen() {
        KullaniciSecimActivity secim = loginAsFamily(LoginActivityTest.openApp(), "Yilmaz", "V12345");
        shownNames(secim);
        ListView list = secim.findViewById(R.id.kullaniciListView);
        list.performItemClick(list.getChildAt(0), 0, 0);
        secim.findViewById(R.id.kullaniciButton).performClick();
        // If continue waited for the answer on the UI thread, the main screen would already be
        // queued right after the click. It must not be, and follow then waits for it.
        assertNull("the answer was awaited on the UI thread", shadowOf(secim).peekNextStartedActivity());
        follow(secim, MainActivity.class);
        assertEquals("200101", pref("MUS NO"));
    }

    @Test
    public void offlineACachedMemberWithoutANameShowsNoOtherMembersName() throws Exception {
        synchronized (Backend.class) {
            JSONObject ali = Backend.state().getJSONArray("families").getJSONObject(0).getJSONArray("members").getJSONObject(2);
            // Removes the name of the third member. Online the family is refused, and offline the
            // cached list shows only the two members who still have names.
            ali.remove("Adi");
        }
        KullaniciSecimActivity secim = loginAsFamily(LoginActivityTest.openApp(), "Yilmaz", "V12345");
        assertEquals(secim.getString(R.string.str_kayitli_degil), alertMessage());
        goOffline();
        assertEquals("Ahmet Fatma", shownNames(launch(KullaniciSecimActivity.class)));
    }
}
