/*
 * Drives the photo detail page as a signed-in family member: what it shows, liking and unliking,
 * commenting, deleting comments and photos, and how it reacts when the backend fails an operation.
 * Each test reaches the page through the grid. openPhoto launches the grid, clicks the cell whose
 * Ix text matches, and waits through loaded until the owner name and the comment adapter are
 * filled. Any action that changes data opens a new page instance, so tests take the new page from
 * follow and wait on it again before reading it. Failures are injected per Op name with
 * Backend.failOp. answered then waits until that request was sent and the AsyncTask pool is idle,
 * and drains the main looper.
 */
package com.syteto.foto_paylas;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syteto.AppTestCase;
import com.syteto.fotograf.FotoGridActivity;
import com.syteto.tusba.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Collectors;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The photo's page, opened from the grid the main tile opens, as Ahmet (200101) of the Yilmaz family. */
public class FotografIslemTest extends AppTestCase {

    /**
     * Runs before every test so that ownership checks, such as which delete rows appear, are
     * always made against the same member number.
     */
    @Before
    public void signedIn() {
        signInAs("200101", "Ahmet", "Yilmaz", "V12345");
    }

    @Test
    public void gridCellOpensThePhotoWithItsOwnerDateAndComments() {
        // Photo 901 belongs to the signed-in member, so the page's own delete row must be visible
        // while the other member's comment offers none.
        FotografIslemActivity page = openPhoto("901");

        assertEquals("Konyaalti'nda gun batimi", text(page, R.id.foto_islem_Description_text));
        assertEquals("Ahmet Yilmaz", text(page, R.id.foto_islem_OwnerName_text));
        // The expected text is built from the test clock, two days back, joined to a fixed clock
        // time in ISO form. It matches only when the fixture dates its photo relative to the same
        // day.
        assertEquals(LocalDate.now().minusDays(2) + "T19:45:00", text(page, R.id.foto_islem_CreateDateTime_text));
        assertEquals("Like", text(page, R.id.foto_islem_Like_text));
        ImageView photo = page.findViewById(R.id.foto_islem_imageView);
        // The image arrives asynchronously, so its drawable is polled rather than checked at once.
        waitFor("the photo", () -> photo.getDrawable() != null);

        View comment = comment(page, 0);
        assertEquals(1, comments(page).getAdapter().getCount());
        assertEquals("Fatma Yilmaz", text(comment, R.id.foto_list_adp_Name_text));
        assertEquals("Harika kare!", text(comment, R.id.foto_list_adp_Comment_text));
        assertEquals(View.GONE, comment.findViewById(R.id.foto_list_adp_lin_delete).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.foto_islem_lin_delete).getVisibility());
    }

    @Test
    public void likeAndUnlikeFlipTheLabelAndTheCount() {
        FotografIslemActivity page = openPhoto("902");
        assertEquals("Like", text(page, R.id.foto_islem_Like_text));
        page.findViewById(R.id.foto_islem_lin_like).performClick();
        // A like reopens the page as a new activity. The old reference would still show the stale
        // label, so the followed page replaces it and is waited on.
        page = loaded(follow(page, FotografIslemActivity.class));
        assertEquals("You like this", text(page, R.id.foto_islem_Like_text));

        // Going back to the grid and reopening the photo checks that the like was kept by the
        // backend, not only by the page. The grid's count of 2 includes this member's like.
        page.onBackPressed();
        FotoGridActivity grid = follow(page, FotoGridActivity.class);
        assertEquals("2", text(cell(grid, "902"), R.id.foto_grid_row_Like_Count_text));
        cell(grid, "902").performClick();
        page = loaded(follow(grid, FotografIslemActivity.class));
        assertEquals("You like this", text(page, R.id.foto_islem_Like_text));

        // The same row serves as unlike once the photo is liked, so a second click turns the label
        // back.
        page.findViewById(R.id.foto_islem_lin_like).performClick();
        page = loaded(follow(page, FotografIslemActivity.class));
        assertEquals("Like", text(page, R.id.foto_islem_Like_text));
    }

    @Test
    public void commentIsSentAsTypedAndAnEmptyOneIsRefused() {
        FotografIslemActivity page = openPhoto("902");
        // Opening the comment box swaps the comment list (GONE) for the input row (VISIBLE).
        page.findViewById(R.id.foto_islem_lin_comment).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.foto_islem_yorum_lin).getVisibility());
        assertEquals(View.GONE, comments(page).getVisibility());

        // With the box empty, sending only shows a toast. A null next started activity proves that
        // no reload began.
        page.findViewById(R.id.foto_islem_yorum_button).performClick();
        assertEquals("Please write a comment.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());

        ((EditText) page.findViewById(R.id.foto_islem_yorum_edit)).setText("Çay & simit: 10/10 #güzel\nyine gelelim");
        // The typed text holds an ampersand, a slash, a hash, non-ASCII letters and a line break.
        // The expected comment keeps every character except the break, which becomes a single
        // space.
        page.findViewById(R.id.foto_islem_yorum_button).performClick();
        page = loaded(follow(page, FotografIslemActivity.class));
        // The new comment follows the existing one at position 1, and because it is this member's
        // own it offers a delete row.
        View mine = comment(page, 1);
        assertEquals("Çay & simit: 10/10 #güzel yine gelelim", text(mine, R.id.foto_list_adp_Comment_text));
        assertEquals("Ahmet Yilmaz", text(mine, R.id.foto_list_adp_Name_text));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.foto_list_adp_lin_delete).getVisibility());
    }

    @Test
    public void ownCommentOnAnothersPhotoIsDeletedButThePhotoOffersNoDelete() {
        // Photo 903 has another owner, so the photo offers no delete, yet its first comment is
        // this member's and can be deleted.
        FotografIslemActivity page = openPhoto("903");
        assertEquals(View.GONE, page.findViewById(R.id.foto_islem_lin_delete).getVisibility());

        View mine = comment(page, 0);
        assertEquals("Biz de gidecegiz.", text(mine, R.id.foto_list_adp_Comment_text));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.foto_list_adp_lin_delete).getVisibility());
        // Clicking an own comment asks for confirmation. yes() answers it, and the reloaded page
        // lists no comments.
        mine.performClick();
        yes();
        page = loaded(follow(page, FotografIslemActivity.class));
        assertEquals(0, comments(page).getAdapter().getCount());
    }

    @Test
    public void ownPhotoIsDeletedAfterYesAndLeavesTheGrid() {
        FotografIslemActivity page = openPhoto("901");
        page.findViewById(R.id.foto_islem_lin_delete).performClick();
        assertEquals("Are You Sure?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        yes();

        // A confirmed delete returns to the grid with a Successful toast. The grid goes from three
        // photos to two, and cell finds no row with Ix 901.
        FotoGridActivity grid = follow(page, FotoGridActivity.class);
        assertEquals("Successful", ShadowToast.getTextOfLatestToast());
        assertEquals(2, gridView(grid).getAdapter().getCount());
        assertNull(cell(grid, "901"));
    }

    @Test
    public void photoRequestsCarryTheTokenOnlyOverHttps() {
        // Runs a comment delete and an unlike on photo 903, then expects no Share.aspx request
        // carrying TokenId among the requests Backend records as plain.
        FotografIslemActivity page = openPhoto("903");
        comment(page, 0).performClick();
        yes();
        page = loaded(follow(page, FotografIslemActivity.class));
        assertEquals(0, comments(page).getAdapter().getCount());
        // Photo 903 starts liked by this member, so the click below exercises the unlike path.
        assertEquals("You like this", text(page, R.id.foto_islem_Like_text));
        page.findViewById(R.id.foto_islem_lin_like).performClick();
        page = loaded(follow(page, FotografIslemActivity.class));
        assertEquals("Like", text(page, R.id.foto_islem_Like_text));

        List<String> plain = Backend.plainRequests().stream()
                .filter(r -> r.contains("Share.aspx") && r.contains("TokenId=")).collect(Collectors.toList());
        assertEquals(List.of(), plain);
    }

    @Test
    public void failedLikeUnlikeAndDeleteLeaveThePageAsItWas() {
        // Each of the three failures is set before its page is opened, and each uses a new page.
        // The page must keep its label and start no activity.
        Backend.failOp("Like");
        FotografIslemActivity page = openPhoto("902");
        page.findViewById(R.id.foto_islem_lin_like).performClick();
        // The failure arrives asynchronously. Asserting straight after the click would pass even
        // if the page changed later, so the answer is awaited first.
        answered("Like");
        assertEquals("Like", text(page, R.id.foto_islem_Like_text));
        assertNull(shadowOf(page).getNextStartedActivity());

        Backend.failOp("UnLike");
        page = openPhoto("903");
        page.findViewById(R.id.foto_islem_lin_like).performClick();
        answered("UnLike");
        assertEquals("You like this", text(page, R.id.foto_islem_Like_text));
        assertNull(shadowOf(page).getNextStartedActivity());

        Backend.failOp("DeletePhoto");
        page = openPhoto("901");
        page.findViewById(R.id.foto_islem_lin_delete).performClick();
        yes();
        answered("DeletePhoto");
        assertNull(shadowOf(page).getNextStartedActivity());
        // A failed delete must neither open the grid nor close the page.
        assertFalse(page.isFinishing());
    }

    @Test
    public void aFailedCommentKeepsThePageAndSaysSo() {
        Backend.failOp("SendComment");
        FotografIslemActivity page = openPhoto("902");
        page.findViewById(R.id.foto_islem_lin_comment).performClick();
        ((EditText) page.findViewById(R.id.foto_islem_yorum_edit)).setText("Cok guzel");
        page.findViewById(R.id.foto_islem_yorum_button).performClick();
        answered("SendComment");
        // The generic error string is shown, and the typed comment stays in the box.
        assertEquals(page.getString(R.string.str_hata), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        assertEquals("Cok guzel", ((EditText) page.findViewById(R.id.foto_islem_yorum_edit)).getText().toString());
    }

    /** Waits until the page's request of that Op is answered and its answer handled. */
    private static void answered(String op) {
        // The cast exposes the pool's active count and queue, which the plain Executor type does
        // not.
        ThreadPoolExecutor executor = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // All three conditions must hold: the request was seen, no task is running, and none is
        // queued. The trailing & ends the Op name, so a longer Op that starts with the same
        // letters does not count.
        waitFor(op + " answered", () -> Backend.requests().stream().anyMatch(r -> r.contains("Op=" + op + "&"))
                && executor.getActiveCount() == 0 && executor.getQueue().isEmpty());
        // The answer's handling is posted to the main thread, and idling the main looper runs it
        // before the test reads the page.
        ShadowLooper.idleMainLooper();
    }

    /** Opens the photo with that Ix from the grid. */
    private FotografIslemActivity openPhoto(String ix) {
        // A new grid is launched on every call, so a test can open several photos in turn.
        FotoGridActivity grid = launch(FotoGridActivity.class);
        cell(grid, ix).performClick();
        return loaded(follow(grid, FotografIslemActivity.class));
    }

    /** The grid's cell of that photo once the list is in, or null. */
    private static View cell(FotoGridActivity grid, String ix) {
        GridView gridView = gridView(grid);
        waitFor("photo list", () -> gridView.getAdapter() != null);
        for (int i = 0; i < gridView.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a new row each time, so a cell exists
            // even if the grid has not laid it out.
            View cell = gridView.getAdapter().getView(i, null, gridView);
            if (text(cell, R.id.foto_grid_row_Ix_text).equals(ix)) {
                return cell;
            }
        }
        // Returns null when no row's Ix matches, which the deleted-photo check relies on.
        return null;
    }

    private static GridView gridView(FotoGridActivity grid) {
        return grid.findViewById(R.id.foto_gridView);
    }

    private static FotografIslemActivity loaded(FotografIslemActivity page) {
        // A page counts as loaded only once both backend answers are in: the comment adapter is
        // set and the owner name is not empty.
        waitFor("owner and comments", () -> comments(page).getAdapter() != null
                && text(page, R.id.foto_islem_OwnerName_text).length() > 0);
        return page;
    }

    private static ListView comments(FotografIslemActivity page) {
        return page.findViewById(R.id.foto_islem_listView);
    }

    private static View comment(FotografIslemActivity page, int position) {
        // Builds a new row view for that position, like cell does, instead of reading a laid-out
        // child.
        return comments(page).getAdapter().getView(position, null, comments(page));
    }

    private static void yes() {
        // Takes whichever alert was shown last, so it must follow directly after the click that
        // opens the confirmation.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static String text(Activity activity, int id) {
        // android.R.id.content is the root of the activity's content, so the lookup reuses the
        // View overload.
        return text(activity.findViewById(android.R.id.content), id);
    }

    private static String text(View root, int id) {
        // The view must exist and be a TextView. Otherwise the lookup throws instead of returning
        // text.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
