/*
 * Binds a list of MesajlarimData to rows of the mesajlarim_adp_row layout, one row per item, using
 * the position as its id. getView reuses recycled rows through a view holder stored in the row's
 * tag. Besides visible text, it fills Ix, Type and CustomerId text views whose contents
 * MesajlarimActivity's click handler reads back. It also turns Type into a localized label, blanks
 * empty counts, and loads the row image from the network, or a bundled drawable when offline.
 */
package com.syteto.mesajlarim;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syteto.tusba.R;

import java.util.ArrayList;

import tools.Tools;
import tools.Variables;
import tools.ImageDownloader;

public class MesajlarimAdapter extends BaseAdapter {

    //region Fields
    private Context context;
    /**
     * Held by reference and read directly by getCount, getItem and getView; a null list would make
     * getCount throw.
     */
    private ArrayList<MesajlarimData> mesajlarimDataArrayList;
    /**
     * One downloader per adapter, shared by every row it binds.
     */
    private ImageDownloader imageDownloader = new ImageDownloader();

    //endregion

    //region Adapter Constructors

    public MesajlarimAdapter(Context context, ArrayList<MesajlarimData> mesajlarimDataArrayList) {
        this.context = context;
        this.mesajlarimDataArrayList = mesajlarimDataArrayList;
    }


    @Override
    public int getCount() {
        return mesajlarimDataArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mesajlarimDataArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position; there is no stable id from the data.
        return position;
    }
//endregion

    //region getView method

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        MesajlarimViewHolder mesajlarimViewHolder;

        MesajlarimData mesajlarimData = mesajlarimDataArrayList.get(position);

        //mesajlarim_adp_row.xml Layout comes here
        if (view == null) {
            // Inflated with parent but attachToRoot false, since the ListView attaches rows
            // itself.
            view = LayoutInflater.from(context).inflate(R.layout.mesajlarim_adp_row, parent, false);

            //Set View Holder items
            mesajlarimViewHolder = new MesajlarimViewHolder();

            mesajlarimViewHolder.mesajlarim_adp_row_imageView = (ImageView) view.findViewById(R.id.mesajlarim_adp_row_imageView);
            mesajlarimViewHolder.mesajlarim_adp_row_Ix_textView = (TextView) view.findViewById(R.id.mesajlarim_adp_row_Ix_textView);
            mesajlarimViewHolder.mesajlarim_adp_row_Name_textView = (TextView) view.findViewById(R.id.mesajlarim_adp_row_Name_textView);
            mesajlarimViewHolder.mesajlarim_adp_row_PictureUrl_Small_textView = (TextView) view.findViewById(R.id.mesajlarim_adp_row_PictureUrl_Small_textView);
            mesajlarimViewHolder.mesajlarim_adp_row_Type_textView = (TextView) view.findViewById(R.id.mesajlarim_adp_row_Type_textView);
            mesajlarimViewHolder.mesajlarim_adp_row_Info_textView = (TextView) view.findViewById(R.id.mesajlarim_adp_row_Info_textView);
            mesajlarimViewHolder.mesajlarim_adp_row_customerId_textView = (TextView) view.findViewById(R.id.mesajlarim_adp_row_customerId_textView);
            mesajlarimViewHolder.mesajlarim_adp_row_messageCount_textView = (TextView) view.findViewById(R.id.mesajlarim_adp_row_messageCount_textView);

            // Stores the holder so that recycled rows skip the findViewById lookups.
            view.setTag(mesajlarimViewHolder);
        } else {
            mesajlarimViewHolder = (MesajlarimViewHolder) view.getTag();
        }


        //Set Child text into listView rows.

        mesajlarimViewHolder.mesajlarim_adp_row_Ix_textView.setText(mesajlarimData.getIx());
        mesajlarimViewHolder.mesajlarim_adp_row_Name_textView.setText(mesajlarimData.getName());
        mesajlarimViewHolder.mesajlarim_adp_row_PictureUrl_Small_textView.setText(mesajlarimData.getPictureUrl_Small());

        // These hidden views carry Type and CustomerId for the activity's click handler, which
        // reads them from the tapped row.
        mesajlarimViewHolder.mesajlarim_adp_row_Type_textView.setText(mesajlarimData.getType());
        mesajlarimViewHolder.mesajlarim_adp_row_customerId_textView.setText(mesajlarimData.getCustomerId());

        // Maps "Guide" and "Agency" to localized strings and anything else to empty text, so a
        // recycled row never keeps a stale label; a null type would throw here.
        if (mesajlarimData.getType().equals("Guide"))
            mesajlarimViewHolder.mesajlarim_adp_row_Info_textView.setText(context.getResources().getString(R.string.str_type_guide));
        else if (mesajlarimData.getType().equals("Agency"))
            mesajlarimViewHolder.mesajlarim_adp_row_Info_textView.setText(context.getResources().getString(R.string.str_type_agency));
        else
            mesajlarimViewHolder.mesajlarim_adp_row_Info_textView.setText("");

        // Constant-first equals tolerates a null count. "0" and the text "null" both blank the
        // badge, while "3" would show "3".
        if ("0".equals(mesajlarimData.getMessageCount()) || "null".equals(mesajlarimData.getMessageCount())){
            mesajlarimViewHolder.mesajlarim_adp_row_messageCount_textView.setText("");
        }else{
            mesajlarimViewHolder.mesajlarim_adp_row_messageCount_textView.setText(mesajlarimData.getMessageCount());
        }

        // The base path is written to a shared static on every bind, and the image URL is that
        // base plus the row's file name.
        Variables.URL_GET_PICTURE_SMALL = "http://tours.example/Content/Upload/Images/Small/";

        setImage(mesajlarimViewHolder, Variables.URL_GET_PICTURE_SMALL + mesajlarimData.getPictureUrl_Small(), mesajlarimData.getType());

        return view;
    }
    //endregion

    //region setImage
    private void setImage(MesajlarimViewHolder mesajlarimViewHolder, String strUrl, String type) {
        // Connectivity is checked on each bind, so the choice between download and fallback
        // follows the current network state.
        if (Tools.checkInternetConnection(context)) {       //if network connection is ok?

            //CALL DOWNLOAD METHOD OF IMAGE DOWNLOADER CLASS via imageDownloader INSTANCE
            imageDownloader.download(strUrl, mesajlarimViewHolder.mesajlarim_adp_row_imageView);
        } else {
            //SET DEFAULT IMAGE IF INTERNET CONNECTION FAILS.
            if (!type.equals("Agency"))
                mesajlarimViewHolder.mesajlarim_adp_row_imageView.setImageResource(R.drawable.person_row);
            else
                mesajlarimViewHolder.mesajlarim_adp_row_imageView.setImageResource(R.drawable.tourplus_logo);
        }
    }
    //endregion

    //region MesajlarimViewHolder class



    static class MesajlarimViewHolder {
        //note that these components belong to mesajlarim_adp_row.xml layout file
        ImageView mesajlarim_adp_row_imageView;

        TextView mesajlarim_adp_row_Ix_textView;
        TextView mesajlarim_adp_row_Name_textView;
        TextView mesajlarim_adp_row_PictureUrl_Small_textView;
        TextView mesajlarim_adp_row_Type_textView;
        /**
         * Shows the localized type label, not the raw Type value.
         */
        TextView mesajlarim_adp_row_Info_textView;
        TextView mesajlarim_adp_row_customerId_textView;
        TextView mesajlarim_adp_row_messageCount_textView;
    }

    //endregion


}
