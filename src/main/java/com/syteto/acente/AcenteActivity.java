/*
 * Shows one agency's profile screen. onCreate locks the screen to portrait, inflates the layout,
 * binds views in initialize and then calls getData, which fetches the agency JSON off the UI
 * thread. The AcenteParser built there leaves its results in its static fields and in the
 * Variables flags IS_VALID_JSON, HAS_IMAGE_FILES and URL_VIDEO. onPostExecute checks IS_VALID_JSON
 * and, when it is true, fills the text views, web view and header image from those statics.
 * onClick reads the same statics and flags to place a call or to open messaging, the map, the
 * gallery or the video screen, so its results depend on the fetch having finished.
 */
package com.syteto.acente;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syteto.galeri.GaleriActivity;
import com.syteto.harita.MapsActivity;
import com.syteto.mesajlarim.MesajGonderActivity;
import com.syteto.tusba.MainActivity;
import com.syteto.tusba.R;
import com.syteto.video.VideoActivity;

import tools.FontChangeCrawler;
import tools.GetTokens;
import tools.JSONParser;
import tools.NavigationDrawerFragment;
import tools.Tools;
import tools.Variables;
import tools.ImageDownloader;

public class AcenteActivity extends AppCompatActivity implements View.OnClickListener {
    Toolbar toolbar;
    private TextView my_header_textView;
    /**
     * Clickable rows, each routed through this activity's onClick by the id of the view that was
     * tapped.
     */
    LinearLayout acente_lin_Ara, acente_lin_Mesaj, acente_lin_harita, acente_lin_video, acente_lin_header, acente_lin_galeri;
    ImageView acente_header_imageView;
    /**
     * Text views that receive the parsed values in setValues; acente_Ix_Txt is also read back in
     * onClick to pass the agency index to the messaging screen.
     */
    TextView  acente_Description_Txt, acente_ShortDesc_Txt, acente_hakkinda_Txt, acente_Ix_Txt,
            acente_Header_Txt, acente_Country_Txt, acente_Phone_Txt, acente_PictureUrl_Medium_Txt, acente_Mesaj_Txt,
            acente_Coord_Lat_Txt, acente_Coord_Long_Txt;

    private WebView acente_description_webView;
    /**
     * Created in onPreExecute and dismissed in onPostExecute on both the valid and the invalid
     * branch, so the two steps share this field.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is fixed before the layout is inflated, so the screen is always built in
        // portrait.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_acente);
        // initialize must run before getData because onPostExecute writes into the views that
        // initialize binds.
        initialize();
        getData();
    }

    @Override
    public void onBackPressed() {
        // Back always starts a fresh MainActivity and finishes this one, instead of returning to
        // whatever screen was below it.
        startActivity(new Intent(AcenteActivity.this, MainActivity.class));
        finish();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the first display after onCreate, so each return to this
        // screen records another visit.
        Tools.dealWithPageVisit(AcenteActivity.this, "AGENCY", "", Variables.ReferType.AGENCY);
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Tools.setLanguage(AcenteActivity.this);
        super.onSaveInstanceState(outState);
    }

    private void initialize() {
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Dosis-ExtraBold.ttf");
        // The font is applied to the views that exist right after setContentView; views created
        // later keep their own font.
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // The layout must contain the drawer fragment, otherwise findFragmentById returns null and
        // this call fails.
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.acente_drawer_layout), toolbar);

        my_header_textView = (TextView) findViewById(R.id.my_header_textView);
        my_header_textView.setText(getResources().getString(R.string.title_activity_acente));

        acente_lin_header = (LinearLayout) findViewById(R.id.acente_lin_header);

        acente_lin_Ara = (LinearLayout) findViewById(R.id.acente_lin_Ara);
        acente_lin_Ara.setOnClickListener(this);

        acente_lin_Mesaj = (LinearLayout) findViewById(R.id.acente_lin_Mesaj);
        acente_lin_Mesaj.setOnClickListener(this);

        acente_lin_harita = (LinearLayout) findViewById(R.id.acente_lin_harita);
        acente_lin_harita.setOnClickListener(this);

        acente_lin_video = (LinearLayout) findViewById(R.id.acente_lin_video);
        acente_lin_video.setOnClickListener(this);

        acente_lin_galeri = (LinearLayout) findViewById(R.id.acente_lin_galeri);
        acente_lin_galeri.setOnClickListener(this);

        acente_header_imageView   = (ImageView) findViewById(R.id.acente_header_imageView);
        acente_Description_Txt    = (TextView) findViewById(R.id.acente_Description_Txt);
        acente_ShortDesc_Txt      = (TextView) findViewById(R.id.acente_ShortDesc_Txt);
        acente_hakkinda_Txt       = (TextView) findViewById(R.id.acente_hakkinda_Txt);
        acente_Ix_Txt             = (TextView) findViewById(R.id.acente_Ix_Txt);
        acente_Header_Txt         = (TextView) findViewById(R.id.acente_Header_Txt);
        acente_Country_Txt        = (TextView) findViewById(R.id.acente_Country_Txt);
        acente_Phone_Txt          = (TextView) findViewById(R.id.acente_Phone_Txt);
        acente_PictureUrl_Medium_Txt = (TextView) findViewById(R.id.acente_PictureUrl_Medium_Txt);
        acente_Coord_Lat_Txt = (TextView) findViewById(R.id.acente_Coord_Lat_Txt);
        acente_Coord_Long_Txt = (TextView) findViewById(R.id.acente_Coord_Long_Txt);
        acente_description_webView = (WebView) findViewById(R.id.acente_description_webView);

        acente_Mesaj_Txt  = (TextView) findViewById(R.id.acente_Mesaj_Txt);
        if(Variables.LANGUAGE.equals("&Lang=3")){
        }else if(Variables.LANGUAGE.equals("&Lang=2")){
        }else if(Variables.LANGUAGE.equals("&Lang=1")){
        }else if(Variables.LANGUAGE.equals("&Lang=10")){
        }else{
        }
    }
    private void getData() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                // The agency index is fixed at 2. The user token and the Variables.LANGUAGE suffix
                // (for example "&Lang=2") are appended. The URL is stored in Variables so that the
                // gallery click can reuse the same address.
                Variables.URL_GET_AGENCY = "https://tourist-api.example/App/Static.aspx?Op=GetAgency&AgencyIx=2&TokenId=" + GetTokens.getUserToken(AcenteActivity.this) + Variables.LANGUAGE;
                // the user token is masked in the log
                Log.i("URL_GET_AGENCY", Variables.URL_GET_AGENCY.replaceAll("TokenId=[^&]*", "TokenId=***"));
                progressDialog = new ProgressDialog(AcenteActivity.this);
                progressDialog.setMessage("Loading...");
                progressDialog.setIndeterminate(false);
                // A failure to show the dialog is only logged, and loading goes on without a
                // visible progress indicator.
                try {
                    progressDialog.show();
                } catch (Exception ex) {
                    Log.e("TURINFO PROGRESS EX", ex.toString());
                }
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // create Acente parser
                new AcenteParser(JSONParser.getJSONFromURL(AcenteActivity.this, Variables.URL_GET_AGENCY).toString());
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // IS_VALID_JSON is false when any expected key is missing, when "Table" is absent,
                // or when parsing threw a JSONException.
                if (Variables.IS_VALID_JSON) {
                    setValues();
                    setAcenteImage();
                    progressDialog.dismiss();
                } else {
                    progressDialog.dismiss();
                    // If the token was null, stored data is cleared through Tools.deleteData;
                    // otherwise an error alert is shown that leads to MainActivity.
                    if (Variables.NULL_TOKEN) {
                        Tools.deleteData(AcenteActivity.this);
                    }else{
                        Tools.makeAlertDialog(AcenteActivity.this,"",getResources().getString(R.string.str_hata),null,MainActivity.class);
                    }
                }
                super.onPostExecute(aVoid);
            }
        }.execute();
    }


    private void setValues() {
        //for set text
        Thread readAcenteThread = new Thread(new Runnable() {
            @Override
            public void run(){
                synchronized (this) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            acente_Description_Txt.setText(AcenteParser.Description);
                            acente_ShortDesc_Txt.setText(AcenteParser.ShortDesc);
                            acente_Ix_Txt.setText(AcenteParser.Ix);
                            acente_Header_Txt.setText(AcenteParser.Header);
                            acente_Country_Txt.setText(AcenteParser.Country);
                            acente_Phone_Txt.setText(AcenteParser.Phone);
                            acente_PictureUrl_Medium_Txt.setText(AcenteParser.PictureUrl_Medium);
                            acente_Coord_Lat_Txt.setText(AcenteParser.Coord_Lat);
                            acente_Coord_Long_Txt.setText(AcenteParser.Coord_Long);

                            // Before Html.fromHtml runs, escaped markup is restored:
                            // "&lt;p&gt;Hi&amp;nbsp;there&lt;/p&gt;" becomes "<p>Hi there</p>".
                            // The result is wrapped in a justified, dark-grey body. If Description
                            // is null, that null goes to the web view unchanged.
                            String Description = AcenteParser.Description;
                            if (Description != null) {
                                Description = String.valueOf(Html.fromHtml("<![CDATA[<body style=\"text-align:justify;color:#222222; \">"
                                        + Description.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&amp;nbsp;", " ")
                                        + "</body>]]>"));
                            }
                            // UTF-8 is set both as the default encoding and in the load call, so
                            // non-ASCII agency text is read consistently.
                            acente_description_webView.getSettings().setDefaultTextEncodingName("utf-8");
                            acente_description_webView.loadDataWithBaseURL(null, Description, "text/html", Xml.Encoding.UTF_8.toString(), null);
                            acente_description_webView.setBackgroundColor(Color.parseColor("#EFEFEF"));
                        }
                    });
                }
            }
        });
        readAcenteThread.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.acente_lin_Ara:
                // ACTION_CALL dials straight away without a confirmation screen and needs the
                // CALL_PHONE permission. The number comes from the parser's static Phone field.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:"+AcenteParser.Phone));
                startActivity(callIntent);
                break;
            case R.id.acente_lin_Mesaj:
                // The messaging screen reads these globals. Both GUIDE_IX and MESSAGE_CUSTOMER_ID
                // get the agency index taken from the text view, which stays empty until setValues
                // has run.
                Variables.MESSAGE_SENDER = "Agency";
                Variables.MESSAGE_NAME   = "Sample Agency";
                Variables.GUIDE_IX       = acente_Ix_Txt.getText().toString();
                Variables.MESSAGE_CUSTOMER_ID = acente_Ix_Txt.getText().toString();
                // A MUS_NO equal to the text "null" or to an empty string is treated as not logged
                // in: a login prompt is shown and the messaging screen is not opened.
                if(Variables.MUS_NO.equals("null") || Variables.MUS_NO.equals("")){
                    Tools.makeAlertDialog(AcenteActivity.this,"",getResources().getString(R.string.str_please_login),null,null);
                }else{
                    v.getContext().startActivity(new Intent(v.getContext(), MesajGonderActivity.class));
                }
                break;
            case R.id.acente_lin_harita:
                // Any parse failure falls back to a fixed position and a fixed marker name. For
                // example, Coord_Lat = "" (a missing key) throws NumberFormatException, and null
                // (before loading) throws NullPointerException; both are caught here.
                try {
                    Variables.LAT = Double.parseDouble(AcenteParser.Coord_Lat);
                    Variables.LONG = Double.parseDouble(AcenteParser.Coord_Long);
                    Variables.MARKER = AcenteParser.Header;
                }catch (Exception ex){
                    Variables.LAT = 35.340489;
                    Variables.LONG = 33.3186761;
                    Variables.MARKER = "Sample Agency";
                }
                startActivity(new Intent(this, MapsActivity.class));
                break;
            case R.id.acente_lin_galeri:
                // HAS_IMAGE_FILES comes from the parser's imageFiles array. The gallery is given
                // the same agency URL, so it fetches the data again itself.
                if(Variables.HAS_IMAGE_FILES) {
                    Variables.URL_GALERI = Variables.URL_GET_AGENCY;
                    startActivity(new Intent(this, GaleriActivity.class));
                }else{
                    AlertDialog alertDialog = new AlertDialog.Builder(AcenteActivity.this).create();
                    alertDialog.setMessage(getResources().getString(R.string.str_foto_yok));
                    // The OK listener is empty, so pressing it only closes the dialog.
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    alertDialog.show();
                }
            break;
            case R.id.acente_lin_video:
                // A URL_VIDEO equal to the bare gallery prefix means the parser added no file
                // name, either because videoFiles was empty or because its first entry had no "VF"
                // key.
                if(Variables.URL_VIDEO.equals("http://tourist-api.example/Content/Upload/Images/Gallery/")){
                    Tools.makeAlertDialog(AcenteActivity.this,"",getResources().getString(R.string.str_video_yok),null,null);
                }else {
                    startActivity(new Intent(this, VideoActivity.class));
                }
                break;
        }

    }
    //for get header image
    private void setAcenteImage(){
        ImageDownloader imageDownloader = new ImageDownloader();
        // BITMAP_CORNER is static, so setting it to 0 here also applies to any later
        // ImageDownloader use until it is changed again.
        ImageDownloader.BITMAP_CORNER = 0;
        Variables.URL_GET_PICTURE_MEDIUM = "http://tourist-api.example/Content/Upload/Images/Medium/";
        // The file name is added to the medium-image folder URL; when PictureUrl_Medium is empty,
        // the request goes to the bare folder.
        imageDownloader.download(Variables.URL_GET_PICTURE_MEDIUM + AcenteParser.PictureUrl_Medium, acente_header_imageView);
    }
}
