/*
 * Robolectric tests of the main screen. Each test signs a member in, or leaves a guest, then
 * launches MainActivity. They check which screen each tile starts, which tiles an R-prefixed
 * voucher disables, that the welcome request is sent once, that a null token logs the member out,
 * and that opening the screen clears the badge count. App and test exchange state through
 * MySharedPreferences keys and the list of recorded Backend requests, so each test writes
 * preferences before launching and reads them or the requests afterwards.
 */
package com.syteto.tusba;

import android.content.Intent;
import android.widget.TextView;

import com.syteto.AppTestCase;
import com.syteto.login.LoginActivityTest;
import com.syteto.acente.AcenteActivity;
import com.syteto.acil_durum_tel.AcilDurumTelActivity;
import com.syteto.anket.AnketActivity;
import com.syteto.bildirimler.BildirimlerActivity;
import com.syteto.bilgilerim.BilgilerimActivity;
import com.syteto.bolge_hakkinda.BolgeHakkindaActivity;
import com.syteto.fotograf.FotoGridActivity;
import com.syteto.mesajlarim.MesajlarimActivity;
import com.syteto.program.ProgramActivity;
import com.syteto.rehber.RehberlerActivity;
import com.syteto.rent_a_car.RentACarActivity;
import com.syteto.sikayet.SikayetActivity;
import com.syteto.turlar.TurlarActivity;

import org.junit.Test;

import backend.Backend;
import tools.MySharedPreferences;

import static com.syteto.kullanicilar.KullaniciSecimActivityTest.signInThroughScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestCase {

    /**
     * Tile view ids, paired by index with SCREENS. Both arrays must keep the same length and
     * order, because tile TILES[i] is expected to start SCREENS[i]. For example, index 9, the
     * WhatsApp tile, is expected to start AcilDurumTelActivity, and index 10, the NeYapabilirim
     * tile, AnketActivity.
     */
    private static final int[] TILES = {R.id.mainLinProgramim, R.id.mainLinTurlar, R.id.mainLinRehberim,
            R.id.mainLinAcente, R.id.mainLinRentACar, R.id.mainLinBolgeHakkinda, R.id.mainLinFotoPaylas,
            R.id.mainLinMesajlarim, R.id.mainLinBildirimler, R.id.mainLinWhatsApp, R.id.mainLinNeYapabilirim,
            R.id.mainLinSikayet, R.id.mainLinBilgilerim};
    private static final Class<?>[] SCREENS = {ProgramActivity.class, TurlarActivity.class, RehberlerActivity.class,
            AcenteActivity.class, RentACarActivity.class, BolgeHakkindaActivity.class, FotoGridActivity.class,
            MesajlarimActivity.class, BildirimlerActivity.class, AcilDurumTelActivity.class, AnketActivity.class,
            SikayetActivity.class, BilgilerimActivity.class};

    @Test
    public void memberTilesOpenTheirScreens() {
        signInAs("200101", "Ahmet", "Yilmaz", "V12345");
        MainActivity main = launch(MainActivity.class);
        // getNextStartedActivity removes the intent it returns, so each pass of the loop sees only
        // the activity that its own tile started.
        for (int i = 0; i < TILES.length; i++) {
            main.findViewById(TILES[i]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(SCREENS[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void voucherStartingWithRDisablesFourTiles() {
        // Both an upper-case and a lower-case R are tried because the prefix check is expected to
        // ignore case. signInAs runs again on each pass, so the second launch sees the lower-case
        // voucher.
        for (String voucher : new String[]{"R777", "r777"}) {
            signInAs("300201", "Murat", "Demir", voucher);
            MainActivity main = launch(MainActivity.class);
            // The Programim, Turlar, Rehberim and RentACar tiles must be disabled. Acente is
            // checked as a control and must stay enabled.
            assertFalse(main.findViewById(R.id.mainLinProgramim).isEnabled());
            assertFalse(main.findViewById(R.id.mainLinTurlar).isEnabled());
            assertFalse(main.findViewById(R.id.mainLinRehberim).isEnabled());
            assertFalse(main.findViewById(R.id.mainLinRentACar).isEnabled());
            assertTrue(main.findViewById(R.id.mainLinAcente).isEnabled());
        }
    }

    /** Signs the member in as the selection screen leaves him, with the welcome still due. */
    private void signInWithWelcomeDue(String musNo) {
        // The flag is stored as the string "true". The welcome test later waits for the string
        // "false", so the app reads and writes it as text, not as a boolean.
        signInAs(musNo, "Ahmet", "Yilmaz", "V12345");
        MySharedPreferences preferences = new MySharedPreferences();
        preferences.savePreferences(context(), "SHOW WELCOME", "true");
    }

    private static long welcomesSent() {
        // Counts the recorded requests whose text contains Op=Welcome. Backend.reset() clears that
        // list, so after a reset the count starts again from 0.
        return Backend.requests().stream().filter(r -> r.contains("Op=Welcome")).count();
    }

    @Test
    public void welcomeIsSentOnceAfterSigningIn() {
        // The member signs in through the real login and selection screens rather than signInAs.
        // That way the app itself sets the welcome flag and then clears it.
        signInThroughScreens(LoginActivityTest.openApp(), "Yilmaz", "V12345", 0);
        // The test waits for both conditions, because the Welcome request alone can arrive before
        // the flag has been written back to "false".
        waitFor("the welcome and the flag to clear", () -> welcomesSent() > 0
                && new MySharedPreferences().loadPreferences(context(), "SHOW WELCOME").equals("false"));
        // Lets pending background work finish, so that a late second welcome would be counted
        // before the test asserts exactly 1.
        finishBackgroundWork();
        assertEquals(1, welcomesSent());
        Backend.reset(); // forgets the requests
        // This launch sees the flag as "false" and must send no welcome. The MAIN_PAGE request is
        // awaited first, so the launch-time requests have gone out before the count of 0 is
        // checked.
        launch(MainActivity.class);
        waitFor("the page visit", () -> Backend.requests().stream().anyMatch(r -> r.contains("MAIN_PAGE")));
        assertEquals(0, welcomesSent());
    }

    @Test
    public void nullTokenFromTheBackendLogsTheMemberOutToGuest() {
        // Member number 999999 is the case in which the backend answers with a null token. The
        // member is then expected to be logged out, with MUS NO stored as the string "null".
        signInWithWelcomeDue("999999");
        MainActivity main = launch(MainActivity.class);
        // MainActivity starts itself again after the logout, so the assertions read the new
        // instance. Its profile tile now shows the register label in upper case, as guests see it.
        MainActivity restarted = follow(main, MainActivity.class);
        assertEquals("null", new MySharedPreferences().loadPreferences(context(), "MUS NO"));
        assertEquals(main.getString(R.string.str_register).toUpperCase(),
                ((TextView) restarted.findViewById(R.id.mainTextBilgilerim)).getText().toString());
    }

    @Test
    public void openingTheMainScreenClearsTheBadgeCount() {
        // The badge count is stored as a string. It is seeded with "4" before launch and must read
        // "0" once the screen has opened.
        new MySharedPreferences().savePreferences(context(), "NOTIFICATION_COUNT", "4");
        launch(MainActivity.class);
        assertEquals("0", new MySharedPreferences().loadPreferences(context(), "NOTIFICATION_COUNT"));
    }
}
