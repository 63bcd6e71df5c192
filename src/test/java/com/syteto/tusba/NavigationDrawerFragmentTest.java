/*
 * Robolectric tests of the navigation drawer as hosted by the emergency numbers screen. For a
 * member each row starts its screen, an R voucher makes the tours row start nothing, and a guest
 * gets a please-login alert on member-only rows. Each test launches AcilDurumTelActivity and waits
 * for its own list. It then clicks drawer rows by position and takes the next started intent from
 * the host's shadow, so the ROWS order must match the adapter's row order.
 */
package com.syteto.tusba;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.syteto.AppTestCase;
import com.syteto.acente.AcenteActivity;
import com.syteto.acil_durum_tel.AcilDurumTelActivity;
import com.syteto.anket.AnketActivity;
import com.syteto.bildirimler.BildirimlerActivity;
import com.syteto.bilgilerim.BilgilerimActivity;
import com.syteto.bolge_hakkinda.BolgeHakkindaActivity;
import com.syteto.fotograf.FotoGridActivity;
import com.syteto.mesajlarim.MesajlarimActivity;
import com.syteto.ne_yapabilirim.NeYapabilirimActivity;
import com.syteto.program.ProgramActivity;
import com.syteto.rehber.RehberlerActivity;
import com.syteto.rent_a_car.RentACarActivity;
import com.syteto.sikayet.SikayetActivity;
import com.syteto.turlar.TurlarActivity;
import com.syteto.whatsapp.WhatsAppActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class NavigationDrawerFragmentTest extends AppTestCase {

    /** Row order of the drawer; the emergency numbers screen hosts it, so its own row starts nothing. */
    private static final Class<?>[] ROWS = {MainActivity.class, ProgramActivity.class, TurlarActivity.class,
            BolgeHakkindaActivity.class, RehberlerActivity.class, AcenteActivity.class, RentACarActivity.class,
            FotoGridActivity.class, MesajlarimActivity.class, BildirimlerActivity.class, null,
            NeYapabilirimActivity.class, WhatsAppActivity.class, AnketActivity.class, SikayetActivity.class,
            BilgilerimActivity.class};

    /** Opens the emergency numbers screen, waits for its list and returns its drawer's rows. */
    private ListView drawerOfFeatureScreen(AcilDurumTelActivity[] host) {
        // host is a one-element array so that the caller also gets back the launched activity,
        // alongside the drawer list this method returns.
        host[0] = launch(AcilDurumTelActivity.class);
        ListView screenList = host[0].findViewById(R.id.acilDurumTelListView);
        // The drawer is read only after the screen's own list has an adapter, which happens once
        // the emergency numbers have loaded.
        waitFor("the emergency numbers", () -> screenList.getAdapter() != null);
        ListView rows = host[0].findViewById(R.id.drawer_listView);
        // The drawer must have exactly ROWS.length rows (16), so adding or removing a row fails
        // here rather than later as a mismatched class.
        assertEquals(ROWS.length, rows.getAdapter().getCount());
        return rows;
    }

    @Test
    public void memberRowsOpenEveryScreen() {
        signInAs("200101", "Ahmet", "Yilmaz", "V12345");
        AcilDurumTelActivity[] host = new AcilDurumTelActivity[1];
        ListView rows = drawerOfFeatureScreen(host);
        for (int i = 0; i < ROWS.length; i++) {
            // The click passes a null view with position and id both equal to i. When a row starts
            // nothing, getNextStartedActivity returns null, which matches the null entry at index
            // 10 for the host's own row.
            rows.performItemClick(null, i, i);
            Intent started = shadowOf(host[0]).getNextStartedActivity();
            assertEquals(ROWS[i] == null ? null : ROWS[i].getName(),
                    started == null ? null : started.getComponent().getClassName());
        }
    }

    @Test
    public void rVoucherToursRowStartsNothing() {
        // This is the same R777 voucher that disables the Turlar tile on the main screen.
        signInAs("300201", "Murat", "Demir", "R777");
        AcilDurumTelActivity[] host = new AcilDurumTelActivity[1];
        ListView rows = drawerOfFeatureScreen(host);
        // Row 2 is tours (TurlarActivity), and for this voucher it must start nothing. Row 3, the
        // region screen, is clicked next to show that the other rows still work.
        rows.performItemClick(null, 2, 2);
        assertNull(shadowOf(host[0]).getNextStartedActivity());
        rows.performItemClick(null, 3, 3);
        assertEquals(BolgeHakkindaActivity.class.getName(), shadowOf(host[0]).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guestGetsPleaseLoginForMemberRows() {
        // No signInAs here, so the drawer behaves as it does for a guest.
        AcilDurumTelActivity[] host = new AcilDurumTelActivity[1];
        ListView rows = drawerOfFeatureScreen(host);
        // Row 8 is messages (MesajlarimActivity), which is for members only. For a guest it shows
        // the please-login alert and starts nothing.
        rows.performItemClick(null, 8, 8);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(host[0].getString(R.string.str_please_login), shadowOf(alert).getMessage().toString());
        assertNull(shadowOf(host[0]).getNextStartedActivity());
        // Row 2, tours, still opens for a guest, unlike for a member with an R voucher.
        rows.performItemClick(null, 2, 2);
        assertEquals(TurlarActivity.class.getName(), shadowOf(host[0]).getNextStartedActivity().getComponent().getClassName());
    }
}
