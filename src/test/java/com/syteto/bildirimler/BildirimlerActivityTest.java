/*
 * Opens the notifications screen as a signed-in member and checks its rows, newest first. It also
 * checks that offline the screen shows its cached list without asking the backend. loadedList
 * waits for the adapter and lays out the rows, and row collects the texts of one row in order.
 */
package com.syteto.bildirimler;

import android.widget.ListView;

import com.syteto.AppTestCase;
import com.syteto.tusba.MainActivity;
import com.syteto.tusba.R;

import org.junit.Test;

import backend.Backend;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class BildirimlerActivityTest extends AppTestCase {

    private static List<String> row(ListView list, int i) {
        List<String> texts = new ArrayList<>();
        collectTexts(list.getChildAt(i), texts);
        return texts;
    }

    private static ListView loadedList(BildirimlerActivity screen) {
        ListView list = screen.findViewById(R.id.buyukElciliklerListView);
        waitFor("the notifications", () -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        return list;
    }

    private static String date(int daysAgo, String time) {
        LocalDate d = LocalDate.now().minusDays(daysAgo);
        // Builds the date text a row shows: two-digit day, two-digit month and year separated by
        // dots, then two spaces and the time. For example, day 5 of month 3 gives "05.03.<year>
        // 08:00".
        return String.format("%02d.%02d.%d  %s", d.getDayOfMonth(), d.getMonthValue(), d.getYear(), time);
    }

    @Test
    public void tileListsTheMembersNotificationsNewestFirst() {
        signInAs("200101", "Ahmet", "Yilmaz", "V12345");
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.mainLinBildirimler).performClick();
        ListView list = loadedList(follow(main, BildirimlerActivity.class));

        assertEquals(3, list.getChildCount());
        assertEquals(Arrays.asList("Yarin hava 32 derece, gunes kreminizi unutmayin.", date(1, "08:00"), "2"), row(list, 1));
        assertEquals(Arrays.asList("Mavi Dalga ailesine hos geldiniz!", date(3, "12:00"), "1"), row(list, 2));
        // Row 0 is today's notification; only its date is checked here.
        assertEquals(date(0, "09:00"), row(list, 0).get(1));
    }

    @Test
    public void offlineItShowsTheCachedList() {
        signInAs("200101", "Ahmet", "Yilmaz", "V12345");
        // The first visit, made online, fills the cache that the offline visit reads.
        loadedList(launch(BildirimlerActivity.class));

        goOffline();
        // The first visit already asked for GetNotification, so the final check can pass only
        // because this reset clears the requests recorded so far.
        Backend.reset();
        ListView list = loadedList(launch(BildirimlerActivity.class));

        assertEquals("From Cache", ShadowToast.getTextOfLatestToast());
        assertEquals(3, list.getChildCount());
        assertEquals("Mavi Dalga ailesine hos geldiniz!", row(list, 2).get(0));
        assertFalse(Backend.requests().stream().anyMatch(u -> u.contains("GetNotification")));
    }
}
