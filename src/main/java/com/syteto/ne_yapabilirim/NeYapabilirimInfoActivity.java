/*
 * Shows the details of one activity entry and links to its gallery, map, comments and video
 * screens. onCreate looks up the views and click handlers, then getData builds the request URL and
 * has NeYapabilirimInfoParser fill its static fields on a background thread. When
 * Variables.IS_VALID_JSON is set, setValues copies those static fields into the views on the UI
 * thread and starts getPicture, whose completion then runs setCategoryImage, so text, header image
 * and category icon are set in that order. Data for the other screens is passed through static
 * Variables fields written just before each startActivity call.
 */
package com.syteto.ne_yapabilirim;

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
import com.syteto.tusba.MainActivity;
import com.syteto.tusba.R;
import com.syteto.video.VideoActivity;
import com.syteto.yorum.YorumActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import tools.GetTokens;
import tools.JSONParser;
import tools.NavigationDrawerFragment;
import tools.Tools;
import tools.Variables;

/**
 * Implements View.OnClickListener itself, so the four clickable layouts share one onClick that
 * switches on the view id.
 */
public class NeYapabilirimInfoActivity extends AppCompatActivity implements View.OnClickListener {

    // UI
    LinearLayout ne_yapabilirim_info_lin_harita;
    /**
     * Header layout whose background shows the loading drawable until getPicture replaces it with
     * the downloaded picture or plain white.
     */
    LinearLayout ne_yapabilirim_info_lin_header;
    LinearLayout ne_yapabilirim_info_lin_galeri;
    LinearLayout ne_yapabilirim_info_lin_video;
    LinearLayout ne_yapabilirim_info_lin_to_yorum;

    RatingBar ne_yapabilirim_info_ratingBar;
    TextView ne_yapabilirim_info_ix_textView;
    TextView ne_yapabilirim_info_shortDesc_textView;
    TextView ne_yapabilirim_info_region_textView;
    TextView ne_yapabilirim_info_price_textView;
    TextView ne_yapabilirim_info_price_ex_textView;
    TextView ne_yapabilirim_info_capacity_textView;
    TextView ne_yapabilirim_info_duration_textView;
    TextView ne_yapabilirim_info_tourCode_textView;
    TextView ne_yapabilirim_info_genre_textView;
    /**
     * Shows the raw picture path text, the same value later appended to the picture base URL in
     * setValues.
     */
    TextView ne_yapabilirim_info_pictureURLMedium_textView;
    /**
     * Both coordinate labels show the strings exactly as parsed, before any comma-to-dot
     * conversion done in onClick.
     */
    TextView ne_yapabilirim_info_CoordLat_textView;
    TextView ne_yapabilirim_info_CoordLong_textView;
    TextView ne_yapabilirim_info_Category_textView;
    TextView ne_yapabilirim_info_bReservation_textView;

    TextView ne_yapabilirim_info_description_textView;
    TextView ne_yapabilirim_info_header_textView;
    TextView ne_yapabilirim_info_rating_textView;
    TextView ne_yapabilirim_info_tarihiHakkinda_textView;
    TextView app_bar_textView;
    TextView ne_yapabilirim_info_commentCount_textView;

    WebView ne_yapabilirim_info_description_webView;

    /**
     * Reservation label whose text size is reduced for one language in initialize.
     */
    TextView ne_yapabilirim_info_rezervasyon_Txt;
    ImageView ne_yapabilirim_info_category_imageView;

    Toolbar toolbar;
    // END UI

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Orientation is locked to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_ne_yapabilirim_info);

        // initialize must run before getData, because setValues and getPicture write into the
        // views it looks up.
        initialize();
        getData();
    }

    @Override
    public void onBackPressed() {
        // Back always opens NeYapabilirimActivity as a new activity and finishes this one, instead
        // of returning to whatever screen is below on the stack.
        startActivity(new Intent(this, NeYapabilirimActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ne_yapabilirim_info_lin_galeri:
                // The gallery opens only when Variables.HAS_IMAGE_FILES is set; otherwise a dialog
                // shows str_foto_yok, and its OK button only closes the dialog.
                if (Variables.HAS_IMAGE_FILES)
                    startActivity(new Intent(NeYapabilirimInfoActivity.this, GaleriActivity.class));
                else {
                    AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                    alertDialog.setMessage(getResources().getString(R.string.str_foto_yok));
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.show();
                }
                break;
            case R.id.ne_yapabilirim_info_lin_harita: {
                // Coordinates arrive as strings that may be the literal "null". Commas are turned
                // into dots so Double.parseDouble accepts a decimal comma, e.g. "35,5" becomes
                // 35.5. Only the latitude string is checked before both values are parsed.
                if (!NeYapabilirimInfoParser.Coord_Lat.equals("null")) {
                    Variables.LAT = Double.parseDouble(NeYapabilirimInfoParser.Coord_Lat.replace(',', '.'));
                    Variables.LONG = Double.parseDouble(NeYapabilirimInfoParser.Coord_Long.replace(',', '.'));
                } else {
                    // Fixed fallback position used when the entry has no latitude.
                    Variables.LAT = 35.340489;
                    Variables.LONG = 33.3186761;
                }
                // MapsActivity reads its position and marker title from Variables, so all three
                // must be set before startActivity.
                Variables.MARKER = NeYapabilirimInfoParser.Header;
                startActivity(new Intent(NeYapabilirimInfoActivity.this, MapsActivity.class));
            }
            break;
            case R.id.ne_yapabilirim_info_lin_to_yorum:
                // TO_YORUM holds this screen's name and IS_FROM_BILGILERIM is cleared before
                // YorumActivity starts; this activity then finishes, so it is no longer on the
                // back stack.
                Variables.TO_YORUM = "NeYapabilirimInfoActivity";
                Variables.IS_FROM_BILGILERIM = false;
                startActivity(new Intent(NeYapabilirimInfoActivity.this, YorumActivity.class));
                finish();
                break;
            case R.id.ne_yapabilirim_info_lin_video:
                // A URL_VIDEO equal to this fixed base address is treated as having no video, so
                // an alert with str_video_yok is shown instead of starting VideoActivity.
                if (Variables.URL_VIDEO.equals("http://agency.example/Content/Upload/Images/Gallery/")) {
                    Tools.makeAlertDialog(NeYapabilirimInfoActivity.this, "", getResources().getString(R.string.str_video_yok), null, null);
                } else {
                    startActivity(new Intent(NeYapabilirimInfoActivity.this, VideoActivity.class));
                }
                break;
        }
    }

    private void initialize() {

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        // The drawer fragment is looked up by id after setContentView; setUp links it to this
        // screen's DrawerLayout and toolbar.
        NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.ne_yapabilirim_info_drawer_layout), toolbar);

        ne_yapabilirim_info_lin_harita = (LinearLayout) findViewById(R.id.ne_yapabilirim_info_lin_harita);
        ne_yapabilirim_info_lin_harita.setOnClickListener(this);

        ne_yapabilirim_info_lin_header = (LinearLayout) findViewById(R.id.ne_yapabilirim_info_lin_header);
        // The loading drawable is shown right away, so the header is never blank while the data is
        // fetched.
        ne_yapabilirim_info_lin_header.setBackgroundDrawable(getResources().getDrawable(R.drawable.loading));

        ne_yapabilirim_info_lin_to_yorum = (LinearLayout) findViewById(R.id.ne_yapabilirim_info_lin_to_yorum);
        ne_yapabilirim_info_lin_to_yorum.setOnClickListener(this);

        ne_yapabilirim_info_lin_galeri = (LinearLayout) findViewById(R.id.ne_yapabilirim_info_lin_galeri);
        ne_yapabilirim_info_lin_galeri.setOnClickListener(this);

        ne_yapabilirim_info_lin_video = (LinearLayout) findViewById(R.id.ne_yapabilirim_info_lin_video);
        ne_yapabilirim_info_lin_video.setOnClickListener(this);

        ne_yapabilirim_info_ratingBar = (RatingBar) findViewById(R.id.ne_yapabilirim_info_ratingBar);

        ne_yapabilirim_info_ix_textView = (TextView) findViewById(R.id.ne_yapabilirim_info_ix_textView);
        ne_yapabilirim_info_description_textView = (TextView) findViewById(R.id.ne_yapabilirim_info_description_textView);
        ne_yapabilirim_info_header_textView = (TextView) findViewById(R.id.ne_yapabilirim_info_header_textView);
        ne_yapabilirim_info_price_textView = (TextView) findViewById(R.id.ne_yapabilirim_info_price_textView);
        ne_yapabilirim_info_price_ex_textView = (TextView) findViewById(R.id.ne_yapabilirim_info_price_ex_textView);
        ne_yapabilirim_info_tarihiHakkinda_textView = (TextView) findViewById(R.id.ne_yapabilirim_info_tarihiHakkinda_textView);
        ne_yapabilirim_info_genre_textView = (TextView) findViewById(R.id.ne_yapabilirim_info_genre_textView);
        ne_yapabilirim_info_pictureURLMedium_textView = (TextView) findViewById(R.id.ne_yapabilirim_info_pictureURLMedium_textView);
        ne_yapabilirim_info_duration_textView = (TextView) findViewById(R.id.ne_yapabilirim_info_duration_textView);
        ne_yapabilirim_info_tourCode_textView = (TextView) findViewById(R.id.ne_yapabilirim_info_tourCode_textView);
        ne_yapabilirim_info_region_textView = (TextView) findViewById(R.id.ne_yapabilirim_info_region_textView);
        ne_yapabilirim_info_capacity_textView = (TextView) findViewById(R.id.ne_yapabilirim_info_capacity_textView);
        ne_yapabilirim_info_shortDesc_textView = (TextView) findViewById(R.id.ne_yapabilirim_info_shortDesc_textView);
        ne_yapabilirim_info_CoordLat_textView = (TextView) findViewById(R.id.ne_yapabilirim_info_CoordLat_textView);
        ne_yapabilirim_info_CoordLong_textView = (TextView) findViewById(R.id.ne_yapabilirim_info_CoordLong_textView);
        ne_yapabilirim_info_Category_textView = (TextView) findViewById(R.id.ne_yapabilirim_info_Category_textView);
        ne_yapabilirim_info_bReservation_textView = (TextView) findViewById(R.id.ne_yapabilirim_info_bReservation_textView);

        ne_yapabilirim_info_rating_textView = (TextView) findViewById(R.id.ne_yapabilirim_info_rating_textView);

        app_bar_textView = (TextView) findViewById(R.id.app_bar_textView);

        ne_yapabilirim_info_commentCount_textView = (TextView) findViewById(R.id.ne_yapabilirim_info_commentCount_textView);

        ne_yapabilirim_info_description_webView = (WebView) findViewById(R.id.ne_yapabilirim_info_description_webView);
        ne_yapabilirim_info_rezervasyon_Txt = (TextView) findViewById(R.id.ne_yapabilirim_info_rezervasyon_Txt);
        // LANGUAGE holds a query fragment such as "&Lang=3"; for that value the reservation label
        // is shrunk to 12 (scaled pixels, the setTextSize default).
        if (Variables.LANGUAGE.equals("&Lang=3"))
            ne_yapabilirim_info_rezervasyon_Txt.setTextSize(12);

        ne_yapabilirim_info_category_imageView = (ImageView) findViewById(R.id.ne_yapabilirim_info_category_imageView);
    }

    private void getData() {
        new AsyncTask<Void, Void, Void>() {
            ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                // The progress dialog is created here and kept in the task so onPostExecute can
                // dismiss the same instance.
                progressDialog = new ProgressDialog(NeYapabilirimInfoActivity.this);
                progressDialog.setMessage("Loading...");
                progressDialog.setIndeterminate(false);

                // show() can throw if the activity window is no longer valid; the failure is only
                // logged and loading continues.
                try {
                    progressDialog.show();
                } catch (Exception ex) {
                    Log.e("TURINFO PROGRESS EX", ex.toString());
                }

                // The token, Variables.TOUR_IX and Variables.LANGUAGE are concatenated with no
                // separators added, so each must already carry its own query text, as LANGUAGE
                // does with "&Lang=...".
                Variables.URL_GET_WHAT_I_DO_INFO = "https://tourapp.example/App/Static.aspx?Op=GetWhatIDoInfo&AgencyIx=2&TokenId="
                                                    + GetTokens.getUserToken(NeYapabilirimInfoActivity.this)
                                                    + Variables.TOUR_IX
                                                    + Variables.LANGUAGE;

                // The gallery screen reuses the same request URL through Variables.URL_GALERI.
                Variables.URL_GALERI = Variables.URL_GET_WHAT_I_DO_INFO;

                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {

                // The parser's constructor stores its results in NeYapabilirimInfoParser's static
                // fields, and the instance itself is discarded. toString() is called on the
                // fetched result directly, so a null result would throw inside the background
                // task.
                new NeYapabilirimInfoParser(JSONParser.getJSONFromURL(NeYapabilirimInfoActivity.this, Variables.URL_GET_WHAT_I_DO_INFO).toString());

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {


                // Variables.IS_VALID_JSON is read as the outcome of the fetch and parse; on
                // failure an alert with str_hata is shown through Tools.makeAlertDialog, with
                // MainActivity.class passed to it.
                if (Variables.IS_VALID_JSON)
                    setValues();

                else
                    Tools.makeAlertDialog(NeYapabilirimInfoActivity.this, "", getResources().getString(R.string.str_hata), null, MainActivity.class);

                // dismiss is guarded as well, and any exception from it is ignored.
                try {
                    progressDialog.dismiss();
                } catch (Exception ex) {
                }

                super.onPostExecute(aVoid);
            }
        }.execute();
    }

    /**
     * A new thread posts the view updates through runOnUiThread, so they run on the UI thread
     * after onPostExecute has returned.
     */
    private void setValues() {
        new Thread(new Runnable() {
            public void run() {
                synchronized (this) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ne_yapabilirim_info_ix_textView.setText(NeYapabilirimInfoParser.Ix);
                            ne_yapabilirim_info_description_textView.setText(NeYapabilirimInfoParser.Description);
                            ne_yapabilirim_info_header_textView.setText(NeYapabilirimInfoParser.Header);
                            ne_yapabilirim_info_price_textView.setText(NeYapabilirimInfoParser.Price);
                            // The extra price part is shown after a dot, then a line break and
                            // EURO, e.g. _Price "50" displays ".50" above "EURO".
                            ne_yapabilirim_info_price_ex_textView.setText("." + NeYapabilirimInfoParser._Price + "\nEURO");
                            ne_yapabilirim_info_genre_textView.setText(NeYapabilirimInfoParser.Genre);
                            ne_yapabilirim_info_pictureURLMedium_textView.setText(NeYapabilirimInfoParser.PictureUrl_Medium);
                            ne_yapabilirim_info_duration_textView.setText(NeYapabilirimInfoParser.Duration);
                            ne_yapabilirim_info_tourCode_textView.setText(NeYapabilirimInfoParser.TourCode);
                            ne_yapabilirim_info_region_textView.setText(NeYapabilirimInfoParser.Region);
                            ne_yapabilirim_info_capacity_textView.setText(NeYapabilirimInfoParser.Capacity);
                            ne_yapabilirim_info_shortDesc_textView.setText(NeYapabilirimInfoParser.ShortDesc);
                            ne_yapabilirim_info_CoordLat_textView.setText(NeYapabilirimInfoParser.Coord_Lat);
                            ne_yapabilirim_info_CoordLong_textView.setText(NeYapabilirimInfoParser.Coord_Long);
                            ne_yapabilirim_info_Category_textView.setText(NeYapabilirimInfoParser.Category);
                            ne_yapabilirim_info_bReservation_textView.setText(NeYapabilirimInfoParser.bReservation);
                            // The rating label is cleared, and the numeric Rating is cast to float
                            // for the rating bar.
                            ne_yapabilirim_info_rating_textView.setText("");
                            ne_yapabilirim_info_ratingBar.setRating((float) NeYapabilirimInfoParser.Rating);
                            app_bar_textView.setText(NeYapabilirimInfoParser.Header);

                            Log.i("NeYap Desc", "Message: " + NeYapabilirimInfoParser.Description);
                            Log.i("NeYap ComCon", "Count: " + NeYapabilirimInfoParser.CommentCount);
                            // CommentCount is a string: "0" leaves the label empty, and any other
                            // value, null included, is shown in parentheses, e.g. "12" becomes
                            // "(12)".
                            if (!"0".equals(NeYapabilirimInfoParser.CommentCount))
                                ne_yapabilirim_info_commentCount_textView.setText("(" + NeYapabilirimInfoParser.CommentCount + ")");
                            else
                                ne_yapabilirim_info_commentCount_textView.setText("");


                            final String htmlText;

                            // The description arrives with escaped angle brackets, which are
                            // unescaped so it renders as markup, and "&amp;nbsp;" becomes a plain
                            // space. A null or literal "null" description gives an empty page.
                            if (NeYapabilirimInfoParser.Description != null && !NeYapabilirimInfoParser.Description.equals("null")) {
                                htmlText = "<![CDATA[<body style=\"text-align:justify;color:#222222; \">"
                                        + NeYapabilirimInfoParser.Description.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&amp;nbsp;", " ") + "</body>]]>";
                            } else {
                                htmlText = "";
                            }

                            ne_yapabilirim_info_description_webView.getSettings().setDefaultTextEncodingName("utf-8");
                            // The wrapped HTML is first passed through Html.fromHtml, and its
                            // string form is loaded as UTF-8 text/html with a null base URL and no
                            // history URL.
                            ne_yapabilirim_info_description_webView.loadDataWithBaseURL(null, String.valueOf(Html.fromHtml(htmlText)), "text/html", Xml.Encoding.UTF_8.toString(), null);
                            ne_yapabilirim_info_description_webView.setBackgroundColor(Color.parseColor("#EFEFEF"));


                            // The picture download starts only after all text is set; the medium
                            // picture path is appended to Variables.URL_GET_PICTURE_MEDIUM.
                            getPicture(Variables.URL_GET_PICTURE_MEDIUM + NeYapabilirimInfoParser.PictureUrl_Medium);
                        }
                    });
                }
            }
        }).start();
    }

    private void getPicture(final String strURL) {
        new AsyncTask<String, Void, Bitmap>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The loading drawable is set again on the UI thread while the download runs.
                ne_yapabilirim_info_lin_header.setBackgroundDrawable(getResources().getDrawable(R.drawable.loading));
            }

            @Override
            protected Bitmap doInBackground(String... params) {
                // Returns null on any failure: a non-200 response throws into the catch block,
                // which logs the error and leaves bitmap null.
                Bitmap bitmap = null;
                try {
                    URL url = new URL(strURL);
                    Log.i("getPicture", strURL);
                    HttpURLConnection httpURLConn = (HttpURLConnection) url.openConnection();

                    if (httpURLConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream inStream = httpURLConn.getInputStream();
                        bitmap = BitmapFactory.decodeStream(inStream);
                        inStream.close();
                        httpURLConn.disconnect();

                    } else
                        throw new Exception("Failed to connect!");

                } catch (Exception ex) {
                    Log.e("Image Error:", ex.getMessage());
                }

                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);

                // The drawable is created either way but only applied when the bitmap is non-null;
                // otherwise the header turns white.
                BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);

                if (bitmap != null) {
                    ne_yapabilirim_info_lin_header.setBackgroundDrawable(bitmapDrawable);
                } else {
                    ne_yapabilirim_info_lin_header.setBackgroundColor(Color.WHITE);
                }

                // setCategoryImage runs after every picture attempt, whether it succeeded or not.
                setCategoryImage();
            }
        }.execute();
    }

    /**
     * Maps exact category strings from the server to icons. A non-null category matching none of
     * these strings leaves the icon unchanged, and a null category gets the shopping icon.
     */
    private void setCategoryImage() {
        if (NeYapabilirimInfoParser.Category != null) {
            if (NeYapabilirimInfoParser.Category.equals("Spor"))//spor
                ne_yapabilirim_info_category_imageView.setBackgroundResource(R.drawable.spor);
            else if (NeYapabilirimInfoParser.Category.equals("Shopping"))//alisveris
                ne_yapabilirim_info_category_imageView.setBackgroundResource(R.drawable.shopping);
            else if (NeYapabilirimInfoParser.Category.equals("Culture & Sigthseeing & Citytur"))//kultur
                ne_yapabilirim_info_category_imageView.setBackgroundResource(R.drawable.culture);
            else if (NeYapabilirimInfoParser.Category.equals("Kids"))
                ne_yapabilirim_info_category_imageView.setBackgroundResource(R.drawable.shopping);
            else if (NeYapabilirimInfoParser.Category.equals("Disco&Night"))//disco
                ne_yapabilirim_info_category_imageView.setBackgroundResource(R.drawable.disco);
            else if (NeYapabilirimInfoParser.Category.equals("Sea&Pool"))//pool
                ne_yapabilirim_info_category_imageView.setBackgroundResource(R.drawable.pool);
            else if (NeYapabilirimInfoParser.Category.equals("Food and Drink"))
                ne_yapabilirim_info_category_imageView.setBackgroundResource(R.drawable.food);
            else if (NeYapabilirimInfoParser.Category.equals("Concert & Event"))//konser
                ne_yapabilirim_info_category_imageView.setBackgroundResource(R.drawable.concert);
        } else {
            ne_yapabilirim_info_category_imageView.setBackgroundResource(R.drawable.shopping);
        }

        // The medium picture path is copied to Variables.YORUM_PICTURE only here, so it is set
        // once the picture task has finished.
        Variables.YORUM_PICTURE = NeYapabilirimInfoParser.PictureUrl_Medium;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Tools.setLanguage is called before the state is saved.
        Tools.setLanguage(NeYapabilirimInfoActivity.this);
        super.onSaveInstanceState(outState);
    }
}
