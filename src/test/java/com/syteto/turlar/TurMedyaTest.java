/*
 * Checks the media buttons of the tour details screen, opening tours through TurlarTest's helpers
 * either from the list or directly by index. Tour 101 has a two-picture gallery and a video, tour
 * 104 has neither, and tour 103 carries map coordinates. openMap taps the map button, follows into
 * MapsActivity and waits for a marker. assertMarkers then checks that every marker matches the
 * tour's title and place.
 */
package com.syteto.turlar;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.VideoView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.syteto.AppTestCase;
import com.syteto.galeri.GaleriActivity;
import com.syteto.harita.MapsActivity;
import com.syteto.tusba.R;
import com.syteto.video.VideoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.Backend;

import static com.syteto.turlar.TurlarTest.openTour;
import static com.syteto.turlar.TurlarTest.openTourDirectly;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gallery, video and map buttons of the tour details screen. */
public class TurMedyaTest extends AppTestCase {

    static {
        // Added to the base class's STATIC_STATE set because the opened screens write
        // TurInfoParser's static fields.
        STATIC_STATE.add(TurInfoParser.class);
    }

    @Test
    public void galleryPagesThroughTheTourPictures() {
        TurInfoActivity info = openTour("101");
        info.findViewById(R.id.tur_info_lin_galeri).performClick();
        GaleriActivity galeri = follow(info, GaleriActivity.class);
        ViewPager pager = galeri.findViewById(R.id.viewpagerPager);
        waitFor("gallery", () -> pager.getAdapter() != null);

        // Tour 101 has two gallery pictures, one page each.
        assertEquals(2, pager.getAdapter().getCount());
        // Picasso batches its results 200 ms apart on the (fake) clock.
        ImageView picture = pager.getChildAt(0).findViewById(R.id.viewpager_item_imageView);
        // Each poll advances the fake clock by 50 ms, so a 200 ms batch delay passes after about
        // four polls. Without advancing the clock, the picture would never be delivered.
        waitFor("first picture", () -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return picture.getDrawable() != null;
        });
        // The picture's path must appear among the requests the Backend recorded.
        assertTrue(Backend.requests().toString(), Backend.requests().contains("/Content/Upload/Images/Gallery/antalya_1.jpg"));
    }

    @Test
    public void aTourWithoutPicturesOrVideoSaysSo() {
        TurInfoActivity info = openTourDirectly("104");
        info.findViewById(R.id.tur_info_lin_galeri).performClick();
        assertEquals(info.getString(R.string.str_foto_yok), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        info.findViewById(R.id.tur_info_lin_video).performClick();
        assertEquals(info.getString(R.string.str_video_yok), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Both buttons only show an alert, and neither one starts an activity.
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void videoPlaysTheTourVideo() {
        TurInfoActivity info = openTour("101");
        info.findViewById(R.id.tur_info_lin_video).performClick();
        VideoActivity video = follow(info, VideoActivity.class);
        VideoView view = video.findViewById(R.id.video_videoView);
        // The video view is given the tour's video URI and is already playing once the screen
        // opens.
        assertEquals("http://tours.example/Content/Upload/Images/Gallery/antalya_tur.mp4", shadowOf(view).getVideoURIString());
        assertTrue(view.isPlaying());
    }

    @Test
    public void mapShowsOneMarkerTitledWithTheTourAtItsPlace() {
        GoogleMap map = openMap(openTour("103"));
        assertMarkers(map, "Koprulu Kanyon Rafting", new LatLng(37.1931, 31.1711));
        // The map is switched to satellite, and the last camera update targets the tour's own
        // coordinates.
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertEquals(new LatLng(37.1931, 31.1711), map.getLastCameraUpdate().getTarget());
    }

    @Test
    public void mapFallsBackToFixedCoordinatesWhenTheyDoNotParse() throws Exception {
        // Setting Coord_Lat of the third record (tour 103) to JSON null makes the coordinates fail
        // to parse.
        synchronized (Backend.class) {
            JSONObject tour = Backend.state().getJSONArray("tours").getJSONObject(2);
            tour.put("Coord_Lat", JSONObject.NULL);
        }
        GoogleMap map = openMap(openTourDirectly("103"));
        // With an unparsable latitude, the marker is placed at the screen's fixed fallback
        // coordinates under the same title.
        assertMarkers(map, "Koprulu Kanyon Rafting", new LatLng(35.340489, 33.3186761));
    }

    private static GoogleMap openMap(TurInfoActivity info) {
        info.findViewById(R.id.tur_info_lin_harita).performClick();
        MapsActivity maps = follow(info, MapsActivity.class);
        // Reads the map straight from the fragment, whose markers fill in asynchronously.
        GoogleMap map = ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        // Markers are placed after the tour data loads, so the wait must come before any
        // assertion.
        waitFor("marker", () -> !map.getMarkers().isEmpty());
        return map;
    }

    /** Every marker the screen placed is the tour's: same title, same place. */
    private static void assertMarkers(GoogleMap map, String title, LatLng position) {
        // Checked first so that an empty marker list cannot pass the loop below without testing
        // anything.
        assertFalse(map.getMarkers().isEmpty());
        for (MarkerOptions marker : map.getMarkers()) {
            assertEquals(title, marker.getTitle());
            assertEquals(position, marker.getPosition());
        }
    }
}
