/*
 * Shows one region's detail screen. onCreate wires the drawer and views, then getData fetches the
 * region JSON in the background and BolgeInfoParser fills its static fields, which setValues
 * copies into the views. Loading is chained: setValues starts getPicture for the header image, and
 * only when that task ends does setCategoryImage fetch the small picture. Data passes through
 * static Variables fields, such as the region index and language read here and the gallery flag,
 * video URL and map coordinates read on click. Clicks on the gallery, video, map and comment rows
 * open those screens or show an alert.
 */
package com.syteto.bolge_hakkinda;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syteto.galeri.GaleriActivity;
import com.syteto.harita.MapsActivity;
import com.syteto.tusba.R;
import com.syteto.video.VideoActivity;
import com.syteto.yorum.YorumActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import tools.GetTokens;
import tools.JSONParser;
import tools.NavigationDrawerFragment;
import tools.Tools;
import tools.Variables;
import tools.ImageDownloader;

public class BolgeInfoActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    /**
     * The gallery, video and map rows and both comment rows all route their clicks through
     * onClick; the header row's background shows the loading image until the header picture task
     * ends.
     */
    LinearLayout bolge_info_lin_header, bolge_info_lin_galeri, bolge_info_lin_video, bolge_info_lin_harita,
            bolge_info_lin_to_yorum, bolge_info_lin_to_yorum_2;
    ImageView bolge_info_follow_imageView, bolge_info_category_imageView;
    TextView bolge_info_header_textView, bolge_info_shortDesc_textView, bolge_info_tarihiHakkinda_textView,
            bolge_info_description_textView, bolge_info_region_textView, bolge_info_coord_Lat_textView,
            bolge_info_coord_Long_textView, bolge_info_rating_textView, bolge_info_Ix_textView, app_bar_textView,
            bolge_info_commentCount_textView;
    RatingBar bolge_info_ratingBar;
    WebView bolge_info_description_webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forced Orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_bolge_info);
        initialize();
        // getData must run after initialize, because its callbacks write into the views that
        // initialize looks up.
        getData();
    }

    @Override
    public void onBackPressed() {
        // Back always opens BolgeHakkindaActivity anew and finishes this screen, instead of
        // returning to whatever screen lies below it on the stack.
        startActivity(new Intent(BolgeInfoActivity.this, BolgeHakkindaActivity.class));
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Language
        Tools.setLanguage(this);
        super.onSaveInstanceState(outState);
    }

    private void initialize() {
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // setUp binds the drawer fragment to this layout's DrawerLayout and the toolbar; the
        // fragment must exist in the layout, or findFragmentById returns null and this call
        // throws.
        drawerFragment.setUp(R.id.fragment_navigation_drawer,(DrawerLayout) findViewById(R.id.bolge_info_drawer_layout),toolbar);

        bolge_info_ratingBar = (RatingBar) findViewById(R.id.bolge_info_ratingBar);
        // The rating bar has no case in onClick, so a click on it falls to the default branch and
        // does nothing.
        bolge_info_ratingBar.setOnClickListener(this);

        bolge_info_lin_header = (LinearLayout) findViewById(R.id.bolge_info_lin_header);
        // This is a placeholder until getPicture replaces it with the downloaded image or plain
        // white.
        bolge_info_lin_header.setBackgroundDrawable(getResources().getDrawable(R.drawable.loading));

        bolge_info_lin_galeri = (LinearLayout) findViewById(R.id.bolge_info_lin_galeri);
        bolge_info_lin_galeri.setOnClickListener(this);
        bolge_info_lin_video = (LinearLayout) findViewById(R.id.bolge_info_lin_video);
        bolge_info_lin_video.setOnClickListener(this);
        bolge_info_lin_harita = (LinearLayout) findViewById(R.id.bolge_info_lin_harita);
        bolge_info_lin_harita.setOnClickListener(this);
        bolge_info_lin_to_yorum = (LinearLayout) findViewById(R.id.bolge_info_lin_to_yorum);
        bolge_info_lin_to_yorum.setOnClickListener(this);
        bolge_info_lin_to_yorum_2 = (LinearLayout) findViewById(R.id.bolge_info_lin_to_yorum_2);
        bolge_info_lin_to_yorum_2.setOnClickListener(this);

        bolge_info_follow_imageView = (ImageView) findViewById(R.id.bolge_info_follow_imageView);
        bolge_info_category_imageView = (ImageView) findViewById(R.id.bolge_info_category_imageView);

        bolge_info_header_textView = (TextView) findViewById(R.id.bolge_info_header_textView);
        bolge_info_shortDesc_textView = (TextView) findViewById(R.id.bolge_info_shortDesc_textView);
        bolge_info_tarihiHakkinda_textView = (TextView) findViewById(R.id.bolge_info_tarihiHakkinda_textView);
        bolge_info_description_textView = (TextView) findViewById(R.id.bolge_info_description_textView);
        bolge_info_region_textView = (TextView) findViewById(R.id.bolge_info_region_textView);
        bolge_info_coord_Lat_textView = (TextView) findViewById(R.id.bolge_info_coord_Lat_textView);
        bolge_info_coord_Long_textView = (TextView) findViewById(R.id.bolge_info_coord_Long_textView);
        bolge_info_rating_textView = (TextView) findViewById(R.id.bolge_info_rating_textView);
        bolge_info_Ix_textView = (TextView) findViewById(R.id.bolge_info_Ix_textView);
        app_bar_textView = (TextView) findViewById(R.id.app_bar_textView);
        bolge_info_commentCount_textView = (TextView) findViewById(R.id.bolge_info_commentCount_textView);

        bolge_info_description_webView = (WebView) findViewById(R.id.bolge_info_description_webView);
    }

    private void getData() {
        new AsyncTask<Void, Void, Void>() {
            ProgressDialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                // The request URL is built from the region index, the user's token and the
                // language suffix, and the same string is copied into URL_GALERI.
                Variables.URL_GET_ABOUT_REGION_INFO = "https://travelguide.example/App/Static.aspx?Op=GetAboutRegionInfo&AgencyIx=2" + Variables.REGION_IX + "&TokenId=" + GetTokens.getUserToken(BolgeInfoActivity.this) + Variables.LANGUAGE;
                Variables.URL_GALERI = Variables.URL_GET_ABOUT_REGION_INFO;
                progressDialog = new ProgressDialog(BolgeInfoActivity.this);
                progressDialog.setMessage("Loading...");
                progressDialog.setIndeterminate(false);
                // show can throw, for instance when the activity window is already gone; the error
                // is only logged and loading continues without a dialog.
                try{
                    progressDialog.show();
                }catch(Exception ex){
                    Log.e("BOLGEINFO PROGRESS EX", ex.toString());
                }

                super.onPreExecute();
            }

            // This runs off the UI thread. The parser object is discarded at once, and
            // onPostExecute reads what it left in BolgeInfoParser and in Variables.IS_VALID_JSON.
            @Override
            protected Void doInBackground(Void... params) {
                // Parser stores its results in static fields
                new BolgeInfoParser(JSONParser.getJSONFromURL(BolgeInfoActivity.this, Variables.URL_GET_ABOUT_REGION_INFO).toString());
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // IS_VALID_JSON is false when the reply lacks a Table key or is not parseable
                // JSON; the error alert is then given BolgeHakkindaActivity as its target class.
                if(Variables.IS_VALID_JSON){
                    setValues();
                }else{
                    Tools.makeAlertDialog(BolgeInfoActivity.this,"",BolgeInfoActivity.this.getResources().getString(R.string.str_hata),null,BolgeHakkindaActivity.class);
                }
                // Dismissal is guarded because the dialog may never have been shown, or its window
                // may be gone.
                try{
                    progressDialog.dismiss();
                }    catch(Exception ex){}
                super.onPostExecute(aVoid);
            }
        }.execute();
    }

    private void setValues() {
        // The runnable only posts the real work back with runOnUiThread, so every view update
        // below runs on the UI thread even though it starts from a new thread.
        final Runnable r = new Runnable() {
            public void run() {
                synchronized(this) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bolge_info_header_textView.setText(BolgeInfoParser.Header);
                            bolge_info_coord_Lat_textView.setText(BolgeInfoParser.Coord_Lat);
                            bolge_info_coord_Long_textView.setText(BolgeInfoParser.Coord_Long);
                            bolge_info_description_textView.setText(BolgeInfoParser.Description);
                            bolge_info_Ix_textView.setText(BolgeInfoParser.Ix);
                            bolge_info_rating_textView.setText(BolgeInfoParser.Rating);
                            bolge_info_region_textView.setText(BolgeInfoParser.Region);
                            bolge_info_tarihiHakkinda_textView.setText("");
                            bolge_info_shortDesc_textView.setText(BolgeInfoParser.ShortDesc);
                            app_bar_textView.setText(BolgeInfoParser.Header);

                            // Comment Count
                            if (!"0".equals(BolgeInfoParser.CommentCount)) {
                                // Only a count other than the string "0" is shown: "12" becomes
                                // "(12)", while "0" leaves the label with whatever text it already
                                // had.
                                bolge_info_commentCount_textView.setText("(" + BolgeInfoParser.CommentCount + ")");
                            }

                            try {
                                // The server may send a decimal comma: "4,5" becomes "4.5" and the
                                // bar shows 4.5. A null or unparseable rating is ignored, and the
                                // bar keeps its current value.
                                bolge_info_ratingBar.setRating(Float.parseFloat(BolgeInfoParser.Rating.replace(',', '.')));
                            } catch (Exception ex) {}

                            String description = "";
                            // A null field or the literal text "null" leaves the WebView with an
                            // empty page.
                            if ((BolgeInfoParser.Description != null) && (!"null".equals(BolgeInfoParser.Description))) {
                                // Escaped tags are restored first, so "&lt;p&gt;" becomes "<p>",
                                // and "&amp;nbsp;" becomes a space. The text is wrapped in a
                                // styled body and passed through Html.fromHtml, and the string
                                // form of that result is what the WebView loads.
                                description = Html.fromHtml("<![CDATA[<body style=\"text-align:justify;color:#222222; \">" + BolgeInfoParser.Description.replaceAll("&lt;","<").replaceAll("&gt;",">").replaceAll("&amp;nbsp;"," ") + "</body>]]>").toString();
                            }
                            bolge_info_description_webView.getSettings().setDefaultTextEncodingName("utf-8");
                            // The base URL and history URL are both null; the encoding is named
                            // explicitly so that non-ASCII text is read as UTF-8.
                            bolge_info_description_webView.loadDataWithBaseURL(null, description, "text/html", Xml.Encoding.UTF_8.toString(), null);
                            bolge_info_description_webView.setBackgroundColor(Color.parseColor("#EFEFEF"));

                            // Header picture
                            getPicture(Variables.URL_GET_PICTURE_MEDIUM + BolgeInfoParser.PictureUrl_Medium);
                            // Visit
                            try {
                                // The header is URL-encoded before it is passed on with the region
                                // index and the REGION_LIST refer type; an encoding failure is
                                // only printed.
                                Tools.dealWithPageVisit(BolgeInfoActivity.this, URLEncoder.encode(BolgeInfoParser.Header, "utf-8"), BolgeInfoParser.Ix, Variables.ReferType.REGION_LIST);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        };
        // The thread ends as soon as it has posted the runnable to the UI thread.
        new Thread(r).start();
    }

    /**
     * Downloads the header picture and then calls setCategoryImage, so the category icon load
     * always waits for this task to finish, whether or not it succeeded.
     */
    private void getPicture(String strURL) {
        new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The loading placeholder is set again each time a download starts.
                bolge_info_lin_header.setBackgroundDrawable(getResources().getDrawable(R.drawable.loading));
                try{
                    Log.i("URL_BOLGE_INFO_PICT", strURL);
                }catch(Exception ex){}
            }

            // This reads the captured strURL rather than params, since execute is called with no
            // arguments.
            @Override
            protected Bitmap doInBackground(String... params) {
                Bitmap bmp = null;
                try {
                    URL url = new URL(strURL);
                    Log.i("getPicture", strURL);
                    HttpURLConnection httpURLConn = (HttpURLConnection)url.openConnection();
                    // Only an HTTP 200 reply is decoded. Any other code, a malformed URL or an I/O
                    // error is logged, and null is returned.
                    if (httpURLConn.getResponseCode() == HttpURLConnection.HTTP_OK){
                        InputStream inStream = httpURLConn.getInputStream();
                        // decodeStream returns null when the bytes are not a decodable image,
                        // which onPostExecute then handles like a failed download.
                        bmp = BitmapFactory.decodeStream(inStream);
                        inStream.close();
                        httpURLConn.disconnect();
                    }else{
                        httpURLConn.disconnect();
                        throw new Exception("Failed to connect!");
                    }
                } catch (Exception e) {
                    Log.e("Image Error:" , e.getMessage());
                }
                return bmp;
            }

            @Override
            protected void onPostExecute(Bitmap bmp) {
                super.onPostExecute(bmp);
                BitmapDrawable drawable = new BitmapDrawable(bmp);

                // Without a bitmap the header falls back to white rather than keeping the loading
                // image.
                if(bmp != null){
                    bolge_info_lin_header.setBackgroundDrawable(drawable);
                }else{
                    bolge_info_lin_header.setBackgroundColor(Color.WHITE);
                }
                // Category
                setCategoryImage();
            }
        }.execute();
    }

    private void setCategoryImage() {
        ImageDownloader imageDownloader = new ImageDownloader();
        // The medium picture path is written to Variables.YORUM_PICTURE here, which happens only
        // once the header picture task has finished.
        Variables.YORUM_PICTURE = BolgeInfoParser.PictureUrl_Medium;

        try{
            Log.i("URL_BOLGE_INFO_CAT_PICT", Variables.URL_GET_PICTURE_SMALL + BolgeInfoParser.PictureUrl_Small);
            // This uses the raw PictureUrl_Small static, not the URL-encoded copy kept in
            // BolgeInfoData. Any exception is dropped, and the category image stays as it was.
            imageDownloader.download(Variables.URL_GET_PICTURE_SMALL + BolgeInfoParser.PictureUrl_Small, bolge_info_category_imageView);
        }catch(Exception ex){}
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both comment rows do the same thing. Each marks this screen as the origin in
            // TO_YORUM, clears IS_FROM_BILGILERIM and finishes, which removes this screen from the
            // back stack.
            case R.id.bolge_info_lin_to_yorum:
                Variables.TO_YORUM = "BolgeInfoActivity";
                Variables.IS_FROM_BILGILERIM = false;
                startActivity(new Intent(BolgeInfoActivity.this, YorumActivity.class));
                finish();
                break;
            case R.id.bolge_info_lin_to_yorum_2:
                Variables.TO_YORUM = "BolgeInfoActivity";
                Variables.IS_FROM_BILGILERIM = false;
                startActivity(new Intent(BolgeInfoActivity.this, YorumActivity.class));
                finish();
                break;
            case R.id.bolge_info_lin_galeri:
                // The parser sets HAS_IMAGE_FILES from the size of the last row's imageFiles
                // array; an empty array shows the no-photo alert instead.
                if(Variables.HAS_IMAGE_FILES){
                    startActivity(new Intent(BolgeInfoActivity.this, GaleriActivity.class));
                }else{
                    AlertDialog alertDialog = new AlertDialog.Builder(BolgeInfoActivity.this).create();
                    alertDialog.setMessage(getResources().getString(R.string.str_foto_yok));
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // nothing
                                }
                            });
                    alertDialog.show();
                }
                break;
            case R.id.bolge_info_lin_video:
                // The parser leaves URL_VIDEO as the bare gallery folder when videoFiles is empty.
                // Equality with that folder therefore means there is no video, and an alert is
                // shown instead of opening VideoActivity.
                if(Variables.URL_VIDEO.equals("http://travelguide.example/Content/Upload/Images/Gallery/")){
                    Tools.makeAlertDialog(BolgeInfoActivity.this, "", getResources().getString(R.string.str_video_yok), null, null);
                }else {
                    startActivity(new Intent(BolgeInfoActivity.this, VideoActivity.class));
                }
                break;
            case R.id.bolge_info_lin_harita:
                // Map
                try {
                    // Coordinates may use a decimal comma, so "41,5" parses as 41.5. If either
                    // value is null or unparseable, both fall back to the fixed pair in the catch
                    // block.
                    Variables.LAT = Double.parseDouble(BolgeInfoParser.Coord_Lat.replace(',', '.'));
                    Variables.LONG = Double.parseDouble(BolgeInfoParser.Coord_Long.replace(',', '.'));
                } catch (Exception ex) {
                    Variables.LAT = 35.340489;
                    Variables.LONG = 33.3186761;
                }
                // For marker
                Variables.MARKER = BolgeInfoParser.Header;

                // Unlike the comment rows, this screen is not finished when the map opens.
                startActivity(new Intent(BolgeInfoActivity.this, MapsActivity.class));
                break;
            default:
                break;
        }
    }
}
