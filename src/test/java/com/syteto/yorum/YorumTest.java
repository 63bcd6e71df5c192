/*
 * Robolectric tests of the comments screen for tours and regions. They cover the list under a
 * picture header, the add view shown for an empty list, adding a rated comment through the dialog,
 * the sign-in and empty-text checks, and deleting one's own comment after confirming. They also
 * check that requests to Comment.aspx are sent only over HTTPS. YorumActivity reads its target
 * from static fields in Variables (TOUR_IX or REGION_IX, TO_YORUM, YORUM_PICTURE), so each test
 * sets these before launching and waits for the list adapter before reading rows. Outcomes appear
 * as alerts and as newly started YorumActivity instances, which the helpers wait for and follow.
 */
package com.syteto.yorum;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syteto.AppTestCase;
import com.syteto.bolge_hakkinda.BolgeInfoActivity;
import com.syteto.turlar.TurInfoActivity;
import com.syteto.tusba.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import backend.Backend;
import tools.Variables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class YorumTest extends AppTestCase {

    static {
        // Runs in a static initializer, so YorumEkleParser is added to STATIC_STATE once, when the
        // class loads, before any test runs.
        STATIC_STATE.add(YorumEkleParser.class);
    }

    /** Opens the comments as the tour details do (TurInfoActivity's tur_info_lin_to_yorum). */
    private YorumActivity openTour(String tourIx) {
        // TOUR_IX holds a query fragment, so tour 101 becomes "&TourIx=101". That is the text the
        // List request is later checked for.
        Variables.TOUR_IX = "&TourIx=" + tourIx;
        Variables.YORUM_PICTURE = "tour.png";
        Variables.TO_YORUM = "TurInfoActivity";
        // These are static fields and keep their values across launches, so every field the screen
        // reads is set explicitly here.
        Variables.IS_FROM_BILGILERIM = false;
        return loaded(launch(YorumActivity.class));
    }

    private static YorumActivity loaded(YorumActivity activity) {
        ListView list = activity.findViewById(R.id.yorumlarListView);
        // The adapter is set asynchronously. populateItems then lays out the rows so that
        // getChildAt can return them.
        waitFor("the comment list", () -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        return activity;
    }

    private static View row(YorumActivity activity, int position) {
        // Position 0 is the picture header, so comment rows start at position 1.
        return ((ListView) activity.findViewById(R.id.yorumlarListView)).getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tapRow(YorumActivity activity, int position) {
        ListView list = activity.findViewById(R.id.yorumlarListView);
        // The row view itself is passed along with its position and id, so the item click listener
        // can act on that exact row.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /** Adds a comment to the stand-in's data, as another guest's earlier visit would have. */
    private static void storedComment(int ix, String target, String customer) throws Exception {
        synchronized (Backend.class) {
            // CommentTime uses the hour ix % 10, so comment 1011 is dated today at 01:00. Rating
            // is always 3.
            Backend.state().getJSONArray("comments").put(new JSONObject().put("Ix", ix).put("TargetIx", target)
                    .put("CustomerId", customer).put("Comment", "Yorum " + ix).put("Rating", 3)
                    .put("CommentTime", LocalDate.now() + "T0" + (ix % 10) + ":00:00"));
        }
    }

    private static void writeComment(YorumActivity activity, String comment, int stars) {
        // The add button opens a dialog. Its stars and text are filled in, and its own button
        // sends the comment.
        activity.findViewById(R.id.yorum_add_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.yorum_ekle_dialog_ratingBar)).setRating(stars);
        ((EditText) dialog.findViewById(R.id.yorum_ekle_dialog_edit)).setText(comment);
        dialog.findViewById(R.id.yorum_ekle_dialog_button).performClick();
    }

    /** The message of the latest alert (the "Loading..." progress counts as one), or "". */
    private static String alertMessage() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns a missing message into "null", so an alert without a message never
        // equals a wanted message.
        return alert == null ? "" : String.valueOf(shadowOf(alert).getMessage());
    }

    private static AlertDialog waitForAlert(String message) {
        // Polls until the latest alert shows the given message, then returns that alert so the
        // caller can press its buttons.
        waitFor("the alert " + message, () -> alertMessage().equals(message));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void listsTheTourCommentsUnderItsPictureAndBackReturnsToTheTour() {
        signInAs("200101", "Ahmet", "Yilmaz", "V12345");
        // Tour 101 already has one stored comment, which is listed under the picture header.
        YorumActivity activity = openTour("101");

        assertEquals(View.VISIBLE, activity.findViewById(R.id.yorum_lin_list).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.yorum_lin_addComment).getVisibility());
        // The count is 2: the picture header plus the one comment.
        assertEquals(2, ((ListView) activity.findViewById(R.id.yorumlarListView)).getAdapter().getCount());
        assertTrue(row(activity, 0).findViewById(R.id.yorum_adp_image) != null);
        View comment = row(activity, 1);
        assertEquals("Cok guzel bir turdu, rehberimiz harikaydi.", text(comment, R.id.yorum_adp_row_Comment_textView));
        assertEquals("Fatma Yilmaz", text(comment, R.id.yorum_adp_row_CommentarName_textView));
        // The time is shown as dd.MM.yyyy, two spaces, then HH:mm. The stored comment is dated two
        // days ago at 20:00.
        assertEquals(LocalDate.now().minusDays(2).format(DateTimeFormatter.ofPattern("dd.MM.yyyy")) + "  20:00",
                text(comment, R.id.yorum_adp_row_CommentTime_textView));
        assertEquals(5f, ((RatingBar) comment.findViewById(R.id.yorum_adp_row_ratingBar)).getRating(), 0f);
        assertTrue(Backend.requests().toString(), Backend.requests().stream().anyMatch(r -> r.contains("Op=List") && r.contains("TourIx=101")));

        // TO_YORUM was set to TurInfoActivity, so pressing back starts the tour details screen.
        activity.onBackPressed();
        follow(activity, TurInfoActivity.class);
    }

    @Test
    public void aRegionWithoutCommentsShowsTheAddViewAndBackReturnsToTheRegion() {
        // Region 302 has no comments, so the add-comment view is shown in place of the list.
        Variables.REGION_IX = "&RegionIx=302";
        Variables.TO_YORUM = "BolgeInfoActivity";
        YorumActivity activity = loaded(launch(YorumActivity.class));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.yorum_lin_addComment).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.yorum_lin_list).getVisibility());
        assertTrue(visibleTexts(activity).contains(activity.getString(R.string.yorumlar_ilk_yorum)));

        activity.onBackPressed();
        follow(activity, BolgeInfoActivity.class);
    }

    @Test
    public void aSignedInGuestAddsACommentWithStarsAndSeesItListed() {
        signInAs("200101", "Ahmet", "Yilmaz", "V12345");
        YorumActivity activity = openTour("103");

        // Tour 103 shows no comments at first. After the add, the list holds the header plus the
        // new comment.
        writeComment(activity, "Rafting super", 3);
        AlertDialog added = waitForAlert(activity.getString(R.string.str_yorum_eklendi));
        // The Add request carries the tour and the chosen star count, here Rating=3.
        assertTrue(Backend.requests().stream().anyMatch(r -> r.contains("Op=Add") && r.contains("TourIx=103") && r.contains("Rating=3")));

        // Confirming the success alert starts YorumActivity again. The new instance lists the new
        // comment under the signed-in member's name.
        added.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        YorumActivity reloaded = loaded(follow(activity, YorumActivity.class));
        assertEquals(2, ((ListView) reloaded.findViewById(R.id.yorumlarListView)).getAdapter().getCount());
        assertEquals("Rafting super", text(row(reloaded, 1), R.id.yorum_adp_row_Comment_textView));
        assertEquals("Ahmet Yilmaz", text(row(reloaded, 1), R.id.yorum_adp_row_CommentarName_textView));
        assertEquals(3f, ((RatingBar) row(reloaded, 1).findViewById(R.id.yorum_adp_row_ratingBar)).getRating(), 0f);
    }

    @Test
    public void aGuestIsAskedToSignInAndAnEmptyCommentIsNotSent() {
        // No signInAs yet, so the add button answers with the please-login alert instead of the
        // dialog.
        YorumActivity guest = openTour("101");
        guest.findViewById(R.id.yorum_add_button).performClick();
        assertEquals(guest.getString(R.string.str_please_login), alertMessage());

        signInAs("200101", "Ahmet", "Yilmaz", "V12345");
        YorumActivity member = openTour("101");
        // Text of only spaces counts as empty. It brings up the write-a-comment alert, and no Add
        // request is sent.
        writeComment(member, "   ", 5);
        assertEquals(member.getString(R.string.str_yorum_yaz), alertMessage());
        assertTrue(Backend.requests().stream().noneMatch(r -> r.contains("Op=Add")));
    }

    @Test
    public void aFailedAddAfterAGoodOneIsNotReportedAsAdded() {
        signInAs("200101", "Ahmet", "Yilmaz", "V12345");
        YorumActivity activity = openTour("103");
        writeComment(activity, "Ilk yorum", 5);
        AlertDialog added = waitForAlert(activity.getString(R.string.str_yorum_eklendi));

        // From here on the backend fails Add requests.
        Backend.failOp("Add");
        writeComment(activity, "Ikinci yorum", 4);
        // Waits for either a toast or a new alert. The latest alert must still be the first
        // success alert, so the failed Add shows no success message.
        waitFor("an answer", () -> ShadowToast.getLatestToast() != null || ShadowAlertDialog.getLatestAlertDialog() != added);
        assertSame(added, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theWriterDeletesTheirOwnCommentAfterConfirming() throws Exception {
        // Comment 1011 on region 301 belongs to another customer, 200102, so its row shows no
        // delete control.
        storedComment(1011, "301", "200102");
        signInAs("200101", "Ahmet", "Yilmaz", "V12345");
        Variables.REGION_IX = "&RegionIx=301";
        Variables.TO_YORUM = "BolgeInfoActivity";
        YorumActivity activity = loaded(launch(YorumActivity.class));
        // Row 2 holds comment 1003, written by the signed-in member 200101, so only that row shows
        // the delete control.
        View own = row(activity, 2);
        assertEquals("1003", text(own, R.id.yorum_adp_row_Ix_textView));
        assertEquals(View.VISIBLE, own.findViewById(R.id.yorum_adp_row_lin_delete).getVisibility());
        assertEquals(View.GONE, row(activity, 1).findViewById(R.id.yorum_adp_row_lin_delete).getVisibility());

        // The row is tapped before its delete control is pressed, as a user would do.
        tapRow(activity, 2);
        own.findViewById(R.id.yorum_adp_row_lin_delete).performClick();
        // Delete first asks for confirmation. The positive button sends Delete with CommentIx=1003
        // and starts the screen again.
        waitForAlert(activity.getString(R.string.str_emin)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        YorumActivity reloaded = loaded(follow(activity, YorumActivity.class));
        assertTrue(Backend.requests().stream().anyMatch(r -> r.contains("Op=Delete") && r.contains("CommentIx=1003")));
        // After the deletion only the header and comment 1011 remain.
        assertEquals(2, ((ListView) reloaded.findViewById(R.id.yorumlarListView)).getAdapter().getCount());
        assertEquals("1011", text(row(reloaded, 1), R.id.yorum_adp_row_Ix_textView));
    }

    @Test
    public void theDeleteControlActsOnItsOwnRowAndOthersRowsAndTheHeaderDoNothing() throws Exception {
        // Here comment 1011 on tour 101 belongs to the signed-in member, so row 1 is the member's
        // own and row 2 is another guest's.
        storedComment(1011, "101", "200101");
        signInAs("200101", "Ahmet", "Yilmaz", "V12345");
        YorumActivity activity = openTour("101");
        View own = row(activity, 1);
        View others = row(activity, 2);
        assertEquals("1011", text(own, R.id.yorum_adp_row_Ix_textView));

        // All three rows are tapped, ending with the other guest's row, before any delete control
        // is pressed.
        tapRow(activity, 0);
        tapRow(activity, 1);
        tapRow(activity, 2);
        // Pressing the delete control on another guest's row must not bring up the confirmation.
        others.findViewById(R.id.yorum_adp_row_lin_delete).performClick();
        assertNotEquals(activity.getString(R.string.str_emin), alertMessage());

        // The member's own control must still delete 1011, even though a different row was tapped
        // last.
        own.findViewById(R.id.yorum_adp_row_lin_delete).performClick();
        waitForAlert(activity.getString(R.string.str_emin)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        follow(activity, YorumActivity.class);
        assertTrue(Backend.requests().stream().anyMatch(r -> r.contains("Op=Delete") && r.contains("CommentIx=1011")));
    }

    @Test
    public void anOwnCommentsDeleteControlWorksWithoutTappingItsRowFirst() throws Exception {
        storedComment(1011, "101", "200101");
        signInAs("200101", "Ahmet", "Yilmaz", "V12345");
        YorumActivity activity = openTour("101");

        // Delete is pressed without tapping the row first, and it must still target comment 1011.
        row(activity, 1).findViewById(R.id.yorum_adp_row_lin_delete).performClick();
        waitForAlert(activity.getString(R.string.str_emin)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        follow(activity, YorumActivity.class);
        assertTrue(Backend.requests().stream().anyMatch(r -> r.contains("Op=Delete") && r.contains("CommentIx=1011")));
    }

    @Test
    public void listingAddingAndDeletingSendTheTokenOnlyOverHttps() throws Exception {
        storedComment(1011, "101", "200101");
        signInAs("200101", "Ahmet", "Yilmaz", "V12345");
        YorumActivity activity = openTour("101");
        // Adds a comment and then deletes comment 1011 on the same screen, so that List, Add and
        // Delete requests are all made.
        writeComment(activity, "Guzel bir gun", 4);
        waitForAlert(activity.getString(R.string.str_yorum_eklendi));
        tapRow(activity, 1);
        row(activity, 1).findViewById(R.id.yorum_adp_row_lin_delete).performClick();
        waitForAlert(activity.getString(R.string.str_emin)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        follow(activity, YorumActivity.class);

        // YorumEkleActivity is a separate add page. Its send button makes a second Add request for
        // the same tour, because TOUR_IX still holds 101.
        YorumEkleActivity page = launch(YorumEkleActivity.class);
        ((EditText) page.findViewById(R.id.yorum_ekle_gonder_editText)).setText("Rehber cok ilgiliydi");
        page.findViewById(R.id.yorum_ekle_gonder_button).performClick();
        waitForAlert(page.getString(R.string.str_yorum_eklendi));

        assertTrue(Backend.requests().stream().anyMatch(r -> r.contains("Op=List") && r.contains("TourIx=101")));
        assertTrue(Backend.requests().stream().anyMatch(r -> r.contains("Op=Delete") && r.contains("CommentIx=1011")));
        // There must be exactly two Add requests for tour 101: one from the dialog and one from
        // the page.
        assertEquals(2, Backend.requests().stream().filter(r -> r.contains("Op=Add") && r.contains("TourIx=101")).count());
        // None of the requests in plainRequests may go to Comment.aspx.
        assertTrue(Backend.plainRequests().toString(), Backend.plainRequests().stream().noneMatch(r -> r.contains("Comment.aspx")));
    }
}
