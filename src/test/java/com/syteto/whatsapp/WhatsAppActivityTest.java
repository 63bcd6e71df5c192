/*
 * Checks that drawer row 12 of the emergency numbers screen opens WhatsAppActivity. The screen's
 * visible texts must be, in order, Telegram, then the second and third number strings.
 */
package com.syteto.whatsapp;

import android.widget.ListView;

import com.syteto.AppTestCase;
import com.syteto.acil_durum_tel.AcilDurumTelActivity;
import com.syteto.tusba.R;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class WhatsAppActivityTest extends AppTestCase {

    @Test
    public void drawerOpensTheAgencysNumbers() {
        AcilDurumTelActivity from = launch(AcilDurumTelActivity.class);
        ListView drawer = from.findViewById(R.id.drawer_listView);
        // Row 12 is WhatsApp in the drawer order, and no sign-in is needed to open it.
        drawer.performItemClick(null, 12, 12);
        WhatsAppActivity screen = follow(from, WhatsAppActivity.class);

        assertEquals(Arrays.asList("Telegram", screen.getString(R.string.whatsapp_number_second), screen.getString(R.string.whatsapp_number_third)),
                visibleTexts(screen));
    }
}
