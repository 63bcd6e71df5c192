/*
 * Binds each RentACarData entry to a list row and handles renting a car from that row.
 * GPlusListAdapter calls getRowView, which fills a view holder, formats the price through setPrice
 * and starts the thumbnail download through setImage. Tapping a row opens a confirmation dialog
 * from makeDialog when a saved "MUS NO" preference exists, otherwise a login prompt; the dialog's
 * yes button calls aracGonder, an AsyncTask that sends the rent request and shows a success or
 * error alert. Rows are read from the field that setRentACarDataArrayList replaces, and several
 * URLs pass through shared Variables fields.
 */
package com.syteto.rent_a_car;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cuubonandroid.sugaredlistanimations.GPlusListAdapter;
import com.cuubonandroid.sugaredlistanimations.SpeedScrollListener;
import com.syteto.tusba.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.GetTokens;
import tools.JSONParser;
import tools.MySharedPreferences;
import tools.Tools;
import tools.Variables;
import tools.ImageDownloader;

public class RentACarAdapter extends GPlusListAdapter {
    /**
     * Holds the row's child views so findViewById runs once per inflated row; it is kept as the
     * row's tag and reused when the row is recycled.
     */
    static class RentACarViewHolder {
        RatingBar rent_ratingBar;
        ImageView rent_img_adp_row_imageView;
        ImageView rent_img_adp_row_right_imageView;
        TextView rent_img_adp_row_Ix_textView;
        TextView rent_img_adp_row_header_textView;
        TextView rent_img_adp_row_City_textView;
        TextView rent_img_adp_row_Brand_textView;
        TextView rent_img_adp_row_Model_textView;
        TextView rent_img_adp_row_Year_textView;
        TextView rent_img_adp_row_Price_textView;
        TextView rent_img_adp_row_PictureUrl_Small_textView;
        TextView rent_img_adp_row_bReservation_textView;
    }

    private Context context;
    private ArrayList<RentACarData> rentACarDataArrayList;
    /**
     * One downloader serves both the row thumbnails and the dialog image.
     */
    private ImageDownloader imageDownloader = new ImageDownloader();

    /**
     * getCount, getItem and getRowView all read rentACarDataArrayList, so it must hold a non-null
     * list before the list view asks for rows; RentACarActivity supplies it through
     * setRentACarDataArrayList.
     */
    public RentACarAdapter(Context context, SpeedScrollListener speedScrollListener, ArrayList<RentACarData> rentACarDataArrayList) {
        super(context, speedScrollListener, rentACarDataArrayList);
        this.context = context;
        this.rentACarDataArrayList = rentACarDataArrayList;
    }

    @Override
    public int getCount() {
        return rentACarDataArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return rentACarDataArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so ids are not stable across list replacements.
        return position;
    }

    @Override
    protected View getRowView(int position, View convertView, ViewGroup parent) {
        final RentACarData rentACarData = rentACarDataArrayList.get(position);
        RentACarViewHolder rentACarViewHolder;

        if (convertView == null) {
            // Only rows with no recycled view are inflated; attachToRoot is false because the list
            // view adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.rent_a_car_adapter_row, parent, false);

            rentACarViewHolder = new RentACarViewHolder();
            rentACarViewHolder.rent_ratingBar = (RatingBar) convertView.findViewById(R.id.rent_ratingBar);
            rentACarViewHolder.rent_img_adp_row_imageView = (ImageView) convertView.findViewById(R.id.rent_img_adp_row_imageView);
            rentACarViewHolder.rent_img_adp_row_right_imageView = (ImageView) convertView.findViewById(R.id.rent_img_adp_row_right_imageView);
            rentACarViewHolder.rent_img_adp_row_Ix_textView = (TextView) convertView.findViewById(R.id.rent_img_adp_row_Ix_textView);
            rentACarViewHolder.rent_img_adp_row_header_textView = (TextView) convertView.findViewById(R.id.rent_img_adp_row_header_textView);
            rentACarViewHolder.rent_img_adp_row_City_textView = (TextView) convertView.findViewById(R.id.rent_img_adp_row_City_textView);
            rentACarViewHolder.rent_img_adp_row_Brand_textView = (TextView) convertView.findViewById(R.id.rent_img_adp_row_Brand_textView);
            rentACarViewHolder.rent_img_adp_row_Model_textView = (TextView) convertView.findViewById(R.id.rent_img_adp_row_Model_textView);
            rentACarViewHolder.rent_img_adp_row_Year_textView = (TextView) convertView.findViewById(R.id.rent_img_adp_row_Year_textView);
            rentACarViewHolder.rent_img_adp_row_Price_textView = (TextView) convertView.findViewById(R.id.rent_img_adp_row_Price_textView);
            rentACarViewHolder.rent_img_adp_row_PictureUrl_Small_textView = (TextView) convertView.findViewById(R.id.rent_img_adp_row_PictureUrl_Small_textView);
            rentACarViewHolder.rent_img_adp_row_bReservation_textView = (TextView) convertView.findViewById(R.id.rent_img_adp_row_bReservation_textView);
            convertView.setTag(rentACarViewHolder);
        } else {
            rentACarViewHolder = (RentACarViewHolder) convertView.getTag();
        }

        // RentACarActivity reads this text view on item click to learn the row's Ix.
        rentACarViewHolder.rent_img_adp_row_Ix_textView.setText(rentACarData.getIx());
        // Header and city are fixed text, the same on every row.
        rentACarViewHolder.rent_img_adp_row_header_textView.setText("Rent A Car");
        rentACarViewHolder.rent_img_adp_row_City_textView.setText("İstanbul");
        rentACarViewHolder.rent_img_adp_row_Brand_textView.setText(rentACarData.getBrand());
        rentACarViewHolder.rent_img_adp_row_Model_textView.setText(rentACarData.getModel());
        rentACarViewHolder.rent_img_adp_row_Year_textView.setText(rentACarData.getYear());

        setPrice(rentACarViewHolder, rentACarData.getPrice(), rentACarData.getCurrency());

        rentACarViewHolder.rent_img_adp_row_PictureUrl_Small_textView.setText(rentACarData.getPictureUrl_Small());
        rentACarViewHolder.rent_img_adp_row_bReservation_textView.setText(rentACarData.getbReservation());
        // Rating is stored as text and parsed here; parseDouble throws on non-numeric text.
        // RentACarParser always supplies "5.0", so every row shows a rating of 5.
        rentACarViewHolder.rent_ratingBar.setRating((float) Double.parseDouble(rentACarData.getRating()));

        // The small-image base URL is written to the shared Variables field on each bind and read
        // again by the click listener below; the full URL is the base followed by the file name
        // from PictureUrl_Small.
        Variables.URL_GET_PICTURE_SMALL = "http://service.example/Content/Upload/Images/Small/";
        setImage(rentACarViewHolder, Variables.URL_GET_PICTURE_SMALL + "" + rentACarData.getPictureUrl_Small());

        // A new listener is set on every bind, so a recycled row always acts on the data of the
        // position it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MySharedPreferences mySharedPreferences = new MySharedPreferences();
                // Only a stored value other than the text "null" counts as signed in and opens the
                // dialog.
                if (!mySharedPreferences.loadPreferences(context, "MUS NO").equals("null")) {
                    // The dialog text is brand and model, then year, then the str_kirala string,
                    // each on its own line.
                    makeDialog(rentACarData.getIx(), Variables.URL_GET_PICTURE_SMALL
                            + "" + rentACarData.getPictureUrl_Small(), rentACarData.getBrand() + " " +
                            rentACarData.getModel() + "\n" + rentACarData.getYear() + "\n" + context.getResources().getString(R.string.str_kirala));
                } else {
                    // Both branches show the same login prompt; the guest branch also clears
                    // Variables.IS_GUEST.
                    if (Variables.IS_GUEST) {
                        Variables.IS_GUEST = false;
                        Tools.makeAlertDialog(context, "",
                                context.getResources().getString(R.string.str_please_login), null, null);
                    } else {
                        Tools.makeAlertDialog(context, "",
                                context.getResources().getString(R.string.str_please_login), null, null);
                    }
                }
            }
        });

        return convertView;
    }

    private void makeDialog(final String ix, String smallURL, String data) {
        // Inflated with no parent since the Dialog supplies the window.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.rent_a_car_dialog, null);
        final Dialog dialog = new Dialog(context);
        // The no-title feature has to be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);

        TextView rent_a_car_dialog_text = (TextView) dialogView.findViewById(R.id.rent_a_car_dialog_text);
        rent_a_car_dialog_text.setText(data);

        ImageView rent_a_car_dialog_image = (ImageView) dialogView.findViewById(R.id.rent_a_car_dialog_image);
        imageDownloader.download(smallURL, rent_a_car_dialog_image);

        Button rent_a_car_dialog_button_yes = (Button) dialogView.findViewById(R.id.rent_a_car_dialog_button_yes);
        rent_a_car_dialog_button_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The yes button checks Variables.MUS_NO, not the stored preference tested when
                // the row was tapped; both the text "null" and an empty string count as not signed
                // in.
                if (!Variables.MUS_NO.equals("null") && !Variables.MUS_NO.equals("")) {
                    aracGonder(ix);
                } else {
                    if (Variables.IS_GUEST) {
                        Variables.IS_GUEST = false;
                        Tools.makeAlertDialog(context, "",
                                context.getResources().getString(R.string.str_please_login), null, null);
                    } else {
                        Tools.makeAlertDialog(context, "",
                                context.getResources().getString(R.string.str_please_login), null, null);
                    }
                }
                // The dialog closes whichever branch ran.
                dialog.dismiss();
            }
        });

        Button rent_a_car_dialog_button_no = (Button) dialogView.findViewById(R.id.rent_a_car_dialog_button_no);
        rent_a_car_dialog_button_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The cast requires the adapter's context to be an Activity, or it throws
        // ClassCastException.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;
        dialog.show();
    }

    public void setRentACarDataArrayList(ArrayList<RentACarData> rentACarDataArrayList) {
        // Only the reference changes; callers must call notifyDataSetChanged afterwards, as
        // RentACarActivity does.
        this.rentACarDataArrayList = rentACarDataArrayList;
    }

    private void setImage(final RentACarViewHolder rentACarViewHolder, String pictureUrl_small) {
        // Each bind starts a download into the row's image view, including for recycled rows.
        imageDownloader.download(pictureUrl_small, rentACarViewHolder.rent_img_adp_row_imageView);
    }

    private void setPrice(RentACarViewHolder rentACarViewHolder, String price, String currency) {
        // Currency codes "2", "3" and "4" give $, € and £; any other code gives ₺. For price "350"
        // with currency "3" the text is "350 €". currency must be non-null because equals is
        // called on it.
        if (currency.equals("2")) {
            rentACarViewHolder.rent_img_adp_row_Price_textView.setText(price + " $");
        } else if (currency.equals("3")) {
            rentACarViewHolder.rent_img_adp_row_Price_textView.setText(price + " €");
        } else if (currency.equals("4")) {
            rentACarViewHolder.rent_img_adp_row_Price_textView.setText(price + " £");
        } else {
            rentACarViewHolder.rent_img_adp_row_Price_textView.setText(price + " ₺");
        }
    }

    private void aracGonder(final String ix) {
        new AsyncTask<Void, Void, Void>() {
            // Stays null when the request or parsing fails, which onPostExecute shows as an error.
            String Result;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The URL is built in onPreExecute on the UI thread and stored in the shared
                // Variables field that doInBackground reads.
                Variables.URL_RENT_A_CAR = "https://service.example/App/RentaCar.aspx?Op=Rent&AgencyIx=2" +
                        "&TokenId=" + GetTokens.getUserToken(context) + "&Ix=" + ix;
                // the user token is masked in the log
                Log.i("URL RENT A CAR RENT", Variables.URL_RENT_A_CAR.replaceAll("TokenId=[^&]*", "TokenId=***"));
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // A missing "Table", an empty array or a missing "Result" each throw
                    // JSONException, caught below, leaving Result null.
                    JSONObject jsonObject = new JSONObject(JSONParser.getJSONFromURL(context, Variables.URL_RENT_A_CAR).toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("Table");
                    JSONObject childJSONObject = jsonArray.getJSONObject(0);
                    Result = childJSONObject.getString("Result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Only the exact text "Successfull" counts as success; calling equals on the
                // literal means a null Result gives false instead of throwing.
                if ("Successfull".equals(Result)) {
                    Tools.makeAlertDialog(context, "", context.getResources().getString(R.string.str_rent_ok), null, null);
                } else {
                    Tools.makeAlertDialog(context, "", context.getResources().getString(R.string.str_hata), null, null);
                }
            }
        }.execute();
    }
}
