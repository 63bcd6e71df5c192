/*
 * Tests the activity list and its detail screen. The list is reached from another screen's drawer,
 * rows are checked for their texts and category icons, and a row's detail screen is checked for
 * its fields and for what its gallery, video, map and comment buttons start or store. Screens pass
 * data through static fields in Variables, so the tests read and set TOUR_IX, URL_GALERI,
 * URL_VIDEO, LAT, LONG, MARKER and TO_YORUM directly. Backend data is edited under the Backend
 * class lock where a test needs different data, and the recorded requests show how often and how
 * the list is fetched.
 */
package com.syteto.ne_yapabilirim;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syteto.AppTestCase;
import com.syteto.bolge_hakkinda.BolgeHakkindaActivity;
import com.syteto.galeri.GaleriActivity;
import com.syteto.harita.MapsActivity;
import com.syteto.tusba.R;
import com.syteto.video.VideoActivity;
import com.syteto.yorum.YorumActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import backend.Backend;
import tools.Variables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NeYapabilirimTest extends AppTestCase {

    static {
        // Like the other test classes, this one adds its parser class to STATIC_STATE of the base
        // test case.
        STATIC_STATE.add(NeYapabilirimInfoParser.class);
    }

    @Test
    public void drawerListsWhatICanDoAndARowOpensItsInfoWithGalleryVideoMapAndComments() {
        Activity other = launch(BolgeHakkindaActivity.class);
        ListView drawer = other.findViewById(R.id.drawer_listView);
        // Drawer position 11 leads to this screen; the clicked view is not needed, so null is
        // passed.
        drawer.performItemClick(null, 11, 11);
        NeYapabilirimActivity screen = follow(other, NeYapabilirimActivity.class);
        ListView list = screen.findViewById(R.id.ne_yapabilirimListView);
        // Rows arrive from a background load, so the test waits until all four are laid out.
        waitFor("rows", () -> list.getChildCount() == 4);
        List<String> texts = visibleTexts(screen);
        assertTrue(texts.toString(), texts.containsAll(List.of("Kaleici Yuruyusu", "Dalis Denemesi", "Egitmen esliginde ilk dalis", "Yaz Konseri", "Balik Restorani")));

        list.performItemClick(list.getChildAt(1), 1, 1);
        NeYapabilirimInfoActivity info = follow(screen, NeYapabilirimInfoActivity.class);
        // Tapping the second row stores its tour selector in TOUR_IX, where the detail screen
        // reads it.
        assertEquals("&TourIx=202", Variables.TOUR_IX);
        TextView header = info.findViewById(R.id.ne_yapabilirim_info_header_textView);
        waitFor("info", () -> header.getText().toString().equals("Dalis Denemesi"));
        texts = visibleTexts(info);
        // The price is split across two views: the whole part, then the decimal part with the
        // currency on a new line.
        assertTrue(texts.toString(), texts.containsAll(List.of("60", ".0\nEURO", "Macera", "KMR07", "Kemer", "Egitmen esliginde ilk dalis")));
        assertEquals(4.7f, ((RatingBar) info.findViewById(R.id.ne_yapabilirim_info_ratingBar)).getRating(), 0.01f);

        info.findViewById(R.id.ne_yapabilirim_info_lin_galeri).performClick();
        // assertStarted takes the next started intent off the queue, so each click in turn is
        // checked against the screen it opened.
        assertStarted(info, GaleriActivity.class);
        // The gallery link is the detail request with the token and the selected tour appended.
        assertTrue(Variables.URL_GALERI, Variables.URL_GALERI.contains("Op=GetWhatIDoInfo&AgencyIx=2&TokenId=") && Variables.URL_GALERI.contains("&TourIx=202"));
        info.findViewById(R.id.ne_yapabilirim_info_lin_video).performClick();
        assertStarted(info, VideoActivity.class);
        assertTrue(Variables.URL_VIDEO, Variables.URL_VIDEO.endsWith("/Content/Upload/Images/Gallery/dalis.mp4"));
        info.findViewById(R.id.ne_yapabilirim_info_lin_harita).performClick();
        assertStarted(info, MapsActivity.class);
        assertEquals(36.601, Variables.LAT, 1e-6);
        assertEquals(30.562, Variables.LONG, 1e-6);
        assertEquals("Dalis Denemesi", Variables.MARKER);
        info.findViewById(R.id.ne_yapabilirim_info_lin_to_yorum).performClick();
        assertStarted(info, YorumActivity.class);
        // TO_YORUM names the screen that opened the comments.
        assertEquals("NeYapabilirimInfoActivity", Variables.TO_YORUM);
    }

    @Test
    public void rowsAndInfoShowTheIconOfTheirCategory() {
        NeYapabilirimActivity screen = launch(NeYapabilirimActivity.class);
        ListView list = screen.findViewById(R.id.ne_yapabilirimListView);
        waitFor("rows", () -> list.getChildCount() == 4);
        // The expected icon for each row, in list order.
        int[] icons = {R.drawable.culture, R.drawable.spor, R.drawable.concert, R.drawable.food};
        for (int i = 0; i < icons.length; i++) {
            View icon = list.getChildAt(i).findViewById(R.id.ne_yapabilirim_img_adp_row_imageView);
            assertEquals("row " + i, icons[i], shadowOf(icon.getBackground()).getCreatedFromResId());
        }

        // Setting TOUR_IX before launch opens the detail screen directly, without going through
        // the list.
        Variables.TOUR_IX = "&TourIx=203";
        NeYapabilirimInfoActivity info = launch(NeYapabilirimInfoActivity.class);
        View icon = info.findViewById(R.id.ne_yapabilirim_info_category_imageView);
        waitFor("category icon", () -> icon.getBackground() != null);
        assertEquals(R.drawable.concert, shadowOf(icon.getBackground()).getCreatedFromResId());
    }

    @Test
    public void withoutPicturesOrVideoTheButtonsSaySo() {
        Variables.TOUR_IX = "&TourIx=203";
        NeYapabilirimInfoActivity info = launch(NeYapabilirimInfoActivity.class);
        TextView header = info.findViewById(R.id.ne_yapabilirim_info_header_textView);
        waitFor("info", () -> header.getText().toString().equals("Yaz Konseri"));

        info.findViewById(R.id.ne_yapabilirim_info_lin_galeri).performClick();
        assertEquals(info.getString(R.string.str_foto_yok), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        info.findViewById(R.id.ne_yapabilirim_info_lin_video).performClick();
        assertEquals(info.getString(R.string.str_video_yok), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Both buttons only show a dialog, so no activity is started.
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void theListIsFetchedOnceInTheBackgroundAndOverHttpsOnly() {
        NeYapabilirimActivity screen = launch(NeYapabilirimActivity.class);
        ListView list = screen.findViewById(R.id.ne_yapabilirimListView);
        waitFor("rows", () -> list.getChildCount() == 4);

        // Exactly one list request is made, and none appears among Backend.plainRequests().
        assertEquals(1, Backend.requests().stream().filter(r -> r.contains("Op=GetWhatIDoList")).count());
        assertTrue(Backend.plainRequests().stream().noneMatch(r -> r.contains("Op=GetWhatIDoList")));
    }

    @Test
    public void aWholeNumberPriceIsShownWithZeroCents() throws Exception {
        // The shared backend data is edited while holding the Backend class lock, so any code that
        // also synchronizes on it never sees a half-made change.
        synchronized (Backend.class) {
            JSONArray items = Backend.state().getJSONArray("whatIDo");
            for (int i = 0; i < items.length(); i++) {
                if (items.getJSONObject(i).getInt("Ix") == 202) {
                    // Item 202's price becomes the string "60", with no decimal part.
                    items.getJSONObject(i).put("Price", "60");
                }
            }
        }
        Variables.TOUR_IX = "&TourIx=202";
        NeYapabilirimInfoActivity info = launch(NeYapabilirimInfoActivity.class);
        TextView header = info.findViewById(R.id.ne_yapabilirim_info_header_textView);
        waitFor("info", () -> header.getText().toString().equals("Dalis Denemesi"));

        List<String> texts = visibleTexts(info);
        // A whole-number price still shows as "60" followed by ".0" and the currency.
        assertTrue(texts.toString(), texts.containsAll(List.of("60", ".0\nEURO")));
    }

    private static void assertStarted(Activity from, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so the next call sees the screen
        // started after it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }
}
