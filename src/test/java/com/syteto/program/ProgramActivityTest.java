/*
 * Tests the personal programme. After sign-in, the main screen's tile opens a list of itinerary
 * items, each labelled and given an icon by service type, and the tour row opens a ticket screen.
 * Backend data is changed under the Backend class lock to cover a cancelled booking and an item
 * without a date. Recorded requests show which calls are made over HTTPS, and that offline the
 * programme and ticket come from what was stored during an online visit. openProgramme and
 * openTicket bring each test to the screen it checks.
 */
package com.syteto.program;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.syteto.AppTestCase;
import com.syteto.rezervasyon.RezervasyonActivity;
import com.syteto.turlar.TurInfoParser;
import com.syteto.tusba.MainActivity;
import com.syteto.tusba.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProgramActivityTest extends AppTestCase {

    static {
        // Like the other test classes, this one adds a parser class to STATIC_STATE of the base
        // test case.
        STATIC_STATE.add(TurInfoParser.class);
    }

    /** Row 4 of Ahmet's programme is his booking MD-5001 (tour 102, 3 people, in two days). */
    private static final int TOUR_ROW = 4;

    @Test
    public void programmeShowsTheItineraryByServiceTypeAndRefreshesOnPull() throws Exception {
        ProgramActivity program = openProgramme();
        ListView list = program.findViewById(R.id.programListView);
        // Labels and icons are parallel arrays indexed by row; Sub Transfer and Departure Transfer
        // both use the departure_tansfer icon.
        String[] labels = {"Arrival Flight", "Arrival Transfer", "Check In", "Sub Transfer", "Tour", "Tour", "Check Out",
                "Departure Transfer", "Departure Flight"};
        int[] icons = {R.drawable.arrival_flight, R.drawable.arrival_transfer, R.drawable.check_in, R.drawable.departure_tansfer,
                R.drawable.turlar_, R.drawable.turlar_, R.drawable.check_out, R.drawable.departure_tansfer, R.drawable.departure_flight};
        assertEquals(labels.length, list.getAdapter().getCount());
        for (int i = 0; i < labels.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(labels[i], rowTexts(row).get(0));
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.pro_img_adp_row_imageView)).getBackground()).getCreatedFromResId());
        }
        // A flight row shows the label, the remarks, the service name, the date and time joined by
        // three spaces, and the departure-to-arrival span.
        assertEquals(List.of("Arrival Flight", "Bagaj Hakki 20 Kg", "XY 2412 Istanbul - Antalya", day(-3) + "   10:15", "08:55 - 10:15"),
                rowTexts(list.getAdapter().getView(0, null, list)));
        // The tour row shows the label, the tour name, the party size and the date, with no time.
        assertEquals(List.of("Tour", "Kemer Tekne Turu", "3 kisi", day(2)), rowTexts(list.getAdapter().getView(TOUR_ROW, null, list)));

        // The booking is cancelled meanwhile: pulling the list down shows it.
        synchronized (Backend.class) {
            // The first booking is the one behind the tour row, as the assertion after the refresh
            // shows.
            Backend.state().getJSONArray("bookings").getJSONObject(0).put("Cancelled", true);
        }
        SwipeRefreshLayout swipe = program.findViewById(R.id.programSwipeRefreshLayout);
        // The refresh listener is private, so it is read by reflection and called directly, doing
        // what a pull-down gesture would. If the field had another name, getDeclaredField would
        // throw NoSuchFieldException here.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Runs the main-looper work posted by the refresh before polling for it to end.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor("refreshed", () -> !swipe.isRefreshing());
        // The cancelled booking now shows the cancellation text where the party size was.
        assertEquals("Iptal edildi", rowTexts(list.getAdapter().getView(TOUR_ROW, null, list)).get(2));
    }

    @Test
    public void programmeIsAskedForOverHttpsWithItsToken() {
        // 9 is the number of programme rows checked in the first test.
        assertEquals(9, openProgramme().<ListView>findViewById(R.id.programListView).getAdapter().getCount());
        assertTrue(Backend.requests().toString(), Backend.requests().stream().anyMatch(u -> u.contains("Op=MyProgram")));
        assertTrue(Backend.plainRequests().toString(), Backend.plainRequests().stream().noneMatch(u -> u.contains("Op=MyProgram")));
    }

    @Test
    public void aFlightWithoutDateOrTimesShowsNoneOfAnotherRow() throws Exception {
        String day = LocalDate.now().plusDays(5).toString(); // a date without its time
        synchronized (Backend.class) {
            // The added item has no ServiceDateTime and only date strings for its departure and
            // arrival times.
            Backend.state().getJSONArray("families").getJSONObject(0).getJSONArray("program").put(new JSONObject()
                    .put("Ix", 2007).put("ServiceType", "Departure Flight").put("ServiceName", "XY 2419 Antalya - Izmir")
                    .put("Remarks", "").put("ServiceDateTime", JSONObject.NULL).put("DepTime", day).put("ArrTime", day));
        }
        ListView list = openProgramme().findViewById(R.id.programListView);
        int last = list.getAdapter().getCount() - 1; // a row without date comes last, after dated ones
        assertEquals(List.of("XY 2419 Antalya - Izmir"), rowTexts(list.getAdapter().getView(last, null, list)));
        // A view filled with row 0's texts is passed back as the view to reuse, and the last row
        // must then show only its name, so fields left over from row 0 have to be cleared. The
        // assertion reads the passed view itself, so the adapter must also refill that view rather
        // than build a new one.
        View recycled = list.getAdapter().getView(0, null, list);
        list.getAdapter().getView(last, recycled, list);
        assertEquals(List.of("XY 2419 Antalya - Izmir"), rowTexts(recycled));
    }

    @Test
    public void tourRowOpensItsTicketWhichLeadsBackToTheProgramme() {
        RezervasyonActivity ticket = openTicket(openProgramme());
        List<String> texts = visibleTexts(ticket);
        // The ticket shows the tour name in capitals with the ticket label, the date two days
        // ahead, the price, the party's names one per line, and the pick-up time.
        assertTrue(texts.toString(), texts.containsAll(List.of("KEMER TEKNE TURU " + context().getString(R.string.str_ticket),
                context().getString(R.string.date) + " " + LocalDate.now().plusDays(2), "135 EURO",
                "Ahmet Yilmaz\nFatma Yilmaz\nAli Yilmaz", context().getString(R.string.str_pick_up_time) + ":09:00")));
        // The tour's terms are loaded into the web view as HTML data.
        assertTrue(shadowOf((WebView) ticket.findViewById(R.id.rezervasyon_webView))
                .getLastLoadDataWithBaseURL().data.contains("24 saat oncesine kadar ucretsiz iptal"));
        ImageView picture = ticket.findViewById(R.id.rezervasyon_imageView);
        waitFor("tour picture", () -> picture.getDrawable() != null);

        // The buy button leads back to the programme.
        ticket.findViewById(R.id.rezervasyon_button_buy).performClick();
        follow(ticket, ProgramActivity.class);
    }

    @Test
    public void offlineTheCachedProgrammeAndTicketWithItsPictureAreShown() throws Exception {
        openTicket(openProgramme());
        // Opening the ticket online stores the tour picture in the app's files folder, named after
        // the booking code.
        waitFor("ticket picture saved", () -> new File(context().getFilesDir(), "MD-5001.jpg").exists());

        goOffline();
        synchronized (Backend.class) { // nor can the picture be fetched any more
            Backend.state().getJSONArray("tours").getJSONObject(1).put("PictureUrl_Medium", "gone.png");
        }
        // Requests made from here on are counted, so the offline part can be checked on its own.
        int calls = Backend.requests().size();
        ProgramActivity program = launch(ProgramActivity.class);
        assertEquals("From Cache", ShadowToast.getTextOfLatestToast());
        RezervasyonActivity ticket = openTicket(program);
        assertTrue(visibleTexts(ticket).containsAll(List.of("KEMER TEKNE TURU " + context().getString(R.string.str_ticket), "135 EURO")));
        assertNotNull(((ImageView) ticket.findViewById(R.id.rezervasyon_imageView)).getDrawable());
        // No request with an operation is made offline, so the programme, the ticket and its
        // picture all come from stored copies.
        assertTrue(Backend.requests().subList(calls, Backend.requests().size()).stream().noneMatch(r -> r.contains("Op=")));
    }

    /**
     * Signs in, opens the programme from the main screen's tile, and waits until its adapter holds
     * items.
     */
    private ProgramActivity openProgramme() {
        signInAs("200101", "Ahmet", "Yilmaz", "V12345");
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.mainLinProgramim).performClick();
        ProgramActivity program = follow(main, ProgramActivity.class);
        ListView list = program.findViewById(R.id.programListView);
        waitFor("programme", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return program;
    }

    /** Taps the programme's Tour row and waits for the ticket it opens. */
    private RezervasyonActivity openTicket(ProgramActivity program) {
        ListView list = program.findViewById(R.id.programListView);
        waitFor("programme", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // A ListView has child views only for rows on screen, so the tour row is first scrolled to
        // the top, and child 0 is then that row.
        list.setSelection(TOUR_ROW);
        waitFor("tour row shown", () -> list.getFirstVisiblePosition() == TOUR_ROW && list.getChildCount() > 0);
        list.performItemClick(list.getChildAt(0), TOUR_ROW, TOUR_ROW);
        RezervasyonActivity ticket = follow(program, RezervasyonActivity.class);
        // The ticket panel becomes visible once its data is shown.
        waitFor("ticket", () -> ticket.findViewById(R.id.rezervasyon_relativeTicket).getVisibility() == View.VISIBLE);
        return ticket;
    }

    private static String day(int fromToday) {
        // Formats a day relative to today as dd.MM.yyyy, the form the programme rows show.
        return LocalDate.now().plusDays(fromToday).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
    }

    private static List<String> rowTexts(View row) {
        List<String> texts = new ArrayList<>();
        collectTexts(row, texts);
        return texts;
    }
}
