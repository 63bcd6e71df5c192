/*
 * Tests the shared-photo grid and the two ways into sharing, the camera screen and the gallery
 * picker, both of which end on the share screen. A fake MediaStore provider is registered before
 * each test. It writes a file path into a content Uri's path query parameter and returns it as the
 * DATA column, so a real file can be traced from the capture or pick intent to the bitmap the
 * share screen decodes. writePicture creates a small JPEG at that path, and shownPicture reads
 * back the path recorded for the shown bitmap. Other tests check that guests and guide vouchers
 * are refused with an alert and that tokened grid requests stay off plain HTTP.
 */
package com.syteto.fotograf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syteto.AppTestCase;
import com.syteto.tusba.MainActivity;
import com.syteto.tusba.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import backend.Backend;
import tools.MySharedPreferences;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class FotoGridTest extends AppTestCase {

    @Before
    public void deviceHasAMediaStore() {
        // Registers the fake under the real MediaStore authority, so the app's content queries for
        // images reach it in every test.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * The device's MediaStore, as far as the camera and the gallery use it: a scanned file gets a
     * content Uri whose DATA column names that file. (For an app targeting SDK 22, Android scans the
     * file Uri given to the camera and hands the camera that content Uri instead.)
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * Every file gets the same row id 1, and only the path parameter tells files apart.
         * Uri.encode escapes the slashes, so /x/a.jpg travels as %2Fx%2Fa.jpg and
         * getQueryParameter decodes it back.
         */
        static Uri uriOf(File file) {
            return Uri.parse("content://media/external/images/media/1?path=" + Uri.encode(file.getPath()));
        }

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            // Ignores the method name and extras, treats path as a file path, and returns that
            // file's content Uri under EXTRA_STREAM.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, uriOf(new File(path)));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores projection, selection and order, and returns one row whose DATA is the
            // decoded path. Any caller reading DATA from the first row therefore gets the original
            // file path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{uri.getQueryParameter("path")});
            return cursor;
        }

        /**
         * The other operations are inert: nothing is stored, insert yields null, delete and update
         * change no rows, and every Uri reports image/jpeg.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void mainTileOpensTheGridOfSharedPhotos() {
        signInAs("200101", "Ahmet", "Yilmaz", "V12345");
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.mainLinFotoPaylas).performClick();
        GridView grid = loaded(follow(main, FotoGridActivity.class));

        // Three columns and three fixture photos. Position 0 holds the newest one, with one like.
        assertEquals(3, grid.getNumColumns());
        assertEquals(3, grid.getAdapter().getCount());
        View newest = grid.getAdapter().getView(0, null, grid);
        assertEquals("Kaleici sokaklari", text(newest, R.id.foto_grid_row_Description_text));
        assertEquals("1", text(newest, R.id.foto_grid_row_Like_Count_text));
        ImageView thumbnail = newest.findViewById(R.id.foto_grid_row_back_image);
        // Thumbnails load asynchronously, so the drawable is polled.
        waitFor("thumbnail", () -> thumbnail.getDrawable() != null);
    }

    @Test
    public void cameraPictureIsSharedWithItsDescriptionAndListed() throws Exception {
        signInAs("200101", "Ahmet", "Yilmaz", "V12345");
        FotoGridActivity grid = launch(FotoGridActivity.class);
        // Waits for the first list load to finish, so the later count of four is measured against
        // a loaded list of three.
        loaded(grid);
        grid.findViewById(R.id.foto_grid_lin_sen_de_paylas).performClick();
        KameraActivity kamera = follow(grid, KameraActivity.class);

        // The camera app writes its picture into the file behind EXTRA_OUTPUT and answers RESULT_OK.
        Intent capture = shadowOf(kamera).getNextStartedActivity();
        // The EXTRA_OUTPUT Uri was built through the fake provider, so its path parameter names
        // the file the camera is expected to fill.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File picture = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getQueryParameter("path"));
        writePicture(picture);
        // The result carries no data intent, so the camera screen must find the picture through
        // the file it handed out.
        shadowOf(kamera).receiveResult(capture, Activity.RESULT_OK, null);
        FotoPaylasActivity paylas = follow(kamera, FotoPaylasActivity.class);
        assertEquals(picture.getPath(), shownPicture(paylas));

        ((EditText) paylas.findViewById(R.id.foto_paylas_editText)).setText("Tekne & deniz");
        paylas.findViewById(R.id.foto_paylas_button).performClick();
        // Sharing returns to the grid, now with four photos and the new description first.
        GridView listed = loaded(follow(paylas, FotoGridActivity.class));

        assertEquals(4, listed.getAdapter().getCount());
        View newest = listed.getAdapter().getView(0, null, listed);
        assertEquals("Tekne & deniz", text(newest, R.id.foto_grid_row_Description_text));
        // Backend.upload returns the bytes received under that file name. Equality shows that the
        // picture was sent unchanged.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Backend.upload(picture.getName()));
        ImageView thumbnail = newest.findViewById(R.id.foto_grid_row_back_image);
        waitFor("thumbnail of the new photo", () -> thumbnail.getDrawable() != null);
    }

    @Test
    public void cancelledCameraLeadsBackToTheGrid() {
        signInAs("200101", "Ahmet", "Yilmaz", "V12345");
        KameraActivity kamera = launch(KameraActivity.class);
        Intent capture = shadowOf(kamera).getNextStartedActivity();
        shadowOf(kamera).receiveResult(capture, Activity.RESULT_CANCELED, null);
        // A cancelled capture leads back to the grid with its three photos unchanged.
        assertEquals(3, loaded(follow(kamera, FotoGridActivity.class)).getAdapter().getCount());
    }

    @Test
    public void galleryPickOpensTheShareScreenWithThatPicture() throws Exception {
        signInAs("200101", "Ahmet", "Yilmaz", "V12345");
        FotoGridActivity grid = launch(FotoGridActivity.class);
        // This grid's gallery button starts ACTION_PICK directly, without a chooser.
        grid.findViewById(R.id.foto_grid_lin_galeri).performClick();
        Intent pick = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The gallery answers with the MediaStore Uri of the chosen picture.
        File picture = new File(context().getCacheDir(), "secilen.jpg");
        writePicture(picture);
        // The share screen has to resolve this content Uri through the provider's DATA column to
        // reach the file path.
        shadowOf(grid).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(MediaProvider.uriOf(picture)));

        FotoPaylasActivity paylas = follow(grid, FotoPaylasActivity.class);
        assertEquals(picture.getPath(), shownPicture(paylas));
    }

    @Test
    public void guestsAreAskedToSignInAndGuideVouchersRefused() {
        // No member is signed in. Both share buttons must show the sign-in alert and start
        // nothing.
        FotoGridActivity grid = launch(FotoGridActivity.class);
        for (int id : new int[]{R.id.foto_grid_lin_sen_de_paylas, R.id.foto_grid_lin_galeri}) {
            grid.findViewById(id).performClick();
            assertEquals("Please sign in to share photos.", message(ShadowAlertDialog.getLatestAlertDialog()));
            assertNull(shadowOf(grid).getNextStartedActivity());
        }

        // The second identity uses the kind of voucher this test refuses. Both buttons then show
        // the Guide alert instead of opening anything.
        signInAs("300202", "Elif", "Demir", "r777");
        grid = launch(FotoGridActivity.class);
        for (int id : new int[]{R.id.foto_grid_lin_sen_de_paylas, R.id.foto_grid_lin_galeri}) {
            grid.findViewById(id).performClick();
            assertEquals("Guide", message(ShadowAlertDialog.getLatestAlertDialog()));
            assertNull(shadowOf(grid).getNextStartedActivity());
        }
    }

    @Test
    public void photoListAsksWithTheTokenOverHttpsOnly() {
        signInAs("200101", "Ahmet", "Yilmaz", "V12345");
        // Loading the grid is enough to issue the tokened list request that the filter checks.
        assertEquals(3, loaded(launch(FotoGridActivity.class)).getAdapter().getCount());
        List<String> plain = Backend.plainRequests().stream()
                .filter(r -> r.contains("Share.aspx") && r.contains("TokenId=")).collect(Collectors.toList());
        assertEquals(List.of(), plain);
    }

    @Test
    public void galleryAsksTheStoredMemberNotAnEarlierChoice() {
        // A family-member choice the server refused leaves that number in Variables.MUS_NO only.
        signInAs("200101", "Ahmet", "Yilmaz", "V12345");
        // Only the stored member number is removed. The gallery must still answer with the sign-in
        // alert, so it has to read the preference rather than an earlier in-memory value.
        new MySharedPreferences().deletePreferences(context(), "MUS NO");
        FotoGridActivity grid = launch(FotoGridActivity.class);
        grid.findViewById(R.id.foto_grid_lin_galeri).performClick();
        assertEquals("Please sign in to share photos.", message(ShadowAlertDialog.getLatestAlertDialog()));
        assertNull(shadowOf(grid).getNextStartedActivity());
    }

    @Test
    public void sharedPhotosGridsGalleryButtonOpensThePicker() throws Exception {
        signInAs("200101", "Ahmet", "Yilmaz", "V12345");
        // A different grid class, in the foto_paylas package. Its gallery button wraps ACTION_PICK
        // in an ACTION_CHOOSER, with the pick intent carried as EXTRA_INTENT.
        com.syteto.foto_paylas.FotoGridActivity grid = launch(com.syteto.foto_paylas.FotoGridActivity.class);
        grid.findViewById(R.id.foto_grid_lin_galeri).performClick();
        Intent chooser = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File picture = new File(context().getCacheDir(), "secilen.jpg");
        writePicture(picture);
        // The result is delivered against the chooser intent, since that is the intent that was
        // started. It still opens the share screen with the chosen file.
        shadowOf(grid).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(MediaProvider.uriOf(picture)));
        assertEquals(picture.getPath(), shownPicture(follow(grid, FotoPaylasActivity.class)));
    }

    private static GridView loaded(Activity grid) {
        GridView gridView = grid.findViewById(R.id.foto_gridView);
        waitFor("photo list", () -> gridView.getAdapter() != null);
        return gridView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /** The file the share screen's picture was decoded from. */
    private static String shownPicture(Activity paylas) {
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) paylas.findViewById(R.id.foto_paylas_imageView)).getDrawable();
        // getCreatedFromPath gives the file path recorded when the bitmap was decoded, so it shows
        // which file the screen actually loaded.
        return shadowOf(shown.getBitmap()).getCreatedFromPath();
    }

    private static void writePicture(File file) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            // An 8×6 ARGB bitmap compressed as JPEG at quality 90 is tiny but still a real JPEG
            // that the share screen can decode.
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
