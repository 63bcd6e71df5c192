/*
 * Follows a tour booking from the tour details screen through the booking screen's people count,
 * day list, claim and ticket into the programme screen. It also covers the guest prompt, a failed
 * claim, HTTPS-only traffic and an offline ticket served from cache. openBooking signs in, opens
 * tour 102 and follows the buy tap, and chooseTomorrow must come next to confirm the count and
 * pick day 1. openTicket instead sets static flags read at launch to open a bought ticket
 * directly. TurInfoParser is added to the base class's STATIC_STATE set because these tests write
 * its static fields.
 */
package com.syteto.rezervasyon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.syteto.AppTestCase;
import com.syteto.program.ProgramActivity;
import com.syteto.turlar.TurInfoActivity;
import com.syteto.turlar.TurInfoParser;
import com.syteto.tusba.MainActivity;
import com.syteto.tusba.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import tools.Variables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RezervasyonActivityTest extends AppTestCase {

    static {
        STATIC_STATE.add(TurInfoParser.class);
    }

    /**
     * Indexed by DayOfWeek.getValue() - 1, so Monday (value 1) maps to index 0 and Sunday (value
     * 7) maps to index 6.
     */
    private static final int[] WEEKDAYS = {R.string.str_pazartesi, R.string.str_sali, R.string.str_carsamba,
            R.string.str_persembe, R.string.str_cuma, R.string.str_cumartesi, R.string.str_pazar};

    @Test
    public void signedInUserBooksATourForThreeAndFindsItInTheProgramme() {
        RezervasyonActivity booking = openBooking();
        // Two taps raise the count to the three people that the ticket and the claim URL are
        // checked for below.
        booking.findViewById(R.id.reservation_plus_button).performClick();
        booking.findViewById(R.id.reservation_plus_button).performClick();
        ListView days = chooseTomorrow(booking);
        List<String> labels = new ArrayList<>();
        // Reads the adapter's items rather than child views, so all entries are checked even if
        // not laid out.
        for (int i = 0; i < days.getAdapter().getCount(); i++) {
            labels.add(String.valueOf(days.getAdapter().getItem(i)));
        }
        List<String> expected = new ArrayList<>(List.of(booking.getString(R.string.str_bugun), booking.getString(R.string.str_yarin)));
        // Entries 0 and 1 carry fixed today and tomorrow labels, and entries 2 to 7 carry weekday
        // names, eight in all. For example, if today is a Monday, day 2 is a Wednesday, value 3,
        // which gives index 2.
        for (int i = 2; i < 8; i++) {
            expected.add(booking.getString(WEEKDAYS[LocalDate.now().plusDays(i).getDayOfWeek().getValue() - 1]));
        }
        assertEquals(expected, labels);

        booking.findViewById(R.id.rezervasyon_button_date).performClick();
        waitFor("ticket", () -> booking.findViewById(R.id.rezervasyon_relativeTicket).getVisibility() == View.VISIBLE);
        // LocalDate.toString gives the ISO yyyy-MM-dd form, which the ticket shows and the claim
        // URL ends with.
        String tomorrow = LocalDate.now().plusDays(1).toString();
        assertTrue(visibleTexts(booking).containsAll(List.of("Kemer Tekne Turu", "3", tomorrow)));
        // 45.50 EURO a person: the integer part times three
        assertTrue(Backend.requests().stream().anyMatch(r -> r.contains("Op=BuyClaim")
                && r.endsWith("&TourIx=102&CustomerId=200101&PeopleCount=3&Price=135EURO&Date=" + tomorrow)));

        booking.findViewById(R.id.rezervasyon_button_buy).performClick();
        assertEquals(booking.getString(R.string.str_rez_ok), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // After a successful purchase the buy button stays disabled while the success alert is
        // showing.
        assertFalse(booking.findViewById(R.id.rezervasyon_button_buy).isEnabled());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the success alert leads back to the tour details screen.
        follow(booking, TurInfoActivity.class);

        ProgramActivity program = launch(ProgramActivity.class);
        ListView list = program.findViewById(R.id.programListView);
        // The programme loads asynchronously, so the wait needs both an adapter and at least one
        // row.
        waitFor("programme", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> texts = new ArrayList<>();
            collectTexts(list.getAdapter().getView(i, null, list), texts);
            rows.add(texts);
        }
        // The programme shows the date as dd.MM.yyyy, unlike the ISO date on the ticket, and shows
        // the count with a "kisi" suffix.
        String day = LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
        assertTrue(rows.toString(), rows.contains(List.of("Tour", "Kemer Tekne Turu", "3 kisi", day)));
    }

    @Test
    public void guestIsAskedToSignInInsteadOfBooking() {
        TurInfoActivity info = openTourInfo();
        info.findViewById(R.id.tur_info_lin_buy).performClick();
        assertEquals(info.getString(R.string.str_please_login), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The prompt replaces navigation, so no booking screen is started.
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void failedClaimShowsAnErrorAndNoTicket() throws Exception {
        RezervasyonActivity booking = openBooking();
        chooseTomorrow(booking);
        // The Backend's state is edited under the Backend.class lock, as every direct edit in
        // these tests is. Index 1 is removed after the days have loaded but before the claim is
        // sent.
        synchronized (Backend.class) { // the tour is withdrawn meanwhile
            Backend.state().getJSONArray("tours").remove(1);
        }
        booking.findViewById(R.id.rezervasyon_button_date).performClick();
        // The progress dialog comes first; the error dialog follows it.
        waitFor("error", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && booking.getString(R.string.str_hata).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // The ticket area stays hidden when the claim fails.
        assertEquals(View.GONE, booking.findViewById(R.id.rezervasyon_relativeTicket).getVisibility());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Dismissing the error alert returns to the main screen rather than the tour details.
        follow(booking, MainActivity.class);
    }

    @Test
    public void bookingAndTheTicketSendTheTokenOverHttpsOnly() {
        RezervasyonActivity booking = openBooking();
        chooseTomorrow(booking);
        booking.findViewById(R.id.rezervasyon_button_date).performClick();
        waitFor("ticket", () -> booking.findViewById(R.id.rezervasyon_relativeTicket).getVisibility() == View.VISIBLE);
        // A second activity opens bought ticket 5001, which sends the Op=Ticket request checked
        // below.
        RezervasyonActivity ticket = openTicket("5001");
        waitFor("bought ticket", () -> ticket.findViewById(R.id.rezervasyon_relativeTicket).getVisibility() == View.VISIBLE);

        assertTrue(visibleTexts(booking).contains("Kemer Tekne Turu"));
        assertTrue(Backend.requests().stream().anyMatch(r -> r.contains("Op=BuyClaim")));
        assertTrue(Backend.requests().stream().anyMatch(r -> r.contains("Op=Ticket&")));
        // The "&" after each op name anchors the whole name in the pattern, so the check targets
        // exactly these three operations.
        assertTrue(Backend.plainRequests().toString(), Backend.plainRequests().stream()
                .noneMatch(r -> r.matches(".*Op=(GetAvailableDates|BuyClaim|Ticket)&.*")));
    }

    @Test
    public void offlineACachedTicketShowsAfterACancelledOne() {
        signInAs("200101", "Ahmet", "Yilmaz", "V12345");
        RezervasyonActivity online = openTicket("5001");
        waitFor("ticket", () -> online.findViewById(R.id.rezervasyon_relativeTicket).getVisibility() == View.VISIBLE);
        // Ticket 5002 answers a cancellation message instead of a ticket.
        openTicket("5002");
        waitFor("cancelled", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Rezervasyonunuz iptal edilmi\u015ftir.".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // Remembered so the offline wait below ends on either the ticket showing or any newer
        // alert.
        Dialog before = ShadowAlertDialog.getLatestAlertDialog();
        // From here the ticket can only come from what the online open of 5001 left behind.
        goOffline();

        RezervasyonActivity offline = openTicket("5001");
        waitFor("ticket or error", () -> offline.findViewById(R.id.rezervasyon_relativeTicket).getVisibility() == View.VISIBLE
                || ShadowAlertDialog.getLatestAlertDialog() != before);
        // The wait accepts an error as well, so this assert is what fails if the offline open
        // produced an alert instead of the ticket.
        assertEquals(View.VISIBLE, offline.findViewById(R.id.rezervasyon_relativeTicket).getVisibility());
        assertTrue(visibleTexts(offline).contains("Kemer Tekne Turu"));
    }

    /** A bought ticket of serial MD, as the timeline opens it. */
    private static RezervasyonActivity openTicket(String ticketNo) {
        // These static fields are read when the activity starts, so they must be set before
        // launch.
        Variables.IS_FROM_BOUGHT = true;
        TurInfoParser.TicketSerial = "MD";
        TurInfoParser.TicketNo = ticketNo;
        return launch(RezervasyonActivity.class);
    }

    /** The details of tour 102 (Kemer Tekne Turu, 45.50 EURO), as the tour list opens them. */
    private TurInfoActivity openTourInfo() {
        // The value includes its leading "&", in the same form that TurlarTest.openTourDirectly
        // builds.
        Variables.TOUR_IX = "&TourIx=102";
        TurInfoActivity info = launch(TurInfoActivity.class);
        // The buy row becomes visible only once the details have loaded, so tapping it earlier
        // would do nothing.
        waitFor("tour info", () -> info.findViewById(R.id.tur_info_lin_buy).getVisibility() == View.VISIBLE);
        return info;
    }

    private RezervasyonActivity openBooking() {
        signInAs("200101", "Ahmet", "Yilmaz", "V12345");
        TurInfoActivity info = openTourInfo();
        info.findViewById(R.id.tur_info_lin_buy).performClick();
        // A signed-in buy tap starts the booking screen, which follow returns.
        return follow(info, RezervasyonActivity.class);
    }

    /** Confirms the number of people and picks the second day offered. */
    private static ListView chooseTomorrow(RezervasyonActivity booking) {
        // The OK button confirms the people count, and only then does the day list load.
        booking.findViewById(R.id.rezervasyon_button_ok).performClick();
        ListView days = booking.findViewById(R.id.rezervasyon_listView_Date);
        // More than one child is required so that row 1, tomorrow, exists to be clicked.
        waitFor("days", () -> days.getAdapter() != null && days.getChildCount() > 1);
        // Position 1 and id 1 select the second entry, labelled as tomorrow.
        days.performItemClick(days.getChildAt(1), 1, 1);
        return days;
    }
}
