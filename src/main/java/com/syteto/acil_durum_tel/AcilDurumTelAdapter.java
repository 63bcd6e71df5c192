/*
 * Binds emergency contact records to list rows on top of GPlusListAdapter, which also receives the
 * scroll listener in its constructor. getRowView inflates a row once, caches its child views in an
 * AcilDurumTelViewHolder stored as the view's tag, fills the five text fields from an
 * AcilDurumTelData, and picks the row icon from the record's type string. The list can be swapped
 * after construction through setAcilDurumTelDataArrayList, and the caller then calls
 * notifyDataSetChanged so the change shows.
 */
package com.syteto.acil_durum_tel;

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

public class AcilDurumTelAdapter extends GPlusListAdapter
{
    /**
     * Caches a row's child views so recycled rows skip the findViewById lookups; each inflated row
     * carries one instance in its tag.
     */
    static class AcilDurumTelViewHolder
    {
        ImageView acil_durum_adp_row_imageView;
        TextView acil_durum_adp_row_Ix_textView, acil_durum_adp_row_Phone_textView, acil_durum_adp_row_header_textView,
        acil_durum_adp_row_Type_textView, acil_durum_adp_row_Address_textView;
    }
    private Context context;
    private ArrayList<AcilDurumTelData> acilDurumTelDataArrayList;

    /**
     * Replaces only this class's own reference; the list given to the superclass constructor is
     * not touched here, and refreshing the views is left to the caller.
     */
    public  void setAcilDurumTelDataArrayList(ArrayList<AcilDurumTelData> acilDurumTelDataArrayList)
    {
        this.acilDurumTelDataArrayList = acilDurumTelDataArrayList;
    }
    public AcilDurumTelAdapter(Context context, SpeedScrollListener scrollListener, ArrayList<AcilDurumTelData> acilDurumTelDataArrayList)
    {
        super(context, scrollListener,acilDurumTelDataArrayList);
        this.context = context;
        this.acilDurumTelDataArrayList = acilDurumTelDataArrayList;
    }
    /**
     * Row ids are just the positions, so they do not stay tied to a record when the list is
     * replaced.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return acilDurumTelDataArrayList.get(position);
    }

    @Override
    public int getCount() {
        return acilDurumTelDataArrayList.size();
    }

    /**
     * Hook overridden from GPlusListAdapter to build each row. A null convertView means there is
     * no row to recycle, so one is inflated with attachToRoot false, because the ListView attaches
     * it itself.
     */
    @Override
    protected View getRowView(int position, View convertView, ViewGroup parent) {
        AcilDurumTelData acilDurumTelData = acilDurumTelDataArrayList.get(position);
        AcilDurumTelViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.acil_durum_tel_adp_row, parent, false);
            holder = new AcilDurumTelViewHolder();

            holder.acil_durum_adp_row_imageView = (ImageView)convertView.findViewById(R.id.acil_durum_adp_row_imageView);
            holder.acil_durum_adp_row_Ix_textView = (TextView)convertView.findViewById(R.id.acil_durum_adp_row_Ix_textView);
            holder.acil_durum_adp_row_Phone_textView = (TextView)convertView.findViewById(R.id.acil_durum_adp_row_Phone_textView);
            holder.acil_durum_adp_row_header_textView = (TextView)convertView.findViewById(R.id.acil_durum_adp_row_header_textView);
            holder.acil_durum_adp_row_Type_textView = (TextView)convertView.findViewById(R.id.acil_durum_adp_row_Type_textView);
            holder.acil_durum_adp_row_Address_textView = (TextView)convertView.findViewById(R.id.acil_durum_adp_row_Address_textView);

            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder. Every field below is rewritten, the icon
            // included, so nothing from the previous record stays on screen.
            holder = (AcilDurumTelViewHolder) convertView.getTag();
        }

        holder.acil_durum_adp_row_Ix_textView.setText(acilDurumTelData.getIx());
        holder.acil_durum_adp_row_Phone_textView.setText(acilDurumTelData.getPhone());
        holder.acil_durum_adp_row_header_textView.setText(acilDurumTelData.getHeader());
        holder.acil_durum_adp_row_Type_textView.setText(acilDurumTelData.getType());
        holder.acil_durum_adp_row_Address_textView.setText(acilDurumTelData.getAddress());

        setRowImage(holder, acilDurumTelData.getType());

        return convertView;
    }
    /**
     * Compares the type text exactly and case-sensitively with four known values. Any other value,
     * for example "polis" in lower case, gets the generic emergency icon.
     */
    private void setRowImage(AcilDurumTelViewHolder holder, String category)
    {
        if(category.equals("Polis"))
            holder.acil_durum_adp_row_imageView.setBackgroundResource(R.drawable.polis);
        else if (category.equals("Itfaiye"))
            holder.acil_durum_adp_row_imageView.setBackgroundResource(R.drawable.itfaiye);
        else if(category.equals("Ambulans"))
            holder.acil_durum_adp_row_imageView.setBackgroundResource(R.drawable.ambulans);
        else if(category.equals("Konsolosluk"))
            holder.acil_durum_adp_row_imageView.setBackgroundResource(R.drawable.buyuk_elcilikler);
        else
            holder.acil_durum_adp_row_imageView.setBackgroundResource(R.drawable.emergency_phone3);
    }
}
