/*
 * Walks the region screens: the main tile's region list, the info screen a row opens, and that
 * screen's gallery, video, map and comment buttons. Each button is checked by the class it starts
 * and the Variables fields it sets. Later tests launch BolgeInfoActivity directly and set
 * Variables.REGION_IX first, because the region shown follows that field; 303, for example, gives
 * Side. Other tests check that the list is fetched once, that info goes over HTTPS, and that a
 * comma or empty rating still loads. assertStarted takes the next started intent and compares its
 * class.
 */
package com.syteto.bolge_hakkinda;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syteto.AppTestCase;
import com.syteto.galeri.GaleriActivity;
import com.syteto.harita.MapsActivity;
import com.syteto.tusba.MainActivity;
import com.syteto.tusba.R;
import com.syteto.video.VideoActivity;
import com.syteto.yorum.YorumActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import backend.Backend;
import tools.Variables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BolgeHakkindaTest extends AppTestCase {

    static {
        STATIC_STATE.add(BolgeInfoParser.class);
    }

    @Test
    public void mainTileListsRegionsAndARowOpensItsInfoWithGalleryVideoMapAndComments() {
        Activity main = launch(MainActivity.class);
        main.findViewById(R.id.mainLinBolgeHakkinda).performClick();
        BolgeHakkindaActivity regions = follow(main, BolgeHakkindaActivity.class);
        ListView list = regions.findViewById(R.id.bolgelerListView);
        // Waiting for three children covers both the background load and the row layout.
        waitFor("region rows", () -> list.getChildCount() == 3);
        List<String> texts = visibleTexts(regions);
        assertTrue(texts.toString(), texts.containsAll(List.of("Antalya", "Tarih ve deniz bir arada", "Kemer", "Side")));
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.bolge_img_adp_row_shortDesc_textView).getVisibility());

        list.performItemClick(list.getChildAt(0), 0, 0);
        BolgeInfoActivity info = follow(regions, BolgeInfoActivity.class);
        TextView header = info.findViewById(R.id.bolge_info_header_textView);
        waitFor("region info", () -> header.getText().toString().equals("Antalya"));
        assertTrue(visibleTexts(info).toString(), visibleTexts(info).containsAll(List.of("Tarih ve deniz bir arada", "(1)", "4.6")));
        // The rating is checked on the RatingBar within 0.01, besides its text in the visible
        // texts.
        assertEquals(4.6f, ((RatingBar) info.findViewById(R.id.bolge_info_ratingBar)).getRating(), 0.01f);

        info.findViewById(R.id.bolge_info_lin_galeri).performClick();
        assertStarted(info, GaleriActivity.class);
        // The URL is the failure message, so a mismatch shows what was built; it must carry agency
        // 2 and region 301.
        assertTrue(Variables.URL_GALERI, Variables.URL_GALERI.contains("Op=GetAboutRegionInfo&AgencyIx=2&RegionIx=301"));
        info.findViewById(R.id.bolge_info_lin_video).performClick();
        assertStarted(info, VideoActivity.class);
        assertTrue(Variables.URL_VIDEO, Variables.URL_VIDEO.endsWith("/Content/Upload/Images/Gallery/bolge_antalya.mp4"));
        info.findViewById(R.id.bolge_info_lin_harita).performClick();
        assertStarted(info, MapsActivity.class);
        assertEquals(36.8969, Variables.LAT, 1e-6);
        assertEquals(30.7133, Variables.LONG, 1e-6);
        assertEquals("Antalya", Variables.MARKER);
        info.findViewById(R.id.bolge_info_lin_to_yorum).performClick();
        assertStarted(info, YorumActivity.class);
        // TO_YORUM is set to the info screen's class name, and REGION_IX keeps the region the
        // comments belong to.
        assertEquals("BolgeInfoActivity", Variables.TO_YORUM);
        assertEquals("&RegionIx=301", Variables.REGION_IX);
    }

    @Test
    public void regionWithoutPicturesOrVideoSaysSoInsteadOfOpeningThem() {
        // Region 303, Side, has no pictures and no video, so both buttons show alerts instead of
        // starting screens.
        Variables.REGION_IX = "&RegionIx=303";
        BolgeInfoActivity info = launch(BolgeInfoActivity.class);
        TextView header = info.findViewById(R.id.bolge_info_header_textView);
        waitFor("region info", () -> header.getText().toString().equals("Side"));

        info.findViewById(R.id.bolge_info_lin_galeri).performClick();
        assertEquals(info.getString(R.string.str_foto_yok), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        info.findViewById(R.id.bolge_info_lin_video).performClick();
        assertEquals(info.getString(R.string.str_video_yok), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // A single null check after both presses covers both, since getNextStartedActivity would
        // return any start either press queued.
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void theRegionListIsAskedForOnceInTheBackground() {
        BolgeHakkindaActivity regions = launch(BolgeHakkindaActivity.class);
        ListView list = regions.findViewById(R.id.bolgelerListView);
        waitFor("region rows", () -> list.getChildCount() == 3);
        // Exactly one GetAboutRegionList request is expected, so a repeated fetch would fail this
        // test.
        assertEquals(1, Backend.requests().stream().filter(uri -> uri.contains("Op=GetAboutRegionList")).count());
    }

    @Test
    public void regionInfoIsAskedForOverHttpsOnly() {
        Variables.REGION_IX = "&RegionIx=301";
        BolgeInfoActivity info = launch(BolgeInfoActivity.class);
        TextView header = info.findViewById(R.id.bolge_info_header_textView);
        waitFor("region info", () -> header.getText().toString().equals("Antalya"));
        assertTrue(Backend.requests().stream().anyMatch(uri -> uri.contains("Op=GetAboutRegionInfo")));
        assertTrue(Backend.plainRequests().toString(), Backend.plainRequests().stream().noneMatch(uri -> uri.contains("Op=GetAboutRegionInfo")));
    }

    @Test
    public void aCommaOrEmptyRatingStillShowsTheRegion() throws Exception {
        // The edits hold the Backend.class lock, as the other tests do when they touch the backend
        // state.
        synchronized (Backend.class) {
            // Region 0, Antalya, gets "4,6" with a decimal comma and must still show 4.6. Region
            // 1, Kemer, gets an empty rating and must show 0. Both screens must still load.
            Backend.state().getJSONArray("regions").getJSONObject(0).put("Rating", "4,6");
            Backend.state().getJSONArray("regions").getJSONObject(1).put("Rating", "");
        }
        Variables.REGION_IX = "&RegionIx=301";
        BolgeInfoActivity info = launch(BolgeInfoActivity.class);
        TextView header = info.findViewById(R.id.bolge_info_header_textView);
        waitFor("region info", () -> header.getText().toString().equals("Antalya"));
        assertEquals(4.6f, ((RatingBar) info.findViewById(R.id.bolge_info_ratingBar)).getRating(), 0.01f);

        Variables.REGION_IX = "&RegionIx=302";
        BolgeInfoActivity empty = launch(BolgeInfoActivity.class);
        TextView emptyHeader = empty.findViewById(R.id.bolge_info_header_textView);
        waitFor("region info", () -> emptyHeader.getText().toString().equals("Kemer"));
        assertEquals(0f, ((RatingBar) empty.findViewById(R.id.bolge_info_ratingBar)).getRating(), 0.01f);
    }

    private static void assertStarted(Activity from, Class<?> screen) {
        // The returned intent is removed from the queue, so each call checks the start caused by
        // the click just before it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }
}
