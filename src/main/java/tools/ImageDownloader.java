package tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

/**
 * Loads a picture from a URL into an ImageView through Picasso. BITMAP_CORNER is the corner radius
 * of the next downloads; 0 keeps the picture square.
 */
public class ImageDownloader {

    public static int BITMAP_CORNER = 0;

    public void download(String url, ImageView imageView) {
        download(imageView.getContext(), url, imageView);
    }

    public void download(Context context, String url, ImageView imageView) {
        final int corner = BITMAP_CORNER;
        if (corner <= 0) {
            Picasso.with(context).load(url).into(imageView);
            return;
        }
        Picasso.with(context).load(url).transform(new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                Bitmap rounded = ImageHelper.getRoundedCornerBitmap(source, corner);
                source.recycle();
                return rounded;
            }

            @Override
            public String key() {
                return "corner" + corner;
            }
        }).into(imageView);
    }
}
