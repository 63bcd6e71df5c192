package com.syteto.login;

import android.app.Activity;

import com.syteto.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import tools.GetTokens;
import tools.MySharedPreferences;
import tools.Variables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestCase {

    @Test
    public void splashLeadsToLoginScreenHoldingABackendToken() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        Activity login = follow(splash, LoginActivity.class);

        List<String> texts = visibleTexts(login);
        assertTrue(texts.toString(), texts.containsAll(List.of("Family name", "Voucher", "Sign in", "Continue as guest", "English")));
        assertNotNull("token issued by the stand-in", Backend.token(Variables.TOKEN_ID));
        assertEquals("guest", Backend.token(Variables.TOKEN_ID).getString("Kind"));
    }

    @Test
    @Config(qualifiers = "tr-rTR")
    public void firstRunPicksTheLanguageOfTheDeviceCountry() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals("1", new MySharedPreferences().loadPreferences(context(), "DIL"));
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    public void firstRunFallsBackToEnglishAndKeepsAStoredChoice() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals("2", new MySharedPreferences().loadPreferences(context(), "DIL"));

        new MySharedPreferences().savePreferences(context(), "DIL", "11");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals("11", new MySharedPreferences().loadPreferences(context(), "DIL"));
    }

    @Test
    public void tokenIsReusedForTenMinutesThenAskedForAgain() {
        saveFirstTime(0);
        Variables.TOKEN_ID = GetTokens.getUserToken(context());
        String first = Variables.TOKEN_ID;
        assertNotNull(Backend.token(first));

        saveFirstTime(-3);
        assertEquals(first, GetTokens.getUserToken(context()));

        saveFirstTime(-11);
        String second = GetTokens.getUserToken(context());
        assertNotEquals(first, second);
        assertNotNull(Backend.token(second));
        assertFalse(second.isEmpty());
    }

    /** Stores "FIRST TIME" as the app writes it, shifted by the given minutes within the same half day. */
    private void saveFirstTime(int minutes) {
        Calendar calendar = Calendar.getInstance();
        Calendar shifted = (Calendar) calendar.clone();
        shifted.add(Calendar.MINUTE, minutes);
        if (shifted.get(Calendar.AM_PM) == calendar.get(Calendar.AM_PM)) {
            calendar = shifted;
        } else if (minutes > -10) {
            // Stepping back over noon or midnight would look like a negative difference.
            calendar = (Calendar) calendar.clone();
        } else {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        new MySharedPreferences().savePreferences(context(), "FIRST TIME", calendar.get(Calendar.YEAR) + "."
                + calendar.get(Calendar.MONTH) + "." + calendar.get(Calendar.DAY_OF_MONTH) + "."
                + calendar.get(Calendar.HOUR) + "." + calendar.get(Calendar.MINUTE));
    }
}
