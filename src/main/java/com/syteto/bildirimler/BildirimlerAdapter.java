/*
 * Binds notification items to rows of the buyuk_elcilikler_adp_row layout through
 * GPlusListAdapter, with getRowView filling each row. getCount and getItem read the current
 * bildirimlerDataArrayList field. Callers that swap the list with setBildirimlerDataArrayList must
 * then call notifyDataSetChanged, as the activity's handler does.
 */
package com.syteto.bildirimler;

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

public class BildirimlerAdapter extends GPlusListAdapter {

    private Context context;
    /**
     * Null until a list is set, so the adapter must not be asked for its count before then.
     */
    private ArrayList<BildirimlerData> bildirimlerDataArrayList;

    public BildirimlerAdapter(Context context, SpeedScrollListener scrollListener, ArrayList<BildirimlerData> bildirimlerDataArrayList) {

        super(context, scrollListener, bildirimlerDataArrayList);

        this.context = context;
        this.bildirimlerDataArrayList = bildirimlerDataArrayList;
    }

    public void setBildirimlerDataArrayList(ArrayList<BildirimlerData> bildirimlerDataArrayList) {

        this.bildirimlerDataArrayList = bildirimlerDataArrayList;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public Object getItem(int position) {

        return bildirimlerDataArrayList.get(position);
    }

    @Override
    public int getCount() {

        return bildirimlerDataArrayList.size();
    }

    /**
     * Caches a row's child views in its tag, so a recycled row skips the findViewById lookups.
     */
    static class BuyukElciliklerViewHolder {

        ImageView buyuk_elcilikler_adp_row_imageView;
        TextView buyuk_elcilikler_adp_row_Ix_textView, buyuk_elcilikler_adp_row_Phone_textView, buyuk_elcilikler_adp_row_Country_textView, buyuk_elcilikler_adp_row_Name_textView, buyuk_elcilikler_adp_row_Address_textView;
    }

    @Override
    protected View getRowView(int position, View convertView, ViewGroup parent) {

        BildirimlerData bildirimlerData = bildirimlerDataArrayList.get(position);

        BuyukElciliklerViewHolder buyukElciliklerViewHolder;

        // Only new rows are inflated and filled with views. Recycled rows take the holder stored
        // in their tag.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.buyuk_elcilikler_adp_row, parent, false);
            buyukElciliklerViewHolder = new BuyukElciliklerViewHolder();

            buyukElciliklerViewHolder.buyuk_elcilikler_adp_row_imageView = (ImageView) convertView.findViewById(R.id.buyuk_elcilikler_adp_row_imageView);
            buyukElciliklerViewHolder.buyuk_elcilikler_adp_row_Ix_textView = (TextView) convertView.findViewById(R.id.buyuk_elcilikler_adp_row_Ix_textView);
            buyukElciliklerViewHolder.buyuk_elcilikler_adp_row_Phone_textView = (TextView) convertView.findViewById(R.id.buyuk_elcilikler_adp_row_Phone_textView);
            buyukElciliklerViewHolder.buyuk_elcilikler_adp_row_Country_textView = (TextView) convertView.findViewById(R.id.buyuk_elcilikler_adp_row_Country_textView);
            buyukElciliklerViewHolder.buyuk_elcilikler_adp_row_Name_textView = (TextView) convertView.findViewById(R.id.buyuk_elcilikler_adp_row_Name_textView);
            buyukElciliklerViewHolder.buyuk_elcilikler_adp_row_Address_textView = (TextView) convertView.findViewById(R.id.buyuk_elcilikler_adp_row_Address_textView);

            convertView.setTag(buyukElciliklerViewHolder);

        } else
            buyukElciliklerViewHolder = (BuyukElciliklerViewHolder) convertView.getTag();

        buyukElciliklerViewHolder.buyuk_elcilikler_adp_row_Ix_textView.setText(bildirimlerData.getIx());
        // The Phone view shows the notification text, and the activity's click handler reads it
        // back under that name. The date line after it needs createDateTime to be at least 16
        // characters: 0 to 3 year, 5 to 6 month, 8 to 9 day, 11 to 15 time. A shorter value makes
        // substring throw.
        buyukElciliklerViewHolder.buyuk_elcilikler_adp_row_Phone_textView.setText(bildirimlerData.getText());
        // date shown as dd.MM.yyyy  HH:mm
        buyukElciliklerViewHolder.buyuk_elcilikler_adp_row_Country_textView.setText(
                bildirimlerData.getCreateDateTime().substring(8, 10) + "." + bildirimlerData.getCreateDateTime().substring(5, 7) + "." + bildirimlerData.getCreateDateTime().substring(0, 4)
                + "  " + bildirimlerData.getCreateDateTime().substring(11, 16));
        // Shows "1" for a read notification and "2" for an unread one.
        buyukElciliklerViewHolder.buyuk_elcilikler_adp_row_Name_textView.setText(bildirimlerData.isRead() ? "1" : "2");

        // Every row gets the same drawable as its background.
        buyukElciliklerViewHolder.buyuk_elcilikler_adp_row_imageView.setBackgroundResource(R.drawable.bildirimler);

        return convertView;
    }
}
