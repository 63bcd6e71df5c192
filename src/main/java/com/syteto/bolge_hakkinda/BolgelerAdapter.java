/*
 * Feeds a list view with region rows, each showing an index, a header, an optional short
 * description and a rounded thumbnail. The same list goes to the GPlusListAdapter base, which
 * calls getRowView for each visible position and passes a recycled view when one exists.
 * getRowView reuses the views cached in BolgelerViewHolder and fills in the texts. It then builds
 * the thumbnail address from a shared static base plus the row's picture name and asks Picasso to
 * load it through RoundedTransformation. Picasso fetches the picture off the UI thread and sets it
 * later, so binding returns before the picture appears.
 */
package com.syteto.bolge_hakkinda;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cuubonandroid.sugaredlistanimations.GPlusListAdapter;
import com.cuubonandroid.sugaredlistanimations.SpeedScrollListener;
import com.syteto.tusba.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

import tools.Variables;
import tools.ImageDownloader;

public class BolgelerAdapter extends GPlusListAdapter {

    private Context context;
    /**
     * Rows are read from this list by position in getCount, getItem and getRowView.
     */
    private ArrayList<BolgelerData> bolgelerDataArrayList;
    private ImageDownloader imageDownloader = new ImageDownloader();

    public BolgelerAdapter(Context context, SpeedScrollListener mListener, ArrayList<BolgelerData> bolgelerDataArrayList) {
        super(context, mListener, bolgelerDataArrayList);
        this.context = context;
        this.bolgelerDataArrayList = bolgelerDataArrayList;
    }

    @Override
    public int getCount() {
        return bolgelerDataArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return bolgelerDataArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to an item only while the list order
        // stays the same.
        return position;
    }

    @Override
    protected View getRowView(int position, View convertView, ViewGroup parent) {
        BolgelerData bolgelerData = bolgelerDataArrayList.get(position);
        BolgelerViewHolder bolgelerViewHolder;
        // A null convertView means no recycled row is available. The code inflates one, looks up
        // its five child views once, and keeps them in the tag so later binds skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.bolge_hakkinda_adapter_row, parent, false);
            bolgelerViewHolder = new BolgelerViewHolder();

            bolgelerViewHolder.bolgeler_img_adp_row_imageView = (ImageView) convertView.findViewById(R.id.bolgeler_img_adp_row_imageView);
            bolgelerViewHolder.bolgeler_img_adp_row_right_imageView = (ImageView) convertView.findViewById(R.id.bolgeler_img_adp_row_right_imageView);
            bolgelerViewHolder.bolgeler_img_adp_row_Ix_textView = (TextView) convertView.findViewById(R.id.bolgeler_img_adp_row_Ix_textView);
            bolgelerViewHolder.bolgeler_img_adp_row_header_textView = (TextView) convertView.findViewById(R.id.bolgeler_img_adp_row_header_textView);
            bolgelerViewHolder.bolge_img_adp_row_shortDesc_textView = (TextView) convertView.findViewById(R.id.bolge_img_adp_row_shortDesc_textView);
            convertView.setTag(bolgelerViewHolder);
        } else {
            bolgelerViewHolder = (BolgelerViewHolder) convertView.getTag();
        }

        bolgelerViewHolder.bolgeler_img_adp_row_Ix_textView.setText(bolgelerData.getIx());
        bolgelerViewHolder.bolgeler_img_adp_row_header_textView.setText(bolgelerData.getHeader());
        // Text equal to the literal "null" counts as no description, and the view is removed from
        // the layout with GONE. The VISIBLE branch is set explicitly because a recycled row may
        // still be GONE from an earlier item.
        if (!bolgelerData.getShortDesc().equals("null")) {
            bolgelerViewHolder.bolge_img_adp_row_shortDesc_textView.setVisibility(View.VISIBLE);
            bolgelerViewHolder.bolge_img_adp_row_shortDesc_textView.setText(bolgelerData.getShortDesc());
        } else {
            bolgelerViewHolder.bolge_img_adp_row_shortDesc_textView.setVisibility(View.GONE);
        }

        // Rewrites the shared static base on every bind, so the prefix joined below is this one
        // whatever another screen stored there.
        Variables.URL_GET_PICTURE_SMALL = "http://appserver.example/Content/Upload/Images/Small/";

        try {
            // The picture name is appended as it is, because the parser has already
            // percent-encoded it when encoding succeeded.
            setImage(bolgelerViewHolder, Variables.URL_GET_PICTURE_SMALL + bolgelerData.getPictureUrl_Small());
        } catch (Exception e) {
            Log.i("EXC_BOLGE_LIST_PHOTO", e.toString());
        }

        return convertView;
    }

    /**
     * Caches a row's child views; one instance lives in the tag of each inflated row.
     */
    static class BolgelerViewHolder {
        ImageView bolgeler_img_adp_row_imageView;
        ImageView bolgeler_img_adp_row_right_imageView;
        TextView bolgeler_img_adp_row_Ix_textView;
        TextView bolgeler_img_adp_row_header_textView;
        TextView bolge_img_adp_row_shortDesc_textView;
    }

    /**
     * Replaces the list this adapter reads, but nothing here refreshes the rows already shown.
     */
    public void setBolgelerDataArrayList(ArrayList<BolgelerData> bolgelerDataArrayList) {
        this.bolgelerDataArrayList = bolgelerDataArrayList;
    }

    private void setImage(BolgelerViewHolder bolgelerViewHolder, String pictureUrl_Small) {

        try {
            // Loads asynchronously, and a recycled ImageView has its earlier request replaced by
            // this one. A margin of 0 makes the rounded rectangle cover the whole bitmap.
            Picasso.with(context)
                    .load(pictureUrl_Small)
                    .transform(new RoundedTransformation(200, 0))
                    .into(bolgelerViewHolder.bolgeler_img_adp_row_imageView);

            Log.i("URL_BOLGE_LIST_PICT", pictureUrl_Small);
        } catch (Exception e) {
            Log.i("EXC_BOLGE_LIST", e.toString());
        }
    }

    //resmi yuvarlatilmis kenarlarla ciziyor
    public class RoundedTransformation implements Transformation {
        private final int radius;
        private final int margin;

        public RoundedTransformation(final int radius, final int margin) {
            this.radius = radius;
            this.margin = margin;
        }

        /**
         * Draws the source through a clamped BitmapShader into a new ARGB_8888 bitmap of the same
         * size, so only pixels inside the rounded rectangle are painted and the rest stay
         * transparent. For example, a 300 x 200 source with margin 10 fills the rectangle from
         * (10, 10) to (290, 190).
         */
        @Override
        public Bitmap transform(final Bitmap source) {
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), radius, radius, paint);
            // createBitmap returned a new bitmap, so the source is recycled here, as Picasso
            // expects of a transformation that returns a different bitmap.
            if (source != output) {
                source.recycle();
            }
            return output;
        }

        /**
         * Picasso uses this text in its cache key, and every instance returns the same text
         * whatever its radius or margin.
         */
        @Override
        public String key() {
            return "rounded";
        }
    }

}
