/*
 * Opens the emergency-numbers screen and checks its rows, the call a row starts, and the icon
 * chosen for each type. It also checks that the parser flags a table that is not a list. The
 * numbers helper waits for the list's adapter, then has Robolectric lay out the rows so getChildAt
 * can reach them.
 */
package com.syteto.acil_durum_tel;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.syteto.AppTestCase;
import com.syteto.tusba.MainActivity;
import com.syteto.tusba.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import tools.Variables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class AcilDurumTelActivityTest extends AppTestCase {

    private static ListView numbers(AcilDurumTelActivity screen) {
        ListView list = screen.findViewById(R.id.acilDurumTelListView);
        waitFor("the numbers", () -> list.getAdapter() != null);
        // Without populateItems the ListView has no child views in the test, and getChildCount
        // would return 0.
        shadowOf(list).populateItems();
        return list;
    }

    @Test
    public void tileListsTheNumbersAndARowCallsIt() {
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.mainLinWhatsApp).performClick();
        AcilDurumTelActivity screen = follow(main, AcilDurumTelActivity.class);
        ListView list = numbers(screen);

        assertEquals(4, list.getChildCount());
        List<String> row = new ArrayList<>();
        collectTexts(list.getChildAt(2), row);
        assertEquals(Arrays.asList("Ambulans", "112", "Devlet Hastanesi, Merkez"), row);
        // performItemClick takes the row view, its position and its id. The screen then dials that
        // row's phone, which for row 2 gives tel:112.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:112", call.getDataString());
    }

    @Test
    public void aTableThatIsNotAListIsAnError() {
        // The parser is built only for its side effect: a null Table, rather than an array, leaves
        // the static Variables.IS_VALID_JSON false.
        new AcilDurumTelParser("{\"Table\":null}");
        assertFalse(Variables.IS_VALID_JSON);
    }

    @Test
    public void eachTypeHasItsIcon() throws Exception {
        // A fifth record with Type "Diger" is appended. Its row is expected to get
        // emergency_phone3, the last icon in the table below.
        Backend.state().getJSONArray("emergency").put(new org.json.JSONObject()
                .put("Ix", 605).put("Header", "Sahil Guvenlik").put("Phone", "158").put("Address", "Liman").put("Type", "Diger"));
        ListView list = numbers(launch(AcilDurumTelActivity.class));

        int[] icons = {R.drawable.polis, R.drawable.itfaiye, R.drawable.ambulans, R.drawable.buyuk_elcilikler, R.drawable.emergency_phone3};
        assertEquals(icons.length, list.getChildCount());
        for (int i = 0; i < icons.length; i++) {
            TextView header = list.getChildAt(i).findViewById(R.id.acil_durum_adp_row_header_textView);
            // The header text is the failure message, so a wrong icon names its row.
            // getCreatedFromResId gives the drawable resource the background was built from.
            assertEquals(header.getText().toString(), icons[i],
                    shadowOf(list.getChildAt(i).findViewById(R.id.acil_durum_adp_row_imageView).getBackground()).getCreatedFromResId());
        }
    }
}
