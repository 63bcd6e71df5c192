/*
 * Loads and shows one record's details, then offers call, message and map actions for it. onCreate
 * binds the views first and then starts an AsyncTask that builds a request URL from the user token
 * and Variables.GUIDE_IX, fetches JSON off the UI thread and passes it to RehberInfoParser. The
 * parser writes its results into public static fields and sets Variables.IS_VALID_JSON.
 * onPostExecute checks that flag and either fills the views through setValues or shows an error
 * dialog. The click handlers later read the same static parser fields and shared Variables, so
 * they rely on a finished parse.
 */
package com.syteto.rehber;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syteto.harita.MapsActivity;
import com.syteto.mesajlarim.MesajGonderActivity;
import com.syteto.tusba.MainActivity;
import com.syteto.tusba.R;

import java.net.URLEncoder;

import tools.FontChangeCrawler;
import tools.GetTokens;
import tools.JSONParser;
import tools.NavigationDrawerFragment;
import tools.Tools;
import tools.Variables;
import tools.ImageDownloader;

/**
 * Acts as its own click listener, so the three action rows registered in initialize share one
 * onClick that branches on the view id.
 */
public class RehberInfoActivity extends AppCompatActivity implements View.OnClickListener {



    Toolbar toolbar;
    LinearLayout rehber_info_lin_header;
    LinearLayout rehber_info_lin_Ara;
    LinearLayout rehber_info_lin_Mesaj;
    LinearLayout rehber_info_lin_harita;
    ImageView rehber_info_header_imageView;

    /**
     * Most of these are looked up in initialize and get their text in setValues from
     * RehberInfoParser's static fields; LastName_Txt is also read back in onClick to build the
     * message name.
     */
    TextView rehber_info_FirstName_Txt;
    TextView rehber_info_LastName_Txt;
    TextView rehber_info_description_Txt;
    TextView rehber_info_Age_Txt;
    TextView rehber_info_Genre_Txt;
    TextView rehber_info_ePosta_Txt;
    TextView rehber_info_Phone_Txt;
    TextView rehber_info_PictureUrl_Small_Txt;
    TextView rehber_info_tarihiHakkinda_Txt;
    TextView rehber_info_Coord_Lat_Txt;
    TextView rehber_info_Coord_Long_Txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With orientation fixed, rotating the device does not recreate the activity, so the fetch
        // in getData is not started again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_rehber_info);

        // initialize must run before getData, because onPostExecute calls setValues, which writes
        // into the views found here; with the order reversed those fields could still be null.
        initialize();
        getData();

    }

    @Override
    public void onBackPressed()
    {
        // Starts RehberlerActivity again and finishes this screen, rather than returning to
        // whatever is below it in the back stack.
        Intent i = new Intent(RehberInfoActivity.this, RehberlerActivity.class);
        startActivity(i);
        finish();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Reapplies the app language through Tools.setLanguage before the state is saved.
        Tools.setLanguage(RehberInfoActivity.this);
        super.onSaveInstanceState(outState);
    }

    private void initialize()
    {
        // Walks the content view tree and swaps fonts only on views that exist in the inflated
        // layout at this point.
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Dosis-ExtraBold.ttf");
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        // The drawer fragment has to be declared in this layout; setUp links it to the drawer
        // layout and the toolbar just set as the action bar.
        NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.rehber_info_drawer_layout), toolbar);

        rehber_info_lin_header = (LinearLayout) findViewById(R.id.rehber_info_lin_header);

        rehber_info_lin_Ara = (LinearLayout) findViewById(R.id.rehber_info_lin_Ara);
        rehber_info_lin_Ara.setOnClickListener(this);

        rehber_info_lin_Mesaj = (LinearLayout) findViewById(R.id.rehber_info_lin_Mesaj);
        rehber_info_lin_Mesaj.setOnClickListener(this);

        rehber_info_lin_harita = (LinearLayout) findViewById(R.id.rehber_info_lin_harita);
        rehber_info_lin_harita.setOnClickListener(this);

        rehber_info_header_imageView = (ImageView) findViewById(R.id.rehber_info_header_imageView);
        rehber_info_FirstName_Txt = (TextView) findViewById(R.id.rehber_info_FirstName_Txt);
        rehber_info_LastName_Txt = (TextView) findViewById(R.id.rehber_info_LastName_Txt);
        rehber_info_description_Txt = (TextView) findViewById(R.id.rehber_info_description_Txt);
        rehber_info_Age_Txt = (TextView) findViewById(R.id.rehber_info_Age_Txt);
        rehber_info_Genre_Txt = (TextView) findViewById(R.id.rehber_info_Genre_Txt);
        rehber_info_ePosta_Txt = (TextView) findViewById(R.id.rehber_info_ePosta_Txt);
        rehber_info_Phone_Txt = (TextView) findViewById(R.id.rehber_info_Phone_Txt);
        rehber_info_PictureUrl_Small_Txt = (TextView) findViewById(R.id.rehber_info_PictureUrl_Small_Txt);
        rehber_info_Coord_Lat_Txt = (TextView) findViewById(R.id.rehber_info_Coord_Lat_Txt);
        rehber_info_Coord_Long_Txt = (TextView) findViewById(R.id.rehber_info_Coord_Long_Txt);

    }

    /**
     * Runs the fetch as an anonymous AsyncTask: the URL is built on the UI thread, download and
     * parsing run in the background, and the result is checked back on the UI thread.
     */
    private void getData()
    {
        new AsyncTask<Void, Void, Void>()
        {
            ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                // Stored in the static Variables.URL_GET_GUIDE_INFO, which doInBackground reads;
                // Variables.GUIDE_IX must already hold the id of the record to show.
                Variables.URL_GET_GUIDE_INFO = "https://appserver.example/App/Static.aspx?Op=GetGuideInfo&AgencyIx=2&TokenId=" +  GetTokens.getUserToken(RehberInfoActivity.this) + Variables.LANGUAGE + "&GuideIx=" + Variables.GUIDE_IX;
                Log.i("URL GUIDE INFO", "GuideIx=" + Variables.GUIDE_IX);

                super.onPreExecute();
                progressDialog = new ProgressDialog(RehberInfoActivity.this);
                progressDialog.setMessage("Loading...");
                progressDialog.setIndeterminate(false);
                // If the dialog cannot be shown, the error is logged and loading continues without
                // it.
                try {
                    progressDialog.show();
                } catch (Exception e) {
                    Log.e("BOLGEINFO PROGRESS EX",e.toString());
                }
            }

            @Override
            protected Void doInBackground(Void... params) {

                // The parser stores its results in static fields
                new RehberInfoParser(JSONParser.getJSONFromURL(RehberInfoActivity.this,Variables.URL_GET_GUIDE_INFO).toString());
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // The parser sets this flag to false when the response has no "Table" key or is
                // not valid JSON.
                if(Variables.IS_VALID_JSON){
                    setValues();
                    Log.i("Burdaa2", "after");
                }
                else
                {
                    // Shows an error alert built from the str_hata string, passing
                    // MainActivity.class to Tools.makeAlertDialog.
                    Tools.makeAlertDialog(RehberInfoActivity.this, "", getResources().getString(R.string.str_hata), null, MainActivity.class);
                }
                try {
                    // Any error while dismissing is ignored, so onPostExecute always reaches the
                    // end.
                    progressDialog.dismiss();
                }catch (Exception e){

                }

                super.onPostExecute(aVoid);
            }

        }.execute();
    }

    /**
     * Text is set from a worker thread that posts the assignments back to the UI thread, so it
     * lands a little later. Meanwhile the image download starts at once on the calling thread. The
     * page-visit report runs on the worker thread after the text update has been posted.
     */
    private void setValues()
    {
        try {

            Thread thrd = new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (this) {

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                rehber_info_FirstName_Txt.setText(RehberInfoParser.Name);
                                rehber_info_description_Txt.setText(RehberInfoParser.Description);
                                rehber_info_Age_Txt.setText(RehberInfoParser.Age);
                                rehber_info_Genre_Txt.setText(RehberInfoParser.Gender);
                                rehber_info_ePosta_Txt.setText(RehberInfoParser.ePosta);
                                rehber_info_Phone_Txt.setText(RehberInfoParser.Phone);
                                rehber_info_PictureUrl_Small_Txt.setText(RehberInfoParser.PictureUrl_Medium);
                                rehber_info_Coord_Lat_Txt.setText(RehberInfoParser.Coord_Lat);
                                rehber_info_Coord_Long_Txt.setText(RehberInfoParser.Coord_Long);
                            }
                        });
                    }
                    try {
                        // The name is URL-encoded as UTF-8, so "A B" is sent as "A+B". An encoding
                        // failure, such as a null Name, is caught and printed, and the text and
                        // image work still goes ahead.
                        Tools.dealWithPageVisit(RehberInfoActivity.this,URLEncoder.encode(RehberInfoParser.Name,"utf-8"),"", Variables.ReferType.GUIDE_LIST);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            thrd.start();

            ImageDownloader imgDownloadHeaderImage = new ImageDownloader();
            // Base address for medium-size pictures; the file name from the parser is appended
            // below.
            Variables.URL_GET_PICTURE_MEDIUM = "http://appserver.example/Content/Upload/Images/Medium/";

            // Treats a missing, empty or literal "null" value as no picture. JSON null can arrive
            // as the text "null".
            if(RehberInfoParser.PictureUrl_Medium == null || RehberInfoParser.PictureUrl_Medium.equals("") || RehberInfoParser.PictureUrl_Medium.equals("null"))
            {
                // Writes the fallback name back into the shared static field, so later readers of
                // PictureUrl_Medium see "nophoto.png".
                RehberInfoParser.PictureUrl_Medium = "nophoto.png";
            }

            imgDownloadHeaderImage.download(Variables.URL_GET_PICTURE_MEDIUM + RehberInfoParser.PictureUrl_Medium, rehber_info_header_imageView);

        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.rehber_info_lin_Ara:
                // ACTION_CALL places the call directly, which needs the CALL_PHONE permission. The
                // number comes from Variables.GUIDE_PHONE, not from the parser's Phone field.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + Variables.GUIDE_PHONE));
                startActivity(callIntent);
                break;
            case R.id.rehber_info_lin_Mesaj:

                // Publishes the sender type, display name and id through static Variables before
                // opening MesajGonderActivity; the name joins first and last text with a space,
                // e.g. "A" and "B" give "A B".
                Variables.MESSAGE_SENDER = "Guide";
                Variables.MESSAGE_NAME =  rehber_info_FirstName_Txt.getText().toString() + " " + rehber_info_LastName_Txt.getText().toString();
                Variables.MESSAGE_CUSTOMER_ID = RehberInfoParser.GuideId;
                v.getContext().startActivity(new Intent(v.getContext(), MesajGonderActivity.class));
                break;
            case R.id.rehber_info_lin_harita:
                try
                {
                    // A comma decimal separator is turned into a dot before parsing, so "35,34"
                    // becomes 35.34. A null or non-numeric value throws and falls through to the
                    // catch.
                    Variables.LAT = Double.parseDouble(RehberInfoParser.Coord_Lat.replace(',', '.'));
                    Variables.LONG = Double.parseDouble(RehberInfoParser.Coord_Long.replace(',', '.'));
                    Variables.MARKER = RehberInfoParser.Name;

                } catch (Exception e){

                    // Fall back to a fixed default location
                    Variables.LAT = 35.340489;
                    Variables.LONG = 33.3186761;
                    Variables.MARKER = RehberInfoParser.Name;
                }
                // The map opens in both cases, using whatever LAT, LONG and MARKER hold in
                // Variables.
                v.getContext().startActivity(new Intent(v.getContext(), MapsActivity.class));
                break;
        }
    }
}
