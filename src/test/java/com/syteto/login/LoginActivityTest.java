/*
 * Tests the login screen reached from the splash: guest entry, switching language, and which
 * spinner entry is chosen for device locales the list lacks. openApp is shared with other test
 * classes. It launches the splash, advances the main looper one second so the splash moves on to
 * login, and drops queued restarts of login.
 */
package com.syteto.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import com.syteto.AppTestCase;
import com.syteto.tusba.MainActivity;
import com.syteto.tusba.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.Backend;
import tools.MySharedPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestCase {

    /**
     * Starts the app at its splash and returns the login screen the splash opens. Robolectric's
     * Spinner.setSelection reports the selection at once, and again at layout, so the login screen
     * restarts itself once here (a device reports it once); that start is dropped.
     */
    public static LoginActivity openApp() {
        Activity splash = launch(SplashActivity.class);
        // One second of main-looper time lets the splash start the login screen.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        LoginActivity login = follow(splash, LoginActivity.class);
        Intent next;
        // Drops every queued start of LoginActivity itself, and stops at the first other intent or
        // when none remain.
        while ((next = shadowOf(login).peekNextStartedActivity()) != null
                && next.getComponent().getClassName().equals(LoginActivity.class.getName())) {
            shadowOf(login).getNextStartedActivity();
        }
        return login;
    }

    @Test
    public void guestGetsMainScreenWherePersonalTilesAskToSignInAndStaysGuest() {
        LoginActivity login = openApp();
        login.findViewById(R.id.loginBtnMisafir).performClick();
        MainActivity main = follow(login, MainActivity.class);
        // A personal tile asks a guest to sign in and starts nothing.
        main.findViewById(R.id.mainLinMesajlarim).performClick();
        assertEquals(main.getString(R.string.str_please_login),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Reopening the app goes from login straight to the main screen, which shows that the
        // guest choice was kept.
        follow(openApp(), MainActivity.class);
    }

    @Test
    public void choosingFarsiRestartsLoginInFarsiAndRequestsCarryItsCode() {
        LoginActivity login = openApp();
        ((Spinner) login.findViewById(R.id.login_spinner)).setSelection(2);
        // Position 2 is stored as language code 11. Login restarts with the fa locale, and later
        // page visits carry Lang=11.
        assertEquals("11", new MySharedPreferences().loadPreferences(context(), "DIL"));
        LoginActivity restarted = follow(login, LoginActivity.class);
        assertEquals("fa", restarted.getResources().getConfiguration().locale.getLanguage());
        assertEquals(2, ((Spinner) restarted.findViewById(R.id.login_spinner)).getSelectedItemPosition());
        waitFor("a page visit in Farsi", () -> Backend.requests().stream()
                .anyMatch(r -> r.contains("PageVisit") && r.contains("&Lang=11&")));
    }

    @Test
    @Config(qualifiers = "ru-rRU")
    public void russianDeviceOpensLoginWithTurkishSelected() {
        LoginActivity login = openApp();
        // A device locale the spinner lacks falls back to the first entry, position 0.
        assertEquals(0, ((Spinner) login.findViewById(R.id.login_spinner)).getSelectedItemPosition());
    }

    @Test
    @Config(qualifiers = "cs-rCZ")
    public void czechDeviceOpensLoginWithTurkishSelected() {
        LoginActivity login = openApp();
        assertEquals(0, ((Spinner) login.findViewById(R.id.login_spinner)).getSelectedItemPosition());
    }
}
