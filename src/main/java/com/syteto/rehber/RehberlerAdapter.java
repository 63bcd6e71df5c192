/*
 * Binds guide records to list rows for the GPlus-style list adapter and wires each row's four
 * actions: open the guide's info screen, call the phone number, show the guide's coordinates on
 * the map, or start a message. Row views are recycled through a view holder stored in the view's
 * tag. Every bind rewrites all texts and listeners, so a recycled row acts on its current record.
 * The actions pass data to the next screen by setting static fields on Variables before starting
 * that activity.
 */
package com.syteto.rehber;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cuubonandroid.sugaredlistanimations.GPlusListAdapter;
import com.cuubonandroid.sugaredlistanimations.SpeedScrollListener;
import com.syteto.harita.MapsActivity;
import com.syteto.mesajlarim.MesajGonderActivity;
import com.syteto.tusba.R;

import java.util.ArrayList;

import tools.Tools;
import tools.Variables;
import tools.ImageDownloader;

public class RehberlerAdapter extends GPlusListAdapter {

    private Context context;
    /**
     * One downloader serves every row this adapter binds.
     */
    private ImageDownloader imageDownloader = new ImageDownloader();
    /**
     * The list must be non-null before the adapter is attached to a view, since getCount and
     * getRowView read it directly.
     */
    private ArrayList<RehberlerData> rehberlerDataArrayList;


    public RehberlerAdapter(Context context, SpeedScrollListener speedScrollListener, ArrayList<RehberlerData> rehberlerDataArrayList) {
        // The base class gets the same list and the scroll listener that the activity registers on
        // its ListView.
        super(context, speedScrollListener, rehberlerDataArrayList);

        this.context = context;
        this.rehberlerDataArrayList = rehberlerDataArrayList;
    }

    @Override
    public int getCount() {
        return rehberlerDataArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return rehberlerDataArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and change when the list is
        // replaced.
        return position;
    }

    @Override
    protected View getRowView(int position, View convertView, ViewGroup parent) {

        // The record is final so the click listeners created below can capture it.
        final RehberlerData rehberlerData = rehberlerDataArrayList.get(position);
        final RehberlerViewHolder holder;

        // A fresh view is inflated and its holder stored in the tag only when there is no recycled
        // view; otherwise the stored holder is reused.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.rehber_adapter_row, parent, false);

            holder = new RehberlerViewHolder();

            holder.rehber_adp_row_lin_header = (LinearLayout) convertView.findViewById(R.id.rehber_adp_row_lin_header);
            holder.rehber_adp_row_ix_textView = (TextView) convertView.findViewById(R.id.rehber_adp_row_ix_textView);
            holder.rehber_adp_row_imageView = (ImageView) convertView.findViewById(R.id.rehber_adp_row_imageView);
            holder.rehber_adp_row_pictureURL_textView = (TextView) convertView.findViewById(R.id.rehber_adp_row_pictureURL_textView);
            holder.rehber_adp_row_firstName_textView = (TextView) convertView.findViewById(R.id.rehber_adp_row_firstName_textView);
            holder.rehber_adp_row_phone_textView = (TextView) convertView.findViewById(R.id.rehber_adp_row_phone_textView);
            holder.rehber_adp_row_ePosta_textView = (TextView) convertView.findViewById(R.id.rehber_adp_row_ePosta_textView);
            holder.rehber_adp_row_coordLat_textView = (TextView) convertView.findViewById(R.id.rehber_adp_row_coordLat_textView);
            holder.rehber_adp_coordLong_textView = (TextView) convertView.findViewById(R.id.rehber_adp_coordLong_textView);
            holder.rehber_adp_row_lin_ara = (LinearLayout) convertView.findViewById(R.id.rehber_adp_row_lin_ara);
            holder.rehber_adp_row_lin_harita = (LinearLayout) convertView.findViewById(R.id.rehber_adp_row_lin_harita);
            holder.rehber_adp_row_lin_mesaj = (LinearLayout) convertView.findViewById(R.id.rehber_adp_row_lin_mesaj);
            holder.rehber_adp_mesaj_gonder_textView = (TextView) convertView.findViewById(R.id.rehber_adp_mesaj_gonder_textView);
            holder.rehber_adp_row_guideId_textView = (TextView) convertView.findViewById(R.id.rehber_adp_row_guideId_textView);

            convertView.setTag(holder);

        } else {

            holder = (RehberlerViewHolder) convertView.getTag();
        }


        // Every field is written on each bind, including ones that only feed the click handlers,
        // which read ix, name and guideId back from these text views.
        holder.rehber_adp_row_ix_textView.setText(rehberlerData.getIx());
        holder.rehber_adp_row_pictureURL_textView.setText(rehberlerData.getPictureUrl_Medium());
        holder.rehber_adp_row_firstName_textView.setText(rehberlerData.getName());
        holder.rehber_adp_row_phone_textView.setText(rehberlerData.getPhone());
        holder.rehber_adp_coordLong_textView.setText(rehberlerData.getCoord_Long());
        holder.rehber_adp_row_coordLat_textView.setText(rehberlerData.getCoord_Lat());
        holder.rehber_adp_row_ePosta_textView.setText(rehberlerData.getePosta());
        holder.rehber_adp_row_guideId_textView.setText(rehberlerData.getGuideId());

        // With the "&Lang=3" language fragment, the send-message label is set to 10 sp.
        if (Variables.LANGUAGE.equals("&Lang=3")) {
            holder.rehber_adp_mesaj_gonder_textView.setTextSize(10);
        }

        // The shared base path is reset on every bind before a file name is appended to it.
        Variables.URL_GET_PICTURE_MEDIUM = "https://app-backend.example/Content/Upload/Images/Medium/";

        try {
            // An empty, "null" or missing (null) name becomes "nophoto.png" on the record itself,
            // so later binds see the placeholder.
            if (rehberlerData.getPictureUrl_Medium() == null || rehberlerData.getPictureUrl_Medium().equals("") || rehberlerData.getPictureUrl_Medium().equals("null"))
                rehberlerData.setPictureUrl_Medium("nophoto.png");
            // For example, a record holding "a.jpg" yields the base path followed by "a.jpg". Any
            // exception from this step is swallowed, and the row keeps whatever image it had.
            setImage(holder, Variables.URL_GET_PICTURE_MEDIUM + rehberlerData.getPictureUrl_Medium());

        } catch (Exception e) {
        }


        // The listener is replaced on each bind, so a recycled row opens the map for its current
        // record.
        holder.rehber_adp_row_lin_harita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Tools.checkInternetConnection(context)) {

                    try {
                        // A comma decimal separator is turned into a dot before parsing, so "41,5"
                        // becomes 41.5.
                        Variables.LAT = Double.parseDouble(rehberlerData.getCoord_Lat().replace(',', '.'));
                        Variables.LONG = Double.parseDouble(rehberlerData.getCoord_Long().replace(',', '.'));
                        Variables.MARKER = rehberlerData.getName();


                        v.getContext().startActivity(new Intent(v.getContext(), MapsActivity.class));

                    } catch (Exception e) {
                        // When either coordinate is null or not a number, the map still opens at
                        // 0.0, 0.0 with the guide's name as the marker.
                        Variables.LAT = 0.0;
                        Variables.LONG = 0.0;
                        Variables.MARKER = rehberlerData.getName();


                        v.getContext().startActivity(new Intent(v.getContext(), MapsActivity.class));
                    }

                } else {
                    Tools.makeAlertDialog(context,
                            "",
                            context.getResources().getString(R.string.str_tools_network),
                            context.getResources().getDrawable(R.drawable.mini_icon),
                            null);
                }
            }
        });

        // The phone number comes from the record, but the ix is read from the row's text view,
        // which this bind has just set.
        holder.rehber_adp_row_lin_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Variables.GUIDE_PHONE = rehberlerData.getPhone();
                Variables.GUIDE_IX = holder.rehber_adp_row_ix_textView.getText().toString();

                // The info screen opens only when a connection is present; otherwise the network
                // alert is shown.
                if (Tools.checkInternetConnection(context)) {
                    Intent i = new Intent(v.getContext(), RehberInfoActivity.class);
                    v.getContext().startActivity(i);
                } else {
                    Tools.makeAlertDialog(context,
                            "",
                            context.getResources().getString(R.string.str_tools_network),
                            context.getResources().getDrawable(R.drawable.mini_icon),
                            null);
                }
            }
        });

        holder.rehber_adp_row_lin_ara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call is placed with the record's phone number and no connectivity check.
                Tools.makeCall(v.getContext(), rehberlerData.getPhone());
            }
        });

        holder.rehber_adp_row_lin_mesaj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // These fields are read from the row's text views, with guideId passed on as
                // MESSAGE_CUSTOMER_ID and the sender fixed to "Guide".
                Variables.GUIDE_IX = holder.rehber_adp_row_ix_textView.getText().toString();
                Variables.MESSAGE_SENDER = "Guide";
                Variables.MESSAGE_NAME = holder.rehber_adp_row_firstName_textView.getText().toString();
                Variables.MESSAGE_CUSTOMER_ID = holder.rehber_adp_row_guideId_textView.getText().toString();

                // Unlike the map and info actions, opening the message screen does not check the
                // connection first.
                Intent i = new Intent(v.getContext(), MesajGonderActivity.class);
                v.getContext().startActivity(i);
            }
        });

        return convertView;
    }

    static class RehberlerViewHolder {

        LinearLayout rehber_adp_row_lin_header;
        ImageView rehber_adp_row_imageView;
        TextView rehber_adp_row_ix_textView;
        TextView rehber_adp_row_pictureURL_textView;
        TextView rehber_adp_row_firstName_textView;
        TextView rehber_adp_row_phone_textView;
        TextView rehber_adp_row_ePosta_textView;
        TextView rehber_adp_row_coordLat_textView;
        TextView rehber_adp_coordLong_textView;
        LinearLayout rehber_adp_row_lin_ara;
        LinearLayout rehber_adp_row_lin_harita;
        LinearLayout rehber_adp_row_lin_mesaj;
        TextView rehber_adp_mesaj_gonder_textView;
        TextView rehber_adp_row_guideId_textView;
    }

    /**
     * Only the reference held in this class changes; the list that was passed to super in the
     * constructor is not replaced.
     */
    public void setRehberlerDataArrayList(ArrayList<RehberlerData> rehberlerDataArrayList) {
        this.rehberlerDataArrayList = rehberlerDataArrayList;
    }

    private void setImage(RehberlerViewHolder rehberlerViewHolder, String pictureUrl) {
        // Online, the image is downloaded into the row's view; offline, the person_row drawable is
        // shown in its place.
        if (Tools.checkInternetConnection(context)) {
            imageDownloader.download(pictureUrl, rehberlerViewHolder.rehber_adp_row_imageView);
        } else {
            rehberlerViewHolder.rehber_adp_row_imageView.setImageResource(R.drawable.person_row);
        }
    }


}
