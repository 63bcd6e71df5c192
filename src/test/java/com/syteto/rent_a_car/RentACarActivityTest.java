/*
 * Drives the rent-a-car screen end to end with Robolectric: the car list and its rows, the confirm
 * dialog, the guest's sign-in prompt, the HTTPS-only list request and a rental that is refused.
 * Results are checked both on screen and against the requests and state the Backend records.
 * cars() must run before any row is tapped, because it waits for the list to load and lays out its
 * rows. rent() then taps a row, confirms it and waits for a new alert so it can return that
 * alert's message.
 */
package com.syteto.rent_a_car;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.syteto.AppTestCase;
import com.syteto.tusba.MainActivity;
import com.syteto.tusba.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import tools.JSONParser;
import tools.Variables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RentACarActivityTest extends AppTestCase {

    /**
     * Waits for the asynchronously set adapter, then has the shadow lay out the item views so that
     * getChildAt has rows to return and click.
     */
    private static ListView cars(RentACarActivity screen) {
        ListView list = screen.findViewById(R.id.rent_a_car_listView);
        waitFor("the cars", () -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        return list;
    }

    /** Taps the car, confirms it in the dialog and returns the answer the screen shows. */
    private static String rent(ListView list, int row) {
        // The tap opens the confirm dialog, which ShadowDialog.getLatestDialog picks up on the
        // next line.
        list.getChildAt(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Captured before confirming, so the wait below ends on any newer alert, whether it brings
        // success or an error. The wait compares by identity, not by text.
        Dialog before = ShadowAlertDialog.getLatestAlertDialog(); // the list's progress dialog
        dialog.findViewById(R.id.rent_a_car_dialog_button_yes).performClick();
        // Returns the message of whatever alert replaced the one captured above, so callers
        // compare it to the expected string resource.
        waitFor("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void aMemberRentsACarAndSeesItInHisTimeline() throws Exception {
        signInAs("200101", "Ahmet", "Yilmaz", "V12345");
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.mainLinRentACar).performClick();
        RentACarActivity screen = follow(main, RentACarActivity.class);
        ListView list = cars(screen);

        List<String> row = new ArrayList<>();
        collectTexts(list.getChildAt(0), row);
        // The first row's texts come in view order. The price keeps its currency sign here, while
        // rows 1 and 2 below show other currencies.
        assertEquals(Arrays.asList("Rent A Car", "Fiat", "Egea", "2022", "İstanbul", "45 $"), row);
        assertEquals("1200 ₺", ((TextView) list.getChildAt(1).findViewById(R.id.rent_img_adp_row_Price_textView)).getText().toString());
        assertEquals("90 €", ((TextView) list.getChildAt(2).findViewById(R.id.rent_img_adp_row_Price_textView)).getText().toString());

        list.getChildAt(0).performClick();
        // The dialog text joins brand and model, the year and the rent question with line breaks.
        assertEquals("Fiat Egea\n2022\n" + screen.getString(R.string.str_kirala),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.rent_a_car_dialog_text)).getText().toString());
        assertEquals(screen.getString(R.string.str_rent_ok), rent(list, 0));

        // Reads the timeline through the app's own JSONParser with the current token, so the
        // rental must be recorded for the signed-in customer and appear as the first entry.
        JSONArray timeline = JSONParser.getJSONFromURL(screen, "https://backend.example/App/Static.aspx?Op=GetTimeline&AgencyIx=2&TokenId=" + Variables.TOKEN_ID).getJSONArray("Table");
        JSONObject rental = timeline.getJSONObject(0);
        assertEquals("RENTACAR", rental.getString("HistoryType"));
        assertEquals("Fiat Egea", rental.getString("Header"));
    }

    @Test
    public void aGuestIsAskedToSignIn() {
        RentACarActivity screen = launch(RentACarActivity.class);
        cars(screen).getChildAt(0).performClick();

        // A guest's dialog has no confirm button at all, and an alert asks them to sign in
        // instead.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.rent_a_car_dialog_button_yes));
        assertEquals(screen.getString(R.string.str_please_login), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void theCarListIsAskedForOverHttpsOnly() {
        RentACarActivity screen = launch(RentACarActivity.class);
        List<String> row = new ArrayList<>();
        collectTexts(cars(screen).getChildAt(0), row);

        assertTrue(row.toString(), row.contains("Fiat"));
        // The list request must appear among all requests and never among the plain ones.
        assertTrue(Backend.requests().stream().anyMatch(r -> r.contains("Op=GetRentACar")));
        assertTrue(Backend.plainRequests().stream().noneMatch(r -> r.contains("Op=GetRentACar")));
    }

    @Test
    public void aCarThatCannotBeRentedAnswersAnError() {
        signInAs("200101", "Ahmet", "Yilmaz", "V12345");
        RentACarActivity screen = launch(RentACarActivity.class);

        // Row 2 is refused: the screen shows the error text, and the stored rentals count must
        // stay at one.
        assertEquals(screen.getString(R.string.str_hata), rent(cars(screen), 2));
        assertEquals(1, Backend.state().optJSONArray("rentals").length());
    }
}
