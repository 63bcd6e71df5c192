/*
 * Feeds a list view with one row per TurInfoData. The rows come from the list passed to the
 * constructor or later to setTurInfoDataArrayList. getCount, getItem and getItemId answer from
 * that list by position. getRowView inflates a row layout, or reuses one, and copies ten text
 * fields of the item into it. A TurInfoViewHolder stored as the row's tag caches the child views,
 * so reused rows skip the view lookups.
 */
package com.syteto.turlar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cuubonandroid.sugaredlistanimations.GPlusListAdapter;
import com.cuubonandroid.sugaredlistanimations.SpeedScrollListener;
import com.syteto.tusba.R;

import java.util.ArrayList;

public class TurInfoAdapter extends GPlusListAdapter {

    private Context context;
    /**
     * Source of every count, item and row below, so each position must lie between 0 and size
     * minus 1.
     */
    private ArrayList<TurInfoData> turInfoDataArrayList;

    public TurInfoAdapter(Context context, SpeedScrollListener scrollListener, ArrayList<TurInfoData> turInfoDataArrayList) {
        super(context, scrollListener, turInfoDataArrayList);

        this.context = context;
        // Kept here as well as handed to the superclass, because the overrides below read this
        // field directly.
        this.turInfoDataArrayList = turInfoDataArrayList;
    }

    //__________________________________________________________________________________________________
    public void setTurInfoDataArrayList(ArrayList<TurInfoData> turInfoDataArrayList) {

        // Replaces only this class's field, not the list handed to the superclass constructor.
        // Nothing here triggers a redraw, so rows already on screen keep their old text until the
        // view asks the adapter again.
        this.turInfoDataArrayList = turInfoDataArrayList;
    }

    //__________________________________________________________________________________________________
    @Override
    public int getCount() {

        return turInfoDataArrayList.size();
    }

    //__________________________________________________________________________________________________
    @Override
    public Object getItem(int position) {

        return turInfoDataArrayList.get(position);
    }

    //__________________________________________________________________________________________________
    @Override
    public long getItemId(int position) {

        // The id is the index, so it names a row slot rather than a tour and changes when the list
        // is reordered or replaced.
        return position;
    }

    //__________________________________________________________________________________________________
    @Override
    protected View getRowView(int position, View convertView, ViewGroup parent) {

        // Read before any view work, so a position outside the list throws
        // IndexOutOfBoundsException before anything is inflated.
        TurInfoData turInfoData = this.turInfoDataArrayList.get(position);
        TurInfoViewHolder turInfoViewHolder;

        // A null convertView means no recycled row is available, so a new row is inflated and its
        // child views are looked up once.
        if (convertView == null) {

            // Passing parent with false gives the row the parent's layout parameters without
            // attaching it, since the list view attaches the returned view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.tur_info_adapter_row, parent, false);
            turInfoViewHolder = new TurInfoViewHolder();

            turInfoViewHolder.tur_info_img_adp_row_imageView = (ImageView) convertView.findViewById(R.id.tur_info_img_adp_row_imageView);
            turInfoViewHolder.tur_info_img_adp_row_right_imageView = (ImageView) convertView.findViewById(R.id.tur_info_img_adp_row_right_imageView);

            turInfoViewHolder.tur_info_img_adp_row_Ix_textView = (TextView) convertView.findViewById(R.id.tur_info_img_adp_row_Ix_textView);
            turInfoViewHolder.tur_info_img_adp_row_header_textView = (TextView) convertView.findViewById(R.id.tur_info_img_adp_row_header_textView);
            turInfoViewHolder.tur_info_img_adp_row_shortDesc_textView = (TextView) convertView.findViewById(R.id.tur_info_img_adp_row_shortDesc_textView);
            turInfoViewHolder.tur_info_img_adp_row_region_textView = (TextView) convertView.findViewById(R.id.tur_info_img_adp_row_region_textView);
            turInfoViewHolder.tur_info_img_adp_row_price_textView = (TextView) convertView.findViewById(R.id.tur_info_img_adp_row_price_textView);
            turInfoViewHolder.tur_info_img_adp_row_capacity_textView = (TextView) convertView.findViewById(R.id.tur_info_img_adp_row_capacity_textView);
            turInfoViewHolder.tur_info_img_adp_row_duration_textView = (TextView) convertView.findViewById(R.id.tur_info_img_adp_row_duration_textView);
            turInfoViewHolder.tur_info_img_adp_row_tourCode_textView = (TextView) convertView.findViewById(R.id.tur_info_img_adp_row_tourCode_textView);
            turInfoViewHolder.tur_info_img_adp_row_tourDateTime_textView = (TextView) convertView.findViewById(R.id.tur_info_img_adp_row_tourDateTime_textView);
            turInfoViewHolder.tur_info_img_adp_row_genre_textView = (TextView) convertView.findViewById(R.id.tur_info_img_adp_row_genre_textView);

            // The tag carries the holder with the view, so when this row comes back as convertView
            // the else branch gets the cached views instead of searching again.
            convertView.setTag(turInfoViewHolder);

        } else {

            // Assumes every recycled view was built by this method, since a view with another tag
            // would fail this cast.
            turInfoViewHolder = (TurInfoViewHolder) convertView.getTag();
        }

        // Every text is set on each call, for new and reused rows alike, because a recycled row
        // still shows the previous item's values until they are overwritten. For rows built by
        // TurInfoParser the capacity and duration texts are empty strings.
        turInfoViewHolder.tur_info_img_adp_row_Ix_textView.setText(turInfoData.getIx());
        turInfoViewHolder.tur_info_img_adp_row_header_textView.setText(turInfoData.getHeader());
        turInfoViewHolder.tur_info_img_adp_row_shortDesc_textView.setText(turInfoData.getShortDesc());
        turInfoViewHolder.tur_info_img_adp_row_region_textView.setText(turInfoData.getRegion());
        turInfoViewHolder.tur_info_img_adp_row_price_textView.setText(turInfoData.getPrice());
        turInfoViewHolder.tur_info_img_adp_row_capacity_textView.setText(turInfoData.getCapacity());
        turInfoViewHolder.tur_info_img_adp_row_duration_textView.setText(turInfoData.getDuration());
        turInfoViewHolder.tur_info_img_adp_row_tourCode_textView.setText(turInfoData.getTourCode());
        turInfoViewHolder.tur_info_img_adp_row_tourDateTime_textView.setText(turInfoData.getTourDateTime());
        turInfoViewHolder.tur_info_img_adp_row_genre_textView.setText(turInfoData.getGenre());

        return convertView;
    }

    //__________________________________________________________________________________________________
    static class TurInfoViewHolder {

        /**
         * Filled once when a row is inflated and read back through getTag each time that row is
         * reused.
         */
        ImageView tur_info_img_adp_row_imageView;
        ImageView tur_info_img_adp_row_right_imageView;

        TextView tur_info_img_adp_row_Ix_textView;
        TextView tur_info_img_adp_row_header_textView;
        TextView tur_info_img_adp_row_shortDesc_textView;
        TextView tur_info_img_adp_row_region_textView;
        TextView tur_info_img_adp_row_price_textView;
        TextView tur_info_img_adp_row_capacity_textView;
        TextView tur_info_img_adp_row_duration_textView;
        TextView tur_info_img_adp_row_tourCode_textView;
        TextView tur_info_img_adp_row_tourDateTime_textView;
        TextView tur_info_img_adp_row_genre_textView;
    }
}
