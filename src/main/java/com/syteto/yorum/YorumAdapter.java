/*
 * Binds a list of comments to list rows for a screen whose first row shows a picture and whose
 * other rows each show one comment. Position 0 is inflated from the image layout and loads the
 * picture named by Variables.YORUM_PICTURE. Every other position uses the comment layout and is
 * filled from the YorumData at that index, so the list must hold a placeholder at index 0, as
 * YorumParser adds. Row views are recycled through view holders stored in each view's tag. On rows
 * written by the signed-in customer a delete control appears; it records the comment's Ix in
 * Variables.YORUM_IX and calls makeDeleteAlert on the hosting YorumActivity.
 */
package com.syteto.yorum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cuubonandroid.sugaredlistanimations.GPlusListAdapter;
import com.cuubonandroid.sugaredlistanimations.SpeedScrollListener;
import com.syteto.tusba.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import tools.MySharedPreferences;
import tools.Variables;
import tools.ImageDownloader;

public class YorumAdapter extends GPlusListAdapter {

    private Context context;
    /**
     * getCount, getItem and getRowView all read this field, so the count includes the placeholder
     * at index 0.
     */
    private ArrayList<YorumData> yorumDataArrayList;
    private ImageDownloader imageDownloader = new ImageDownloader();


    public YorumAdapter(Context context, SpeedScrollListener scrollListener, ArrayList<YorumData> yorumDataArrayList) {
        super(context, scrollListener, yorumDataArrayList);
        this.context = context;
        this.yorumDataArrayList = yorumDataArrayList;
    }

    @Override
    public int getCount() {
        return yorumDataArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return yorumDataArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // the first row is the header image, all others are comments
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        // With two types, the list hands back for recycling only a view of the same layout, so a
        // header view is never cast to a YorumViewHolder.
        return 2;
    }

    @Override
    protected View getRowView(final int position, View view, final ViewGroup viewGroup) {
        int type = getItemViewType(position);
        View rowView;
        // Fetched for both types; at position 0 it is the placeholder, and none of its values are
        // shown.
        final YorumData rowData = yorumDataArrayList.get(position);

        if (type == 0) {
            final ImageViewHolder imageViewHolder;
            // A null view means there is nothing to recycle, so the layout is inflated and its
            // child views are looked up once and kept in the tag; a recycled view of the same type
            // reuses that holder.
            if (view == null) {
                rowView = LayoutInflater.from(context).inflate(R.layout.yorum_adp_image_row, viewGroup, false);
                imageViewHolder = new ImageViewHolder();
                imageViewHolder.yorum_adp_image = (ImageView) rowView.findViewById(R.id.yorum_adp_image);
                rowView.setTag(imageViewHolder);
            } else {
                rowView = view;
                imageViewHolder = (ImageViewHolder) rowView.getTag();
            }

            Picasso.with(context).load("http://app.example/Content/Upload/Images/Medium/" + Variables.YORUM_PICTURE).into(imageViewHolder.yorum_adp_image);

        } else {

            final YorumViewHolder yorumViewHolder;
            if (view == null) {
                rowView = LayoutInflater.from(context).inflate(R.layout.yorum_adapter_row, viewGroup, false);
                yorumViewHolder = new YorumViewHolder();

                yorumViewHolder.yorum_adp_row_ratingBar = (RatingBar) rowView.findViewById(R.id.yorum_adp_row_ratingBar);
                yorumViewHolder.yorum_img_adp_row_imageView = (ImageView) rowView.findViewById(R.id.yorum_img_adp_row_imageView);
                yorumViewHolder.yorum_adp_row_Ix_textView = (TextView) rowView.findViewById(R.id.yorum_adp_row_Ix_textView);
                yorumViewHolder.yorum_adp_row_Comment_textView = (TextView) rowView.findViewById(R.id.yorum_adp_row_Comment_textView);
                yorumViewHolder.yorum_adp_row_Rating_textView = (TextView) rowView.findViewById(R.id.yorum_adp_row_Rating_textView);
                yorumViewHolder.yorum_adp_row_CustomerId_textView = (TextView) rowView.findViewById(R.id.yorum_adp_row_CustomerId_textView);
                yorumViewHolder.yorum_adp_row_CommentTime_textView = (TextView) rowView.findViewById(R.id.yorum_adp_row_CommentTime_textView);
                yorumViewHolder.yorum_adp_row_PictureUrl_Small_textView = (TextView) rowView.findViewById(R.id.yorum_adp_row_PictureUrl_Small_textView);
                yorumViewHolder.yorum_adp_row_CommentarName_textView = (TextView) rowView.findViewById(R.id.yorum_adp_row_CommentarName_textView);
                yorumViewHolder.yorum_adp_row_lin_delete = (LinearLayout) rowView.findViewById(R.id.yorum_adp_row_lin_delete);

                rowView.setTag(yorumViewHolder);
            } else {
                rowView = view;
                yorumViewHolder = (YorumViewHolder) rowView.getTag();
            }

            // Rating must be a numeric string, since parseDouble throws NumberFormatException
            // otherwise; "4" becomes 4.0 stars.
            yorumViewHolder.yorum_adp_row_ratingBar.setRating((float) Double.parseDouble(rowData.getRating()));
            yorumViewHolder.yorum_adp_row_Ix_textView.setText(rowData.getIx());
            yorumViewHolder.yorum_adp_row_Comment_textView.setText(rowData.getComment());
            yorumViewHolder.yorum_adp_row_Rating_textView.setText(rowData.getRating());
            yorumViewHolder.yorum_adp_row_CustomerId_textView.setText(rowData.getCustomerId());
            // Reorders a timestamp laid out as yyyy-MM-dd, any separator, then HH:mm. Characters
            // 8-10 give the day, 5-7 the month, 0-4 the year and 11-16 the time, producing
            // dd.MM.yyyy  HH:mm. A string shorter than 16 characters throws
            // StringIndexOutOfBoundsException.
            yorumViewHolder.yorum_adp_row_CommentTime_textView.setText(rowData.getCommentTime().substring(8, 10) + "." + rowData.getCommentTime().substring(5, 7) + "." + rowData.getCommentTime().substring(0, 4) + "  " + rowData.getCommentTime().substring(11, 16));
            yorumViewHolder.yorum_adp_row_PictureUrl_Small_textView.setText(rowData.getPictureUrl_Small());
            yorumViewHolder.yorum_adp_row_CommentarName_textView.setText(rowData.getCommenterName());

            // only the author of a comment may delete it
            MySharedPreferences mySharedPreferences = new MySharedPreferences();
            // The customer number is reread from preferences on every bind and written into the
            // shared Variables.MUS_NO, so any other reader of that field sees the latest stored
            // value.
            Variables.MUS_NO = mySharedPreferences.loadPreferences(context, "MUS NO");
            if (rowData.getCustomerId().equals(Variables.MUS_NO)) {
                yorumViewHolder.yorum_adp_row_lin_delete.setVisibility(View.VISIBLE);
                // the control deletes this row's comment without its row being tapped first
                yorumViewHolder.yorum_adp_row_lin_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chosen comment's Ix travels through the shared field because
                        // makeDeleteAlert takes no argument; the cast requires the adapter's
                        // context to be a YorumActivity.
                        Variables.YORUM_IX = rowData.getIx();
                        ((YorumActivity) context).makeDeleteAlert();
                    }
                });
            } else {
                // A recycled view may come from a row that showed the control, so it must be
                // hidden explicitly here.
                yorumViewHolder.yorum_adp_row_lin_delete.setVisibility(View.GONE);
            }
        }

        return rowView;
    }


    public void setYorumDataArrayList(ArrayList<YorumData> yorumDataArrayList) {
        // Only this field is replaced; the methods above read it, so the new list takes effect on
        // their next calls.
        this.yorumDataArrayList = yorumDataArrayList;
    }

    /**
     * Caches the comment row's child views so findViewById runs only when a row is first inflated.
     */
    static class YorumViewHolder {
        //yorum_adapter_row.xml
        RatingBar yorum_adp_row_ratingBar;
        ImageView yorum_img_adp_row_imageView;
        TextView yorum_adp_row_Ix_textView, yorum_adp_row_Comment_textView, yorum_adp_row_Rating_textView, yorum_adp_row_CustomerId_textView, yorum_adp_row_CommentTime_textView, yorum_adp_row_PictureUrl_Small_textView, yorum_adp_row_CommentarName_textView;
        LinearLayout yorum_adp_row_lin_delete;
    }

    static class ImageViewHolder {
        //yorum_adp_image_row.xml
        ImageView yorum_adp_image;
    }

    private void setImage(YorumViewHolder yorumViewHolder, String PictureUrl_Small) {
        // The corner setting is a static field shared by every ImageDownloader, so it is set right
        // before the download that needs it.
        ImageDownloader.BITMAP_CORNER = 500;
        imageDownloader.download(context, PictureUrl_Small, yorumViewHolder.yorum_img_adp_row_imageView);
    }

}
