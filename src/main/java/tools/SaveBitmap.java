package tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Keeps downloaded pictures in the app's files folder so they can be shown offline.
 */
public class SaveBitmap {

    /**
     * Downloads the picture in the background and saves it as name + ".jpg".
     */
    public static void imageDownload(final Context context, final String url, final String name) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try (InputStream inputStream = new URL(url).openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), name + ".jpg"))) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                } catch (Exception e) {
                    Log.e("SAVE_BITMAP", "EXCEPTION: " + e.toString());
                }
                return null;
            }
        }.execute();
    }

    /**
     * Shows a picture saved under the given file name; leaves the view as it is when there is none.
     */
    public static void setBitmap(Context context, ImageView imageView, String name) {
        File file = new File(context.getFilesDir(), name);
        if (file.exists()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        }
    }
}
