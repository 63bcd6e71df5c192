/*
 * Binds the list of string maps built by FotoGridActivity to grid cells. Each cell is a square a
 * third of Variables.SCREEN_WIDTH wide, showing the small photo, rounded and rotated by Picasso,
 * plus the row's text fields. Tapping a cell stores the share index and full photo URL in
 * Variables, opens FotografIslemActivity with the row's fields as extras, and finishes the hosting
 * activity. The nested RoundedTransformation clips each loaded bitmap to a rounded rectangle.
 */
package com.syteto.fotograf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syteto.foto_paylas.ImageLoader;
import com.syteto.tusba.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.HashMap;

import tools.Variables;
import com.syteto.foto_paylas.FotografIslemActivity;

public class FotoGridAdapter extends BaseAdapter{

    ImageLoader imageLoader;

    Context context;

    LinearLayout
            foto_grid_row_main_lin,
            foto_grid_item;

    TextView
            foto_grid_row_Ix_text,
            foto_grid_row_Description_text,
            foto_grid_row_CustomerIx_text,
            foto_grid_row_CustomerId_text,
            foto_grid_row_CreateDateTime_text,
            foto_grid_row_IsLike_text,
            foto_grid_row_Like_Count_text,
            foto_grid_row_Comment_Count_text;

    ImageView
            foto_grid_row_like_image,
            foto_grid_row_comment_image,
            foto_grid_row_back_image;



    ArrayList<HashMap<String,String>> hashMapArrayList;

    /**
     * One map shared by all cells and overwritten on every getView call, so after binding it holds
     * whichever row was drawn last.
     */
    HashMap<String,String> hashMap = new HashMap<String,String>();

    /**
     * Keeps the caller's list itself; getCount reads its size on every call.
     */
    public FotoGridAdapter(Context context, ArrayList<HashMap<String, String>> hashMapArrayList) {
        this.context = context;
        this.hashMapArrayList = hashMapArrayList;
        imageLoader = new ImageLoader(context);
    }

    @Override
    public int getCount() {
        return hashMapArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are only stable while the list order is unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Always inflates a new cell and ignores any recycled convertView, so every call looks up
        // all child views again.
        convertView = layoutInflater.inflate(R.layout.foto_grid_item, parent, false);

        hashMap = hashMapArrayList.get(position);

        foto_grid_row_Ix_text = (TextView) convertView.findViewById(R.id.foto_grid_row_Ix_text);
        foto_grid_row_Description_text = (TextView) convertView.findViewById(R.id.foto_grid_row_Description_text);
        foto_grid_row_CustomerIx_text = (TextView) convertView.findViewById(R.id.foto_grid_row_CustomerIx_text);
        foto_grid_row_CustomerId_text = (TextView) convertView.findViewById(R.id.foto_grid_row_CustomerId_text);
        foto_grid_row_CreateDateTime_text = (TextView) convertView.findViewById(R.id.foto_grid_row_CreateDateTime_text);
        foto_grid_row_IsLike_text = (TextView) convertView.findViewById(R.id.foto_grid_row_IsLike_text);
        foto_grid_row_Like_Count_text = (TextView) convertView.findViewById(R.id.foto_grid_row_Like_Count_text);
        foto_grid_row_Comment_Count_text = (TextView) convertView.findViewById(R.id.foto_grid_row_Comment_Count_text);

        foto_grid_row_like_image = (ImageView) convertView.findViewById(R.id.foto_grid_row_like_image);
        foto_grid_row_comment_image = (ImageView) convertView.findViewById(R.id.foto_grid_row_comment_image);
        foto_grid_row_back_image = (ImageView) convertView.findViewById(R.id.foto_grid_row_back_image);

        foto_grid_row_main_lin = (LinearLayout) convertView.findViewById(R.id.foto_grid_row_main_lin);
        foto_grid_item = (LinearLayout) convertView.findViewById(R.id.foto_grid_item);

        // square cells, three per screen width
        try{
            AbsListView.LayoutParams lp;
            // The -1 leaves a pixel of room per cell: a SCREEN_WIDTH of 1080 gives 1080/3-1 = 359
            // px squares. Any exception is only logged, and the cell keeps its inflated size.
            lp = new AbsListView.LayoutParams((Variables.SCREEN_WIDTH/3)-1, (Variables.SCREEN_WIDTH/3)-1);
            foto_grid_item.setLayoutParams(lp);
        }catch(Exception e){
            Log.e("EXCEPTION_FOTO_GRID",e.toString());
        }

        // Corner radius 10 with no margin, so the whole image is kept and only its corners are
        // clipped.
        Picasso.with(context).load(hashMap.get("SmallPhotoUrl")).transform(new RoundedTransformation(10, 0)).rotate(90).into(foto_grid_row_back_image);
        Log.i("URL_SMALL_FOTO",hashMap.get("SmallPhotoUrl"));

        foto_grid_row_Ix_text.setText(hashMap.get("Ix"));
        foto_grid_row_Description_text.setText(hashMap.get("Description"));
        foto_grid_row_CustomerIx_text.setText(hashMap.get("CustomerIx"));
        foto_grid_row_CustomerId_text.setText(hashMap.get("CustomerId"));
        foto_grid_row_CreateDateTime_text.setText(hashMap.get("CreateDateTime"));
        foto_grid_row_IsLike_text.setText(hashMap.get("IsLike"));
        foto_grid_row_Like_Count_text.setText(hashMap.get("LikeCount"));
        foto_grid_row_Comment_Count_text.setText(hashMap.get("CommentCount"));

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Looks the row up again by position, because the shared hashMap field by now
                // holds whichever cell was bound last.
                hashMap = hashMapArrayList.get(position);

                // Stored as a ready query fragment: an Ix of "42" becomes "&ShareIx=42".
                Variables.SHARE_IX = "&ShareIx="+hashMap.get("Ix");

                Variables.PHOTO_URL = hashMap.get("PhotoUrl");

                Intent foto_islem_intent = new Intent(context, FotografIslemActivity.class);

                foto_islem_intent.putExtra("PhotoUrl",hashMap.get("PhotoUrl"));
                foto_islem_intent.putExtra("Description",hashMap.get("Description"));
                foto_islem_intent.putExtra("LikeCount",hashMap.get("LikeCount"));

                foto_islem_intent.putExtra("Ix",hashMap.get("Ix"));
                foto_islem_intent.putExtra("IsLike",hashMap.get("IsLike"));
                foto_islem_intent.putExtra("LikeCount",hashMap.get("LikeCount"));
                foto_islem_intent.putExtra("CustomerId",hashMap.get("CustomerId"));
                foto_islem_intent.putExtra("CustomerIx",hashMap.get("CustomerIx"));
                foto_islem_intent.putExtra("CreateDateTime",hashMap.get("CreateDateTime"));

                Variables.IS_FROM_BILGILERIM = false;

                // The context must be an Activity; the cast below throws for any other Context.
                context.startActivity(foto_islem_intent);
                ((Activity)context).finish();
            }
        });

        return convertView;
    }

    /**
     * Draws the source through a shader into a new bitmap so that everything outside the rounded
     * rectangle is transparent.
     */
    public class RoundedTransformation implements Transformation {
        private final int radius;
        private final int margin;

        public RoundedTransformation(final int radius, final int margin) {
            this.radius = radius;
            this.margin = margin;
        }

        @Override
        public Bitmap transform(final Bitmap source) {
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            // The CLAMP tile mode stretches edge pixels if the rectangle extends past the source,
            // which does not happen here because it lies within the bitmap's bounds.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

            // ARGB_8888 keeps the alpha channel, so the cut corners stay transparent.
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            // The margin insets the rectangle on every side; with a margin of 0 it covers the full
            // bitmap.
            canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), radius, radius, paint);

            // Picasso requires a transformation that returns a new bitmap to recycle the source it
            // was given.
            if (source != output) {
                source.recycle();
            }

            return output;
        }

        @Override
        public String key() {
            // Picasso uses this string as part of the cache key for transformed images.
            return "rounded";
        }
    }
}
