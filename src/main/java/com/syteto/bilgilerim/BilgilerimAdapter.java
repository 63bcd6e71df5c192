/*
 * Supplies a list of BilgilerimData rows to an Android list view. getView inflates the row layout
 * only when no recycled view is passed in, caches its child views in a BilgilerimViewHolder kept
 * in the view's tag, then copies the record's fields into those views. HistoryType then decides,
 * first in setRowClick and then in setRowImage, the action label, icon and which views show.
 * setRowClick for RENTACAR reads the Description view's text, so the field binding must run before
 * it. The adapter holds the caller's list by reference.
 */
package com.syteto.bilgilerim;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syteto.tusba.R;

import java.util.ArrayList;

public class BilgilerimAdapter extends BaseAdapter {

    Context context;
    LayoutInflater layoutInflater;
    /**
     * getCount and getItem read this list directly, so it must not be null when the list view asks
     * for rows.
     */
    ArrayList<BilgilerimData> bilgilerimDataArrayList;

    public BilgilerimAdapter(Context context, ArrayList<BilgilerimData> bilgilerimDataArrayList) {
        this.context = context;
        this.bilgilerimDataArrayList = bilgilerimDataArrayList;
    }

    public ArrayList<BilgilerimData> getBilgilerimDataArrayList() {
        return bilgilerimDataArrayList;
    }

    /**
     * Only swaps the reference; the list view redraws after notifyDataSetChanged is called on this
     * adapter.
     */
    public void setBilgilerimDataArrayList(ArrayList<BilgilerimData> bilgilerimDataArrayList) {
        this.bilgilerimDataArrayList = bilgilerimDataArrayList;
    }

    @Override
    public int getCount() {
        return bilgilerimDataArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return bilgilerimDataArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order and change when rows are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BilgilerimViewHolder bilgilerimViewHolder;
        // Read before the try block, so a position outside the list throws here instead of being
        // ignored.
        BilgilerimData bilgilerimData = bilgilerimDataArrayList.get(position);

        // No recycled row: inflate with attachToRoot false so the list view attaches it, look each
        // child up once, and store the holder as the tag for later reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.bilgilerim_adp_row, parent, false);
            bilgilerimViewHolder = new BilgilerimViewHolder();
            bilgilerimViewHolder.bilgilerim_adp_row_Image = (ImageView) convertView.findViewById(R.id.bilgilerim_adp_row_Image);
            bilgilerimViewHolder.bilgilerim_adp_row_ratingBar = (RatingBar) convertView.findViewById(R.id.bilgilerim_adp_row_ratingBar);
            bilgilerimViewHolder.bilgilerim_adp_row_HistoryType = (TextView) convertView.findViewById(R.id.bilgilerim_adp_row_HistoryType);
            bilgilerimViewHolder.bilgilerim_adp_row_Header = (TextView) convertView.findViewById(R.id.bilgilerim_adp_row_Header);
            bilgilerimViewHolder.bilgilerim_adp_row_CreateDateTime = (TextView) convertView.findViewById(R.id.bilgilerim_adp_row_CreateDateTime);
            bilgilerimViewHolder.bilgilerim_adp_row_ActivityIx = (TextView) convertView.findViewById(R.id.bilgilerim_adp_row_ActivityIx);
            bilgilerimViewHolder.bilgilerim_adp_row_Comment = (TextView) convertView.findViewById(R.id.bilgilerim_adp_row_Comment);
            bilgilerimViewHolder.bilgilerim_adp_row_Description = (TextView) convertView.findViewById(R.id.bilgilerim_adp_row_Description);
            bilgilerimViewHolder.bilgilerim_adp_row_Rating = (TextView) convertView.findViewById(R.id.bilgilerim_adp_row_Rating);
            bilgilerimViewHolder.bilgilerim_adp_row_bApproved = (TextView) convertView.findViewById(R.id.bilgilerim_adp_row_bApproved);
            bilgilerimViewHolder.bilgilerim_adp_row_PhotoUrl = (TextView) convertView.findViewById(R.id.bilgilerim_adp_row_PhotoUrl);
            bilgilerimViewHolder.bilgilerim_adp_row_ReservationDate = (TextView) convertView.findViewById(R.id.bilgilerim_adp_row_ReservationDate);
            bilgilerimViewHolder.bilgilerim_adp_row_CommentCount = (TextView) convertView.findViewById(R.id.bilgilerim_adp_row_CommentCount);
            bilgilerimViewHolder.bilgilerim_adp_row_LikeCount = (TextView) convertView.findViewById(R.id.bilgilerim_adp_row_LikeCount);
            bilgilerimViewHolder.bilgilerim_adp_row_IsLike = (TextView) convertView.findViewById(R.id.bilgilerim_adp_row_IsLike);
            bilgilerimViewHolder.bilgilerim_adp_row_Owner = (TextView) convertView.findViewById(R.id.bilgilerim_adp_row_Owner);
            bilgilerimViewHolder.bilgilerim_adp_row_Click = (TextView) convertView.findViewById(R.id.bilgilerim_adp_row_Click);
            bilgilerimViewHolder.bilgilerim_adp_row_Ix = (TextView) convertView.findViewById(R.id.bilgilerim_adp_row_Ix);
            bilgilerimViewHolder.bil_img_adp_row_arrow_imageView = (ImageView) convertView.findViewById(R.id.bil_img_adp_row_arrow_imageView);
            bilgilerimViewHolder.bilgilerim_adp_row_PictureUrl_Medium = (TextView) convertView.findViewById(R.id.bilgilerim_adp_row_PictureUrl_Medium);
            bilgilerimViewHolder.bilgilerim_adp_row_TicketSerial = (TextView) convertView.findViewById(R.id.bilgilerim_adp_row_TicketSerial);
            bilgilerimViewHolder.bilgilerim_adp_row_TicketNo = (TextView) convertView.findViewById(R.id.bilgilerim_adp_row_TicketNo);
            bilgilerimViewHolder.bilgilerim_adp_row_TourTicketNo = (TextView) convertView.findViewById(R.id.bilgilerim_adp_row_TourTicketNo);
            bilgilerimViewHolder.bilgilerim_genel_ll = (LinearLayout) convertView.findViewById(R.id.bilgilerim_genel_ll);
            convertView.setTag(bilgilerimViewHolder);
        } else {
            // A recycled row already carries its holder, so no findViewById lookups are repeated;
            // every field below overwrites what the previous row showed.
            bilgilerimViewHolder = (BilgilerimViewHolder) convertView.getTag();
        }

        // Any exception, such as a null header or date, ends binding at that point. Views
        // not yet set keep what the recycled row showed, and the row is still returned.
        try {
            // Rating fills the rating bar here and, for RENTACAR rows, picks the currency sign in
            // setRowClick.
            bilgilerimViewHolder.bilgilerim_adp_row_ratingBar.setRating((float) bilgilerimData.getRating());
            bilgilerimViewHolder.bilgilerim_adp_row_HistoryType.setText(bilgilerimData.getHistoryType());
            // Lower-casing before makeUpperCase gives title case, e.g. "EGE TURU" becomes "Ege
            // Turu"; String.toLowerCase follows the device locale.
            bilgilerimViewHolder.bilgilerim_adp_row_Header.setText(makeUpperCase(bilgilerimData.getHeader().toLowerCase()));
            // A CreateDateTime starting with "yyyy-MM-dd" is reordered to "dd.MM.yyyy". A value
            // shorter than 10 characters is shown as sent.
            bilgilerimViewHolder.bilgilerim_adp_row_CreateDateTime.setText(bilgilerimData.getCreateDateTime().length() < 10 ? bilgilerimData.getCreateDateTime() : bilgilerimData.getCreateDateTime().substring(8, 10) + "." + bilgilerimData.getCreateDateTime().substring(5, 7) + "." + bilgilerimData.getCreateDateTime().substring(0, 4));
            bilgilerimViewHolder.bilgilerim_adp_row_ActivityIx.setText(bilgilerimData.getActivityIx());
            bilgilerimViewHolder.bilgilerim_adp_row_Comment.setText(bilgilerimData.getComment());
            bilgilerimViewHolder.bilgilerim_adp_row_Description.setText(bilgilerimData.getDescription());
            bilgilerimViewHolder.bilgilerim_adp_row_bApproved.setText(bilgilerimData.getbApproved());
            bilgilerimViewHolder.bilgilerim_adp_row_PhotoUrl.setText(bilgilerimData.getPhotoUrl());
            bilgilerimViewHolder.bilgilerim_adp_row_ReservationDate.setText(bilgilerimData.getReservationDate());
            // The counts are Strings in BilgilerimData; an int passed to setText would be taken as
            // a resource id, not shown as a number.
            bilgilerimViewHolder.bilgilerim_adp_row_CommentCount.setText(bilgilerimData.getCommentCount());
            bilgilerimViewHolder.bilgilerim_adp_row_LikeCount.setText(bilgilerimData.getLikeCount());
            bilgilerimViewHolder.bilgilerim_adp_row_IsLike.setText(bilgilerimData.getIsLike());
            bilgilerimViewHolder.bilgilerim_adp_row_Owner.setText(bilgilerimData.getOwner());
            bilgilerimViewHolder.bilgilerim_adp_row_Ix.setText(bilgilerimData.getIx());
            bilgilerimViewHolder.bilgilerim_adp_row_PictureUrl_Medium.setText(bilgilerimData.getPictureUrl_Medium());
            bilgilerimViewHolder.bilgilerim_adp_row_TicketSerial.setText(bilgilerimData.getTicketSerial());
            bilgilerimViewHolder.bilgilerim_adp_row_TourTicketNo.setText(bilgilerimData.getTourTicketNo());

            // Only the literal text "null" hides the view; a null reference shows it empty.
            if ("null".equals(bilgilerimData.getComment())) {
                bilgilerimViewHolder.bilgilerim_adp_row_Comment.setVisibility(View.GONE);
            } else {
                bilgilerimViewHolder.bilgilerim_adp_row_Comment.setVisibility(View.VISIBLE);
            }

            if ("null".equals(bilgilerimData.getDescription())) {
                bilgilerimViewHolder.bilgilerim_adp_row_Description.setVisibility(View.GONE);
            } else {
                bilgilerimViewHolder.bilgilerim_adp_row_Description.setVisibility(View.VISIBLE);
            }

            // Must come after Description is bound: RENTACAR rows build the Click label from that
            // view's text and then hide it, overriding the visibility set just above.
            setRowClick(bilgilerimViewHolder, bilgilerimData.getHistoryType(), bilgilerimData.getRating(), bilgilerimData.getDescription());
            // Runs last; a HistoryType matching none of its cases leaves the icon, arrow and
            // container as the recycled row last had them.
            setRowImage(bilgilerimViewHolder, bilgilerimData.getHistoryType());
        } catch (Exception ignore) {

        }
        // Returned even when binding stopped early, since the list view needs a view for every
        // position.
        return convertView;
    }

    /**
     * Matches HistoryType case-sensitively to pick the icon and whether the container and arrow
     * show: photo icon for SHARE and SHARELIKE, comment icon for SHARECOMMENT and COMMENT, car
     * icon without arrow for RENTACAR, and the whole container hidden for TOUR.
     */
    private void setRowImage(BilgilerimViewHolder bilgilerimViewHolder, String historyType) {
        if (historyType.equals("SHARE") || historyType.equals("SHARELIKE")) {
            bilgilerimViewHolder.bilgilerim_genel_ll.setVisibility(View.VISIBLE);
            bilgilerimViewHolder.bilgilerim_adp_row_Image.setBackgroundResource(R.drawable.bilgilerim_foto);
            bilgilerimViewHolder.bil_img_adp_row_arrow_imageView.setVisibility(View.VISIBLE);
        } else if (historyType.equals("SHARECOMMENT")) {
            bilgilerimViewHolder.bilgilerim_genel_ll.setVisibility(View.VISIBLE);
            bilgilerimViewHolder.bilgilerim_adp_row_Image.setBackgroundResource(R.drawable.bilgilerim_yorum);
            bilgilerimViewHolder.bil_img_adp_row_arrow_imageView.setVisibility(View.VISIBLE);
        } else if (historyType.equals("COMMENT")) {
            bilgilerimViewHolder.bilgilerim_genel_ll.setVisibility(View.VISIBLE);
            bilgilerimViewHolder.bilgilerim_adp_row_Image.setBackgroundResource(R.drawable.bilgilerim_yorum);
            bilgilerimViewHolder.bil_img_adp_row_arrow_imageView.setVisibility(View.VISIBLE);
        } else if (historyType.equals("RENTACAR")) {
            bilgilerimViewHolder.bilgilerim_genel_ll.setVisibility(View.VISIBLE);
            bilgilerimViewHolder.bilgilerim_adp_row_Image.setBackgroundResource(R.drawable.rent_a_car__);
            bilgilerimViewHolder.bil_img_adp_row_arrow_imageView.setVisibility(View.GONE);
        } else if (historyType.equals("TOUR")) {
            // Only the container is hidden here; each other branch sets it VISIBLE again, so a
            // reused row recovers when bound to a different type.
            bilgilerimViewHolder.bilgilerim_genel_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the Click label and the Click and CreateDateTime visibility from HistoryType: the four
     * photo and comment types show a fixed string resource and hide the date, RENTACAR shows the
     * date and a price label, and TOUR hides both. A null HistoryType throws on the first equals,
     * which getView's try block absorbs.
     */
    private void setRowClick(BilgilerimViewHolder bilgilerimViewHolder, String historyType, double rating, String description) {

        if (historyType.equals("SHARE")) {
            bilgilerimViewHolder.bilgilerim_adp_row_Click.setText(context.getResources().getString(R.string.str_foto_paylas));
            bilgilerimViewHolder.bilgilerim_adp_row_Click.setVisibility(View.VISIBLE);
            bilgilerimViewHolder.bilgilerim_adp_row_CreateDateTime.setVisibility(View.GONE);
        } else if (historyType.equals("SHARECOMMENT")) {
            bilgilerimViewHolder.bilgilerim_adp_row_Click.setText(context.getResources().getString(R.string.str_foto_yorum));
            bilgilerimViewHolder.bilgilerim_adp_row_Click.setVisibility(View.VISIBLE);
            bilgilerimViewHolder.bilgilerim_adp_row_CreateDateTime.setVisibility(View.GONE);
        } else if (historyType.equals("SHARELIKE")) {
            bilgilerimViewHolder.bilgilerim_adp_row_Click.setText(context.getResources().getString(R.string.str_foto_begen));
            bilgilerimViewHolder.bilgilerim_adp_row_Click.setVisibility(View.VISIBLE);
            bilgilerimViewHolder.bilgilerim_adp_row_CreateDateTime.setVisibility(View.GONE);
        } else if (historyType.equals("COMMENT")) {
            bilgilerimViewHolder.bilgilerim_adp_row_Click.setText(context.getResources().getString(R.string.str_yorum));
            bilgilerimViewHolder.bilgilerim_adp_row_Click.setVisibility(View.VISIBLE);
            bilgilerimViewHolder.bilgilerim_adp_row_CreateDateTime.setVisibility(View.GONE);
        } else if (historyType.equals("RENTACAR")) {
            // Description is hidden because its text moves into the Click label below; the view
            // still holds the text bound in getView, which is what gets read.
            bilgilerimViewHolder.bilgilerim_adp_row_Description.setVisibility(View.GONE);
            // Rating works as a currency code here: 0 gives ₺, 1 $, 2 €, 3 £, and any other value
            // ₺. The comparison is an exact double match, so 1.5 falls to the default. Example:
            // Description "150 TL" with rating 1 becomes "150\n" after replaceAll, then "150\n $",
            // putting the sign on a second line after a space.
            if (rating == 0) {//TL
                bilgilerimViewHolder.bilgilerim_adp_row_Click.setText(bilgilerimViewHolder.bilgilerim_adp_row_Description.getText().toString().replaceAll(" TL", "\n") + " ₺");
            } else if (rating == 1) {
                bilgilerimViewHolder.bilgilerim_adp_row_Click.setText(bilgilerimViewHolder.bilgilerim_adp_row_Description.getText().toString().replaceAll(" TL", "\n") + " $");
            } else if (rating == 2) {
                bilgilerimViewHolder.bilgilerim_adp_row_Click.setText(bilgilerimViewHolder.bilgilerim_adp_row_Description.getText().toString().replaceAll(" TL", "\n") + " €");
            } else if (rating == 3) {
                bilgilerimViewHolder.bilgilerim_adp_row_Click.setText(bilgilerimViewHolder.bilgilerim_adp_row_Description.getText().toString().replaceAll(" TL", "\n") + " £");
            } else {
                bilgilerimViewHolder.bilgilerim_adp_row_Click.setText(bilgilerimViewHolder.bilgilerim_adp_row_Description.getText().toString().replaceAll(" TL", "\n") + " ₺");
            }
            bilgilerimViewHolder.bilgilerim_adp_row_CreateDateTime.setVisibility(View.VISIBLE);
            bilgilerimViewHolder.bilgilerim_adp_row_Click.setVisibility(View.VISIBLE);
        } else if (historyType.equals("TOUR")) {
            // The label is cleared as well as hidden, so no text left by a previous row stays
            // behind.
            bilgilerimViewHolder.bilgilerim_adp_row_Click.setText("");
            bilgilerimViewHolder.bilgilerim_adp_row_Click.setVisibility(View.GONE);
            bilgilerimViewHolder.bilgilerim_adp_row_CreateDateTime.setVisibility(View.GONE);
        }
    }

    /**
     * Capitalises the first letter of each space-separated word and lower-cases the rest, keeping
     * every space, e.g. "ege  turu" splits into "ege", "" and "turu" and comes back as "Ege
     * Turu". Trailing spaces are dropped by split, and an empty input returns "".
     */
    private String makeUpperCase(String line) {

        String[] words = line.split(" ");
        StringBuilder stringBuilder = new StringBuilder();
        // If the line starts with a space, words[0] is empty and the whole result is the empty
        // string.
        if (words[0].length() > 0) {
            stringBuilder.append(Character.toUpperCase(words[0].charAt(0)) + words[0].subSequence(1, words[0].length()).toString().toLowerCase());
            for (int i = 1; i < words.length; i++) {
                stringBuilder.append(" ");
                // consecutive spaces produce empty words
                if (words[i].length() > 0) {
                    stringBuilder.append(Character.toUpperCase(words[i].charAt(0)) + words[i].subSequence(1, words[i].length()).toString().toLowerCase());
                }
            }
        }

        return stringBuilder.toString();
    }

    /**
     * One instance per inflated row, stored as that row's tag, so getView finds the row's children
     * without searching the view tree again.
     */
    static class BilgilerimViewHolder {
        RatingBar bilgilerim_adp_row_ratingBar;
        ImageView bilgilerim_adp_row_Image;
        ImageView bil_img_adp_row_arrow_imageView;
        TextView bilgilerim_adp_row_HistoryType;
        TextView bilgilerim_adp_row_Header;
        TextView bilgilerim_adp_row_CreateDateTime;
        TextView bilgilerim_adp_row_ActivityIx;
        TextView bilgilerim_adp_row_Comment;
        TextView bilgilerim_adp_row_Description;
        TextView bilgilerim_adp_row_Rating;
        TextView bilgilerim_adp_row_bApproved;
        TextView bilgilerim_adp_row_PhotoUrl;
        TextView bilgilerim_adp_row_ReservationDate;
        TextView bilgilerim_adp_row_CommentCount;
        TextView bilgilerim_adp_row_LikeCount;
        TextView bilgilerim_adp_row_IsLike;
        TextView bilgilerim_adp_row_Owner;
        TextView bilgilerim_adp_row_Click;
        TextView bilgilerim_adp_row_Ix;
        TextView bilgilerim_adp_row_PictureUrl_Medium;
        TextView bilgilerim_adp_row_TicketSerial;
        TextView bilgilerim_adp_row_TicketNo;
        TextView bilgilerim_adp_row_TourTicketNo;
        LinearLayout bilgilerim_genel_ll;
    }
}
