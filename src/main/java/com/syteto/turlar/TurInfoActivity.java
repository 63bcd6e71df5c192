/*
 * Shows the details of one tour. On creation it finds its views, builds a tour-info request from
 * the shared tour index, language and user token, and fetches it on a background thread. When the
 * fetch ends, values read from TurInfoParser's static fields fill the text views, the description
 * web view, the price, the rating and the like heart, and start a second download for the header
 * picture, which then sets the category icon. Taps open the comments, gallery, video, map and
 * reservation screens, send like or unlike requests that reload the page on success, or fetch
 * ticket data for a bought tour. Most hand-off to other screens goes through static fields of
 * Variables, which the code sets before the matching startActivity call.
 */
package com.syteto.turlar;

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
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syteto.galeri.GaleriActivity;
import com.syteto.harita.MapsActivity;
import com.syteto.rezervasyon.RezervasyonActivity;
import com.syteto.tusba.MainActivity;
import com.syteto.tusba.R;
import com.syteto.video.VideoActivity;
import com.syteto.yorum.YorumActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.FontChangeCrawler;
import tools.GetTokens;
import tools.JSONParser;
import tools.MySharedPreferences;
import tools.NavigationDrawerFragment;
import tools.Tools;
import tools.Variables;

/**
 * Serves as the click listener for every registered layout and for the like image, so a single
 * onClick dispatches on the view id.
 */
public class TurInfoActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    TextView tur_info_ix_textView, tur_info_bar_textView, tur_info_pictureURLMedium_textView,
            tur_info_description_textView, tur_info_header_textView, tur_info_price_textView, tur_info_price_ex_textView,
            tur_info_genre_textView, tur_info_duration_textView, tur_info_tourCode_textView, tur_info_region_textView,
            tur_info_capacity_textView, tur_info_commentCount_textView, tur_info_like_textView, tur_info_tarihiHakkinda_textView;
    LinearLayout tur_info_lin_harita, tur_info_lin_to_yorum, tur_info_lin_to_yorum_2, tur_info_lin_galeri, tur_info_lin_header,
            tur_info_lin_rezervasyon, tur_info_lin_video, tur_info_lin_buy, tur_info_lin_bought;
    ImageView tur_info_category_imageView, tur_info_like_imageView;
    ProgressDialog progressDialog;
    WebView tur_info_description_webView;
    RatingBar tur_info_ratingBar;

    /**
     * Holds the reply of the last like or unlike request. It is written in doInBackground and read
     * in onPostExecute of likeTask and disLikeTask.
     */
    private String result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_tur_info);
        // initialize must run before getData, because getData's callbacks write into the view
        // fields that initialize looks up. In the other order those fields would still be null.
        initialize();
        getData();
    }

    @Override
    public void onBackPressed() {
        // Back always opens TurlarActivity and finishes this screen, rather than returning to
        // whatever is below it on the back stack.
        startActivity(new Intent(this, TurlarActivity.class));
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Reapplies the app language through Tools.setLanguage before the framework saves the
        // instance state.
        Tools.setLanguage(this);
        super.onSaveInstanceState(outState);
    }

    /**
     * Only the comments and buy branches finish this activity. The gallery, video, map and ticket
     * branches leave it on the back stack.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tur_info_lin_to_yorum:
                // Records this screen's name in Variables.TO_YORUM and clears IS_FROM_BILGILERIM
                // before YorumActivity starts. The second comments entry repeats these same steps.
                Variables.TO_YORUM = "TurInfoActivity";
                Variables.IS_FROM_BILGILERIM = false;
                startActivity(new Intent(this, YorumActivity.class));
                finish();
                break;
            case R.id.tur_info_lin_to_yorum_2:
                Variables.TO_YORUM = "TurInfoActivity";
                Variables.IS_FROM_BILGILERIM = false;
                startActivity(new Intent(this, YorumActivity.class));
                finish();
                break;
            case R.id.tur_info_lin_galeri:
                // The gallery opens only when Variables.HAS_IMAGE_FILES is true. Otherwise an
                // alert shows the no-photo string, and its OK button just closes the alert.
                if (Variables.HAS_IMAGE_FILES)
                    startActivity(new Intent(this, GaleriActivity.class));
                else {
                    AlertDialog alertDialog = new AlertDialog.Builder(TurInfoActivity.this).create();
                    alertDialog.setMessage(getResources().getString(R.string.str_foto_yok));
                    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    alertDialog.show();
                }
                break;
            case R.id.tur_info_lin_video:
                // When Variables.URL_VIDEO is exactly this fixed URL, a no-video alert is shown.
                // Any other value opens VideoActivity.
                if (Variables.URL_VIDEO.equals("http://tours.example/Content/Upload/Images/Gallery/"))
                    Tools.makeAlertDialog(this, "", getResources().getString(R.string.str_video_yok), null, null);
                else
                    startActivity(new Intent(this, VideoActivity.class));
                break;
            case R.id.tur_info_lin_harita:
                // Fall back to a fixed default location when the tour has no usable coordinates
                try {
                    // The marker title is the tour header. If Coord_Lat is a null reference, it
                    // passes the inequality test, and parseDouble(null) then throws into the
                    // catch. Non-numeric text throws NumberFormatException into the catch as well.
                    // Both cases end with the same default as the else branch. For example, "35.1"
                    // parses to 35.1.
                    Variables.MARKER = TurInfoParser.Header;
                    if (TurInfoParser.Coord_Lat != "null") {
                        Variables.LAT = Double.parseDouble(TurInfoParser.Coord_Lat);
                        Variables.LONG = Double.parseDouble(TurInfoParser.Coord_Long);
                    } else {
                        Variables.LAT = 35.340489;
                        Variables.LONG = 33.3186761;
                    }
                } catch (Exception e) {
                    Variables.LAT = 35.340489;
                    Variables.LONG = 33.3186761;
                }
                // The map opens in every case, with either the parsed coordinates or the defaults.
                startActivity(new Intent(TurInfoActivity.this, MapsActivity.class));
                break;
            case R.id.tur_info_lin_buy:
                // Buying needs a customer number: MUS_NO must be neither the text "null" nor
                // empty. IS_FROM_BOUGHT is set false here, while the bought-ticket path sets it
                // true.
                if ((!Variables.MUS_NO.equals("null") && (!Variables.MUS_NO.equals("")))) {
                    Variables.IS_FROM_BOUGHT = false;
                    startActivity(new Intent(this, RezervasyonActivity.class));
                    finish();
                } else
                    Tools.makeAlertDialog(this, "", getResources().getString(R.string.str_please_login), null, null);
                break;
            case R.id.tur_info_lin_bought:
                // Opening the reservation screen waits for the ticket request to finish in
                // getTicketData.
                getTicketData();
                break;
            case R.id.tur_info_like_imageView:
                // Liking needs the same customer-number check as buying.
                if ((!Variables.MUS_NO.equals("null") && (!Variables.MUS_NO.equals("")))) {

                    // If the tour is already liked, the unlike request goes out only when LikeIx
                    // is not "null", yet the label switches to the like string either way. If it
                    // is not liked, the like request goes out and the label is cleared at once.
                    // The heart image changes only after the server reports success.
                    if (TurInfoParser.IsLike) {
                        if (!TurInfoParser.LikeIx.equals("null"))
                            disLikeTask();
                        tur_info_like_textView.setText(R.string.str_begen);
                    } else {
                        likeTask();
                        tur_info_like_textView.setText("");
                    }
                } else {
                    // Guests and other users see the same login alert. For a guest, IS_GUEST is
                    // also cleared, so the next tap takes the non-guest branch.
                    if (Variables.IS_GUEST) {
                        Variables.IS_GUEST = false;
                        Tools.makeAlertDialog(this, "", getResources().getString(R.string.str_please_login), null, null);
                    } else {
                        Tools.makeAlertDialog(this, "", getResources().getString(R.string.str_please_login), null, null);
                    }
                    Log.i("TURINFO USER", "MusNo null");
                }
                break;
        }
    }

    private void initialize() {
        // Replaces the font on all views under the content root. It must run after setContentView
        // so that those views exist.
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Dosis-ExtraBold.ttf");
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // The drawer fragment must be present in the layout. setUp ties it to this screen's drawer
        // layout and toolbar.
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.tur_info_drawer_layout), toolbar);
        tur_info_lin_harita = (LinearLayout) findViewById(R.id.tur_info_lin_harita);
        tur_info_lin_harita.setOnClickListener(this);
        tur_info_lin_header = (LinearLayout) findViewById(R.id.tur_info_lin_header);
        // The header shows a loading drawable until getPicture replaces it with the downloaded
        // picture or with plain white.
        tur_info_lin_header.setBackgroundDrawable(getResources().getDrawable(R.drawable.loading));
        tur_info_lin_to_yorum = (LinearLayout) findViewById(R.id.tur_info_lin_to_yorum);
        tur_info_lin_to_yorum.setOnClickListener(this);
        tur_info_lin_galeri = (LinearLayout) findViewById(R.id.tur_info_lin_galeri);
        tur_info_lin_galeri.setOnClickListener(this);
        tur_info_lin_rezervasyon = (LinearLayout) findViewById(R.id.tur_info_lin_rezervasyon);
        tur_info_lin_rezervasyon.setOnClickListener(this);
        tur_info_lin_video = (LinearLayout) findViewById(R.id.tur_info_lin_video);
        tur_info_lin_video.setOnClickListener(this);
        tur_info_lin_buy = (LinearLayout) findViewById(R.id.tur_info_lin_buy);
        tur_info_lin_buy.setOnClickListener(this);
        tur_info_lin_bought = (LinearLayout) findViewById(R.id.tur_info_lin_bought);
        tur_info_lin_bought.setOnClickListener(this);
        tur_info_lin_to_yorum_2 = (LinearLayout) findViewById(R.id.tur_info_lin_to_yorum_2);
        tur_info_lin_to_yorum_2.setOnClickListener(this);
        tur_info_ix_textView = (TextView) findViewById(R.id.tur_info_ix_textView);
        tur_info_description_textView = (TextView) findViewById(R.id.tur_info_description_textView);
        tur_info_header_textView = (TextView) findViewById(R.id.tur_info_header_textView);
        tur_info_price_textView = (TextView) findViewById(R.id.tur_info_price_textView);
        tur_info_price_ex_textView = (TextView) findViewById(R.id.tur_info_price_ex_textView);
        tur_info_tarihiHakkinda_textView = (TextView) findViewById(R.id.tur_info_tarihiHakkinda_textView);
        tur_info_genre_textView = (TextView) findViewById(R.id.tur_info_genre_textView);
        tur_info_pictureURLMedium_textView = (TextView) findViewById(R.id.tur_info_pictureURLMedium_textView);
        tur_info_duration_textView = (TextView) findViewById(R.id.tur_info_duration_textView);
        tur_info_tourCode_textView = (TextView) findViewById(R.id.tur_info_tourCode_textView);
        tur_info_region_textView = (TextView) findViewById(R.id.tur_info_region_textView);
        tur_info_capacity_textView = (TextView) findViewById(R.id.tur_info_capacity_textView);
        // This is the app bar's title view, and setValues writes the tour header into it.
        tur_info_bar_textView = (TextView) findViewById(R.id.app_bar_textView);
        tur_info_commentCount_textView = (TextView) findViewById(R.id.tur_info_commentCount_textView);
        tur_info_like_textView = (TextView) findViewById(R.id.tur_info_like_textView);
        tur_info_description_webView = (WebView) findViewById(R.id.tur_info_description_webView);
        tur_info_category_imageView = (ImageView) findViewById(R.id.tur_info_category_imageView);
        tur_info_like_imageView = (ImageView) findViewById(R.id.tur_info_like_imageView);
        // The like image is the only click target here that is not a LinearLayout.
        tur_info_like_imageView.setOnClickListener(this);
        tur_info_ratingBar = (RatingBar) findViewById(R.id.tur_info_ratingBar);
    }

    /**
     * getData is also called again after a successful like or unlike. Each call builds a new
     * request URL and a new ProgressDialog.
     */
    private void getData() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                // The agency value "2" is followed directly by Variables.TOUR_IX and
                // Variables.LANGUAGE, so any separators between them come from those strings.
                // URL_GALERI receives the same URL.
                Variables.URL_GET_TOUR_INFO = "https://agency-api.example/App/Static.aspx?Op=GetTourInfo&AgencyIx="
                        + "2" + Variables.TOUR_IX + Variables.LANGUAGE + "&TokenId=" + GetTokens.getUserToken(TurInfoActivity.this);
                Variables.URL_GALERI = Variables.URL_GET_TOUR_INFO;
                // The token is masked before logging
                Log.i("URL_GET_TOUR_INFO", Variables.URL_GET_TOUR_INFO.replaceAll("TokenId=[^&]*", "TokenId=***"));
                progressDialog = new ProgressDialog(TurInfoActivity.this);
                progressDialog.setMessage("Loading...");
                progressDialog.setIndeterminate(false);
                // Any exception from show is only logged, and the fetch goes on without a visible
                // dialog.
                try {
                    progressDialog.show();
                } catch (Exception e) {
                    Log.e("TURINFO PROGRESS EX", e.toString());
                }
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... arg0) {
                // Runs off the UI thread. The JSON text is handed to a TurInfoParser, and later
                // steps read the tour values from that class's static fields, not from the
                // instance.
                new TurInfoParser(JSONParser.getJSONFromURL(TurInfoActivity.this, Variables.URL_GET_TOUR_INFO).toString());
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                try {
                    // Exceptions from dismiss are ignored, so the result is still handled.
                    progressDialog.dismiss();
                } catch (Exception e) {
                }

                // The outcome depends on the shared Variables.IS_VALID_JSON flag. When it is
                // false, an error alert is shown with MainActivity.class as its last argument.
                if (Variables.IS_VALID_JSON) {
                    setValues();
                } else
                    Tools.makeAlertDialog(TurInfoActivity.this, "", getResources().getString(R.string.str_hata), null, MainActivity.class);
                super.onPostExecute(result);
            }
        }.execute();
    }

    private void setValues() {
        // The worker thread only posts a Runnable to the UI thread, so every view write below
        // happens on the UI thread.
        final Thread thread = new Thread(new Runnable() {
            public void run() {
                synchronized (this) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            tur_info_ix_textView.setText(TurInfoParser.Ix);
                            tur_info_description_textView.setText(TurInfoParser.Description);
                            tur_info_header_textView.setText(TurInfoParser.Header);
                            tur_info_price_textView.setText(TurInfoParser.Price);
                            // setPrice also stores the currency name in Variables.TOUR_CURRENCY.
                            setPrice(tur_info_price_ex_textView, TurInfoParser.Currency);
                            tur_info_genre_textView.setText(TurInfoParser.Genre);
                            tur_info_pictureURLMedium_textView.setText(TurInfoParser.PictureUrl_Medium);
                            tur_info_duration_textView.setText(TurInfoParser.Duration);
                            tur_info_tourCode_textView.setText(TurInfoParser.TourCode);
                            tur_info_region_textView.setText(TurInfoParser.Region);
                            tur_info_capacity_textView.setText(TurInfoParser.Capacity);
                            tur_info_bar_textView.setText(TurInfoParser.Header);

                            // The count is shown in brackets only when it is not "0": "5" becomes
                            // "(5)". With "0", the view keeps its text from the layout.
                            if (!"0".equals(TurInfoParser.CommentCount))
                                tur_info_commentCount_textView.setText("(" + TurInfoParser.CommentCount + ")");

                            tur_info_ratingBar.setRating((float) (TurInfoParser.Rating));
                            setLike(tur_info_like_imageView, TurInfoParser.IsLike);

                            try {
                                // The medium picture name is URL-encoded as UTF-8, then each '+'
                                // that URLEncoder made from a space becomes %20. For example, "my
                                // pic.jpg" becomes "my+pic.jpg" and then "my%20pic.jpg". If this
                                // throws, the error is swallowed and no download starts. In that
                                // case the category icon is not set either, because only
                                // getPicture calls setCategoryImage.
                                getPicture(Variables.URL_GET_PICTURE_MEDIUM + URLEncoder.encode(TurInfoParser.PictureUrl_Medium, "utf-8").replaceAll("\\+", "%20"));
                            } catch (Exception e) {
                            }

                            // Escaped tags are turned back into real ones, so
                            // "&lt;b&gt;Hi&lt;/b&gt;" becomes "<b>Hi</b>". The text is then
                            // wrapped in a body tag inside CDATA and passed through Html.fromHtml.
                            // If Description is the text "null", the content stays empty. If it is
                            // a null reference, htmlContent becomes null.
                            String htmlContent = "";
                            if (TurInfoParser.Description != null) {
                                if (!TurInfoParser.Description.equals("null")) {
                                    String str = TurInfoParser.Description.replaceAll("&lt;", "<");
                                    str = str.replaceAll("&gt;", ">");
                                    str = str.replaceAll("&amp;nbsp;", " ");
                                    htmlContent = "<![CDATA[<body style=\"text-align:justify;color:#222222; \">" + str + "</body>]]>";
                                    htmlContent = String.valueOf(Html.fromHtml(htmlContent));
                                }
                            } else {
                                htmlContent = TurInfoParser.Description;
                            }

                            tur_info_description_webView.getSettings().setDefaultTextEncodingName("utf-8");
                            // Loads the markup with no base URL, as text/html in UTF-8.
                            tur_info_description_webView.loadDataWithBaseURL(null, htmlContent, "text/html", Xml.Encoding.UTF_8.toString(), null);
                            tur_info_description_webView.setBackgroundColor(Color.parseColor("#EFEFEF"));

                            // The "&LikeIx=" prefix is stored together with the index, so
                            // disLikeTask can append LIKE_IX straight onto the unlike URL.
                            Variables.LIKE_IX = "&LikeIx=" + TurInfoParser.LikeIx;
                            // Each load leaves the buy entry visible and the bought entry hidden.
                            tur_info_lin_buy.setVisibility(View.VISIBLE);
                            tur_info_lin_bought.setVisibility(View.GONE);

                            // Copies the tour code and region into Variables for later screens.
                            Variables.TOUR_CODE = TurInfoParser.TourCode;
                            Variables.REGION = TurInfoParser.Region;

                            // The label is empty when there is no like index, that is, when LikeIx
                            // is the text "null". Otherwise it shows the like string.
                            if (TurInfoParser.LikeIx.equals("null"))
                                tur_info_like_textView.setText("");
                            else
                                tur_info_like_textView.setText(R.string.str_begen);

                            try {
                                // Records a page visit using the URL-encoded header, the tour
                                // index and the TOUR_LIST refer type. An encoding failure is only
                                // printed.
                                Tools.dealWithPageVisit(TurInfoActivity.this, URLEncoder.encode(TurInfoParser.Header, "utf-8"), TurInfoParser.Ix, Variables.ReferType.TOUR_LIST);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
        thread.start();
    }

    /**
     * Maps the currency code to a name: "2" is USD, "3" is EURO, "4" is GBP, and any other value
     * is TL. The text is "." + _Price + newline + name. For example, _Price "50" with currency "3"
     * gives ".50\n EURO", and TOUR_CURRENCY becomes "EURO".
     */
    private void setPrice(TextView tur_info_price_ex_textView, String currency) {
        if (currency.equals("2")) {
            tur_info_price_ex_textView.setText("." + TurInfoParser._Price + "\n USD");
            Variables.TOUR_CURRENCY = "USD";
        } else if (currency.equals("3")) {
            tur_info_price_ex_textView.setText("." + TurInfoParser._Price + "\n EURO");
            Variables.TOUR_CURRENCY = "EURO";
        } else if (currency.equals("4")) {
            tur_info_price_ex_textView.setText("." + TurInfoParser._Price + "\n GBP");
            Variables.TOUR_CURRENCY = "GBP";
        } else {
            tur_info_price_ex_textView.setText("." + TurInfoParser._Price + "\n TL");
            Variables.TOUR_CURRENCY = "TL";
        }
    }

    /**
     * Puts the loading drawable back, downloads the image off the UI thread, and then sets either
     * the picture or white. setCategoryImage runs afterwards whether or not the download worked.
     */
    private void getPicture(final String strURL) {
        new AsyncTask<String, Void, Bitmap>() {
            // Stays null on any failure, so doInBackground then returns null.
            Bitmap bitmap = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try {
                    Log.i("URL_TUR_INFO_PICT", strURL);
                } catch (Exception e) {
                }
                tur_info_lin_header.setBackgroundDrawable(getResources().getDrawable(R.drawable.loading));
            }

            @Override
            protected Bitmap doInBackground(String... args) {
                try {
                    URL url = new URL(strURL);
                    Log.i("getPicture", strURL);
                    HttpURLConnection httpURLConn = (HttpURLConnection) url.openConnection();
                    // Any status other than 200 is turned into an exception, so the failure path
                    // only logs it.
                    if (httpURLConn.getResponseCode() != HttpURLConnection.HTTP_OK)
                        throw new Exception("Failed to connect!");
                    InputStream inStream = httpURLConn.getInputStream();
                    // decodeStream returns null for data it cannot decode, which leads to the
                    // white background.
                    bitmap = BitmapFactory.decodeStream(inStream);
                } catch (Exception e) {
                    Log.e("Image Error:", e.getMessage());
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                // The drawable is built even when bitmap is null, but it is used only when bitmap
                // is not null.
                BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                if (bitmap != null)
                    tur_info_lin_header.setBackgroundDrawable(bitmapDrawable);
                else
                    tur_info_lin_header.setBackgroundColor(Color.WHITE);
                setCategoryImage();
            }
        }.execute();
    }

    /**
     * Matches the category text exactly. Any text without a match gets the culture icon. The
     * medium picture name is also stored in Variables.YORUM_PICTURE.
     */
    private void setCategoryImage() {
        if (TurInfoParser.Category.equals("Spor"))
            tur_info_category_imageView.setBackgroundResource(R.drawable.spor);
        else if (TurInfoParser.Category.equals("Shopping"))
            tur_info_category_imageView.setBackgroundResource(R.drawable.shop);
        else if (TurInfoParser.Category.equals("Kids"))
            tur_info_category_imageView.setBackgroundResource(R.drawable.kids);
        else if (TurInfoParser.Category.equals("Disco&Night"))
            tur_info_category_imageView.setBackgroundResource(R.drawable.disco);
        else if (TurInfoParser.Category.equals("Sea&Pool"))
            tur_info_category_imageView.setBackgroundResource(R.drawable.pool);
        else if (TurInfoParser.Category.equals("Food and Drink"))
            tur_info_category_imageView.setBackgroundResource(R.drawable.food);
        else if (TurInfoParser.Category.equals("Culture & Sigthseeing & Citytur"))
            tur_info_category_imageView.setBackgroundResource(R.drawable.culture);
        else if (TurInfoParser.Category.equals("Concert&Event"))
            tur_info_category_imageView.setBackgroundResource(R.drawable.concert);
        else if (TurInfoParser.Category.equals("Kids"))
            tur_info_category_imageView.setBackgroundResource(R.drawable.kids);
        else
            tur_info_category_imageView.setBackgroundResource(R.drawable.culture);
        Variables.YORUM_PICTURE = TurInfoParser.PictureUrl_Medium;
    }

    /**
     * Shows a red heart when liked and a white heart otherwise.
     */
    private void setLike(ImageView tur_info_like_imageView, boolean isLike) {
        if (isLike)
            tur_info_like_imageView.setBackgroundResource(R.drawable.red_heart);
        else
            tur_info_like_imageView.setBackgroundResource(R.drawable.white_heart);
    }

    /**
     * Builds the like URL and reads the reply through TurInfoParser.staticJsonParser, both in the
     * background. On success the heart turns red and getData reloads the page, and setValues then
     * sets the heart from the fresh data.
     */
    private void likeTask() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // This uses Variables.TOKEN_ID, while getData uses GetTokens.getUserToken. TOUR_IX
                // comes right after the token, so its separator must come from TOUR_IX itself.
                Variables.URL_LIKE = "https://agency-api.example/App/Comment.aspx?Op=Like&AgencyIx=" +
                        "2" + "&TokenId=" + Variables.TOKEN_ID + Variables.TOUR_IX;
                result = TurInfoParser.staticJsonParser(JSONParser.getJSONFromURL(TurInfoActivity.this, Variables.URL_LIKE).toString());
                Log.i("URL LIKE", Variables.URL_LIKE.replaceAll("TokenId=[^&]*", "TokenId=***"));
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Only the exact reply "Successfull" counts as success. Any other reply leaves the
                // heart and the page as they are.
                if (result.equals("Successfull")) {
                    tur_info_like_imageView.setBackgroundResource(R.drawable.red_heart);
                    getData();
                }
            }
        }.execute();
    }

    private void disLikeTask() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Appends LIKE_IX, which holds "&LikeIx=" plus the index from the last setValues.
                Variables.URL_DISLIKE = "https://agency-api.example/App/Comment.aspx?Op=Unlike&AgencyIx=" +
                        "2" + "&TokenId=" + Variables.TOKEN_ID + Variables.LIKE_IX;
                Log.i("URL DISLIKE", Variables.URL_DISLIKE.replaceAll("TokenId=[^&]*", "TokenId=***"));
                result = TurInfoParser.staticJsonParser(JSONParser.getJSONFromURL(TurInfoActivity.this, Variables.URL_DISLIKE).toString());
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (result.equals("Successfull")) {
                    tur_info_like_imageView.setBackgroundResource(R.drawable.white_heart);
                    getData();
                }
            }
        }.execute();
    }

    /**
     * Builds the ticket URL from TicketSerial and TicketNo, fetches and parses it in the
     * background, and on valid data opens RezervasyonActivity. This screen is not finished, so
     * Back returns to it.
     */
    private void getTicketData() {
        new AsyncTask<Void, Void, Void>() {

            private String Adult;
            private String Baby;
            private String CreateDateTime;
            private String Currency;
            private String CustomerId;
            private String HotelCode;
            private String Ix;
            private String Kid;
            private String Price;
            private String Rate;
            private String TourCode;
            // jsonParser fills this field from each row's TourDate, and onPostExecute passes it on
            // as Variables.TICKET_DATE_TIME.
            private String TourDateTime;
            private String TourIx;
            private String TourOp;
            private String TourRegionCode;
            private String Voucher;

            protected void onPreExecute() {
                super.onPreExecute();
                Variables.URL_RESERVATION_TICKET = "https://agency-api.example/App/Reservation.aspx?Op=Ticket&AgencyIx="
                        + "2" + "&TokenId=" + GetTokens.getUserToken(TurInfoActivity.this) + "&TicketSerial=" + TurInfoParser.TicketSerial +
                        "&TicketNo=" + TurInfoParser.TicketNo;
                Log.i("URL TICKET", Variables.URL_RESERVATION_TICKET.replaceAll("TokenId=[^&]*", "TokenId=***"));
            }

            @Override
            protected Void doInBackground(Void... arg0) {
                // Runs off the UI thread. Parsing fills this task's TourDateTime and several
                // Variables fields before onPostExecute reads them.
                jsonParser(JSONParser.getJSONFromURL(TurInfoActivity.this, Variables.URL_RESERVATION_TICKET).toString());
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                if (Variables.IS_VALID_JSON) {
                    Log.i("TICKET", "Ix: " + Ix + "  CreateDateTime: " + CreateDateTime + "   CustomerId: " + CustomerId +
                            "  TourIx: " + TourIx + "   TourCode: " + TourCode);

                    // These flags are set before startActivity so that they are in place when
                    // RezervasyonActivity starts.
                    Variables.IS_FROM_BOUGHT = true;
                    Variables.TICKET_DATE_TIME = TourDateTime;
                    Variables.IS_FROM_TOUR_INFO = true;
                    startActivity(new Intent(TurInfoActivity.this, RezervasyonActivity.class));
                } else
                    Tools.makeAlertDialog(TurInfoActivity.this, "", getResources().getString(R.string.str_hata), null, MainActivity.class);
            }

            private void jsonParser(String strJSON) {
                // The flag starts true. A missing Table key, a row missing any of the four keys,
                // or a JSONException sets it false. If Table has several rows, later rows
                // overwrite earlier values. An empty Table array leaves the flag true and
                // TourDateTime null.
                Variables.IS_VALID_JSON = true;
                // Clears REQUEST_CACHE and keeps the raw reply in CACHE_TICKET_JSON.
                Variables.REQUEST_CACHE = false;
                Variables.CACHE_TICKET_JSON = strJSON;
                MySharedPreferences mySharedPreferences = new MySharedPreferences();
                // The raw reply is stored under "CACHE TICKET" + TicketNo, for example "CACHE
                // TICKET17", but only while that key loads as the text "null". So the first stored
                // reply for a ticket is kept, and later replies do not overwrite it.
                if (mySharedPreferences.loadPreferences(TurInfoActivity.this, "CACHE TICKET" + TurInfoParser.TicketNo).equals("null"))
                    mySharedPreferences.savePreferences(TurInfoActivity.this, "CACHE TICKET" + TurInfoParser.TicketNo, Variables.CACHE_TICKET_JSON);
                Log.i("CACHE TICKET" + TurInfoParser.TicketNo, mySharedPreferences.loadPreferences(TurInfoActivity.this, "CACHE TICKET" + Variables.RES_IX));
                try {
                    JSONObject jsonObject = new JSONObject(strJSON);
                    // Without a Table key, nothing is read and the data counts as invalid.
                    if (jsonObject.has("Table")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Table");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            if (object.has("TourDate"))
                                TourDateTime = object.getString("TourDate");
                            else
                                Variables.IS_VALID_JSON = false;

                            if (object.has("Price"))
                                Variables.TICKET_PRICE = object.getString("Price");
                            else
                                Variables.IS_VALID_JSON = false;

                            if (object.has("Participants"))
                                Variables.TICKET_PARTICIPANTS = object.getString("Participants");
                            else
                                Variables.IS_VALID_JSON = false;

                            if (object.has("TourPickUpTime"))
                                Variables.TOUR_PICKUP_TIME = object.getString("TourPickUpTime");
                            else
                                Variables.IS_VALID_JSON = false;

                        }
                    } else
                        Variables.IS_VALID_JSON = false;
                } catch (JSONException e1) {
                    // Malformed JSON marks the result invalid, so onPostExecute shows the error
                    // alert instead of opening the reservation screen.
                    Variables.IS_VALID_JSON = false;
                }
            }
        }.execute();
    }
}
