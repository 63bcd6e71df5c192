/*
 * Tests the tour list screen and the tour details screen: list rows and their category icons, an
 * HTTPS-only list request, the error for a broken reply, the detail fields, price splitting, like
 * and unlike, and the guest prompt. The static helpers are package-visible for reuse by
 * TurMedyaTest. openTour goes through the list as a user does, while openTourDirectly sets
 * Variables.TOUR_IX and launches the details screen. Both wait until the tour code is filled in
 * before returning. Direct edits to the Backend's state are made under the Backend.class lock.
 */
package com.syteto.turlar;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syteto.AppTestCase;
import com.syteto.tusba.MainActivity;
import com.syteto.tusba.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;
import tools.Variables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TurlarTest extends AppTestCase {

    static {
        // Added to the base class's STATIC_STATE set because these tests read and write
        // TurInfoParser's statics.
        STATIC_STATE.add(TurInfoParser.class);
    }

    @Test
    public void mainTileListsTheToursWithCategoryIcons() {
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.mainLinTurlar).performClick();
        TurlarActivity turlar = follow(main, TurlarActivity.class);
        ListView list = waitForList(turlar);

        // Five tours are expected from the Backend's state. Row 4's ShortDesc is null, as the last
        // check relies on.
        assertEquals(5, list.getAdapter().getCount());
        View row = rowView(list, 0);
        assertEquals("Antalya Sehir Turu", text(row, R.id.turlar_img_adp_row_header_textView));
        assertEquals("Kaleici, Hadrian Kapisi ve Duden Selalesi", text(row, R.id.turlar_img_adp_row_shortDesc_textView));
        // Each category maps to a drawable resource, which is compared by the id the shadow
        // records for the created drawable.
        assertEquals(R.drawable.culture, backgroundRes(row.findViewById(R.id.turlar_img_adp_row_imageView)));
        assertEquals(R.drawable.pool, backgroundRes(rowView(list, 1).findViewById(R.id.turlar_img_adp_row_imageView)));
        assertEquals(R.drawable.disco, backgroundRes(rowView(list, 3).findViewById(R.id.turlar_img_adp_row_imageView)));
        // A tour whose ShortDesc is null hides that line.
        assertEquals(View.GONE, rowView(list, 4).findViewById(R.id.turlar_img_adp_row_shortDesc_textView).getVisibility());
    }

    @Test
    public void theListIsAskedForOverHttpsWithItsToken() {
        assertEquals(5, waitForList(launch(TurlarActivity.class)).getAdapter().getCount());
        assertTrue(Backend.requests().toString(), Backend.requests().stream().anyMatch(u -> u.contains("Op=GetTourList")));
        // The list request must appear among all requests and never among the plain ones.
        assertTrue(Backend.plainRequests().toString(), Backend.plainRequests().stream().noneMatch(u -> u.contains("Op=GetTourList")));
    }

    @Test
    public void aReplyWithoutTableShowsTheErrorMessage() throws Exception {
        // put(0, ...) replaces the first tour instead of inserting one, so the list keeps five
        // entries.
        synchronized (Backend.class) {
            // A broken record makes the stand-in answer 500: the app reads a reply without "Table".
            Backend.state().getJSONArray("tours").put(0, "broken");
        }
        TurlarActivity turlar = launch(TurlarActivity.class);
        // The progress dialog comes first; the error dialog follows it.
        waitFor("error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && turlar.getString(R.string.str_hata).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    @Test
    public void aRowOpensTheTourDetails() {
        TurInfoActivity info = openTour("101");

        assertEquals("Antalya Sehir Turu", text(info, R.id.tur_info_header_textView));
        assertEquals("Antalya Sehir Turu", text(info, R.id.app_bar_textView));
        // The price is split between two views. For example, 35 USD shows "35" in one, and the
        // other shows ".0", a line break and " USD".
        assertEquals("35", text(info, R.id.tur_info_price_textView));
        assertEquals(".0\n USD", text(info, R.id.tur_info_price_ex_textView));
        assertEquals("Gunluk", text(info, R.id.tur_info_genre_textView));
        assertEquals("ANT01", text(info, R.id.tur_info_tourCode_textView));
        assertEquals("Antalya", text(info, R.id.tur_info_region_textView));
        assertEquals("(1)", text(info, R.id.tur_info_commentCount_textView));
        // The rating is compared with a 0.01 tolerance because it is a float.
        assertEquals(4.5f, ((RatingBar) info.findViewById(R.id.tur_info_ratingBar)).getRating(), 0.01);
        String html = shadowOf((WebView) info.findViewById(R.id.tur_info_description_webView)).getLastLoadDataWithBaseURL().data;
        // The description is loaded into the WebView as HTML, so its markup must survive
        // unescaped.
        assertTrue(html, html.contains("<b>Hadrian Kapisi</b>"));
        // The header picture and the category icon arrive after the details.
        waitFor("category icon", () -> info.findViewById(R.id.tur_info_category_imageView).getBackground() != null);
        assertEquals(R.drawable.culture, backgroundRes(info.findViewById(R.id.tur_info_category_imageView)));
        assertTrue(info.findViewById(R.id.tur_info_lin_header).getBackground() instanceof android.graphics.drawable.BitmapDrawable);
    }

    @Test
    public void priceShowsTheFractionAndTheCurrencyOfItsCode() {
        // Each case gives the tour index, the integer part and the fraction with its currency. For
        // example, tour 102 at 45.5 shows "45" and ".5\n EURO", so the fraction is shown as one
        // digit.
        String[][] cases = {{"102", "45", ".5\n EURO"}, {"103", "40", ".0\n GBP"}, {"104", "750", ".0\n TL"}};
        for (String[] c : cases) {
            TurInfoActivity info = openTourDirectly(c[0]);
            assertEquals(c[1], text(info, R.id.tur_info_price_textView));
            assertEquals(c[2], text(info, R.id.tur_info_price_ex_textView));
        }
    }

    @Test
    public void aPriceOfTenMillionOrMoreShowsInFull() throws Exception {
        synchronized (Backend.class) {
            // Index 3 holds tour 104, whose currency is TL.
            Backend.state().getJSONArray("tours").getJSONObject(3).put("Price", 12000000);
        }
        TurInfoActivity info = openTourDirectly("104");
        // Java's Double.toString switches to exponent form such as 1.2E7 at ten million and above,
        // but the view must still show the plain digits.
        assertEquals("12000000", text(info, R.id.tur_info_price_textView));
        assertEquals(".0\n TL", text(info, R.id.tur_info_price_ex_textView));
    }

    @Test
    public void aSignedInUserLikesThenUnlikesATour() throws Exception {
        signInAs("200101", "Ahmet", "Yilmaz", "V12345");
        TurInfoActivity info = openTourDirectly("101");
        ImageView heart = info.findViewById(R.id.tur_info_like_imageView);
        assertEquals(R.drawable.white_heart, backgroundRes(heart));
        // With no like, the label is empty and the heart is white.
        assertEquals("", text(info, R.id.tur_info_like_textView));

        heart.performClick();
        // Waits on both TurInfoParser's static flag and the label, since they may update at
        // different moments.
        waitFor("liked", () -> TurInfoParser.IsLike && "Like".equals(text(info, R.id.tur_info_like_textView)));
        assertEquals(R.drawable.red_heart, backgroundRes(heart));
        JSONObject like = likeOf("200101", "101");
        // The like index the Backend assigned is kept as a string in TurInfoParser.LikeIx, which
        // the unlike request then uses.
        assertEquals(String.valueOf(like.get("Ix")), TurInfoParser.LikeIx);

        heart.performClick();
        waitFor("unliked", () -> !TurInfoParser.IsLike && "".equals(text(info, R.id.tur_info_like_textView)));
        assertEquals(R.drawable.white_heart, backgroundRes(heart));
        // After unliking, the Backend no longer holds any like for this customer and tour.
        assertNull(likeOf("200101", "101"));
        String unlike = "Op=Unlike&AgencyIx=2&TokenId=" + Variables.TOKEN_ID + "&LikeIx=" + like.get("Ix");
        // The unlike URL must end with exactly this suffix, so the token and the stored like's Ix
        // are both checked.
        assertTrue(Backend.requests().toString(), Backend.requests().stream().anyMatch(u -> u.endsWith(unlike)));
    }

    @Test
    public void aGuestIsAskedToSignInToLike() {
        TurInfoActivity info = openTourDirectly("101");
        info.findViewById(R.id.tur_info_like_imageView).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(info.getString(R.string.str_please_login), shadowOf(dialog).getMessage());
        // A guest's tap sends no like request at all, only the sign-in alert.
        assertTrue(Backend.requests().stream().noneMatch(u -> u.contains("Op=Like")));
    }

    // ------------------------------------------------------------------ helpers


    static ListView waitForList(Activity turlar) {
        ListView list = turlar.findViewById(R.id.turlarListView);
        // Waits for at least one row, not just an adapter, since the adapter may be set before its
        // data.
        waitFor("tour list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    static View rowView(ListView list, int position) {
        // Builds a fresh row with no view to recycle, so rows can be read whether or not they were
        // laid out.
        return list.getAdapter().getView(position, null, list);
    }

    /** Opens the tour from the list as the user does: the list screen, then a tap on its row. */
    static TurInfoActivity openTour(String ix) {
        TurlarActivity turlar = launch(TurlarActivity.class);
        ListView list = waitForList(turlar);
        int position = -1;
        // Matches adapter items by their Ix, and if several match, the last one wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((TurlarData) list.getAdapter().getItem(i)).getIx().equals(ix)) position = i;
        }
        // performItemClick is handed the laid-out child at that position, as a real tap on the row
        // would be.
        list.performItemClick(list.getChildAt(position), position, position);
        return waitForDetails(follow(turlar, TurInfoActivity.class));
    }

    /** Opens the details screen as a list row leaves it: Variables.TOUR_IX set. */
    static TurInfoActivity openTourDirectly(String ix) {
        Variables.TOUR_IX = "&TourIx=" + ix;
        return waitForDetails(launch(TurInfoActivity.class));
    }

    static TurInfoActivity waitForDetails(TurInfoActivity info) {
        // The tour code view stays empty until the details are parsed, so it serves as the loaded
        // signal.
        waitFor("tour details", () -> !text(info, R.id.tur_info_tourCode_textView).isEmpty());
        return info;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int backgroundRes(View view) {
        // getCreatedFromResId reports the drawable resource the background was inflated from,
        // which can be compared with R.drawable ids.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** The stand-in's record of the customer's like of the tour, or null. */
    private static JSONObject likeOf(String customer, String tour) throws Exception {
        // Reads the Backend's state under the same lock used when editing it.
        synchronized (Backend.class) {
            JSONArray likes = Backend.state().getJSONArray("likes");
            for (int i = 0; i < likes.length(); i++) {
                JSONObject like = likes.getJSONObject(i);
                // The ids are compared as strings from getString, so a numeric CustomerId or
                // TourIx is matched by its text form.
                if (customer.equals(like.getString("CustomerId")) && tour.equals(like.getString("TourIx"))) return like;
            }
            return null;
        }
    }
}
