/*
 * Lets the user rate and write a comment, then sends it to the server. onCreate sets up fonts,
 * toolbar, drawer and the rating listener, then loads the picture named by
 * Variables.YORUM_PICTURE. The send button trims and URL-encodes the text. An AsyncTask then
 * builds Variables.URL_ADD_COMMENT from Variables.TO_YORUM and the tour or region index, fetches
 * the reply off the main thread and stores its result in YorumEkleParser. On "Successful" it shows
 * a dialog whose OK opens YorumActivity; any other result is shown in a toast.
 */
package com.syteto.yorum;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import com.syteto.tusba.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import tools.FontChangeCrawler;
import tools.GetTokens;
import tools.JSONParser;
import tools.NavigationDrawerFragment;
import tools.Tools;
import tools.Variables;
import tools.ImageDownloader;

public class YorumEkleActivity extends AppCompatActivity {

    Toolbar toolbar;
    RatingBar yorum_ekle_ratingBar;
    EditText yorum_ekle_gonder_editText;
    Button yorum_ekle_gonder_button;
    ImageView yorum_ekle_imageView;
    /**
     * Kept as the exact string placed in the request; it stays "5" until the user changes the bar.
     */
    private String ratingBarValue = "5";
    private String editTextValue = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_yorum_ekle);

        initialize();

        // Must follow initialize, which looks up the yorum_ekle_imageView used here.
        setYorumImage();
    }

    private void initialize() {
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Dosis-ExtraBold.ttf");//font type in asset folder
        // Replaces fonts in every view under the content root, so it has to run after
        // setContentView has attached the layout.
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.yorum_ekle_drawer_layout), toolbar);

        yorum_ekle_gonder_editText = (EditText) findViewById(R.id.yorum_ekle_gonder_editText);
        yorum_ekle_gonder_button = (Button) findViewById(R.id.yorum_ekle_gonder_button);
        yorum_ekle_ratingBar = (RatingBar) findViewById(R.id.yorum_ekle_ratingBar);
        yorum_ekle_imageView = (ImageView) findViewById(R.id.yorum_ekle_imageView);

        yorum_ekle_ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {  // ratingbar1.2.3.4.5 nokta olaylari
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Only whole-star values map to a string. Any other value, such as 2.5, leaves
                // ratingBarValue at its previous value, and the toast shows that value.
                if (rating == 1.0) {
                    ratingBarValue = "1";
                } else if (rating == 2.0) {
                    ratingBarValue = "2";
                } else if (rating == 3.0) {
                    ratingBarValue = "3";
                } else if (rating == 4.0) {
                    ratingBarValue = "4";
                } else if (rating == 5.0) {
                    ratingBarValue = "5";
                }
                Toast.makeText(YorumEkleActivity.this, "Rating:" + ratingBarValue, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void yorum_ekle_gonder_buttonClick(View v) {
        editTextValue = yorum_ekle_gonder_editText.getText().toString().trim();

        // Text that is empty after trimming, including whitespace only, shows an alert and sends
        // nothing.
        if (editTextValue.length() <= 0) {
            Tools.makeAlertDialog(this, "", getResources().getString(R.string.str_yorum_yaz), null, null);
        } else {
            editTextValue = editTextValue.trim();
            // Newlines become spaces so the comment stays on one line in the query.
            editTextValue = editTextValue.replaceAll("\\n", " ");
            // the comment is sent as a URL query parameter
            try {
                // URLEncoder uses form encoding, which turns spaces into '+', so these are swapped
                // for %20: "nice tour" becomes "nice+tour" and then "nice%20tour".
                editTextValue = URLEncoder.encode(editTextValue, "UTF-8").replace("+", "%20");
            } catch (UnsupportedEncodingException e) {
                // The fallback escapes spaces only.
                editTextValue = editTextValue.replaceAll(" ", "%20");
            }

            YorumGonder();
        }
    }

    private void YorumGonder() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {

                // Tour and activity screens use TOUR_IX and the region screen uses REGION_IX; any
                // other TO_YORUM value leaves URL_ADD_COMMENT as it was last set.
                if (Variables.TO_YORUM.equals("TurInfoActivity") || (Variables.TO_YORUM.equals("NeYapabilirimInfoActivity"))) {
                    Variables.URL_ADD_COMMENT = "https://app.example/App/Comment.aspx?Op=Add&AgencyIx=2&TokenId=" + GetTokens.getUserToken(YorumEkleActivity.this) + Variables.TOUR_IX + "&Comment=" + editTextValue + "&Rating=" + ratingBarValue;
                } else if (Variables.TO_YORUM.equals("BolgeInfoActivity")) {
                    Variables.URL_ADD_COMMENT = "https://app.example/App/Comment.aspx?Op=Add&AgencyIx=2&TokenId=" + GetTokens.getUserToken(YorumEkleActivity.this) + Variables.REGION_IX + "&Comment=" + editTextValue + "&Rating=" + ratingBarValue;
                }

                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Runs off the main thread. The parser stores the reply's Result value, or "Null"
                // when the reply does not parse, in a static field that onPostExecute reads.
                YorumEkleParser.setResult(JSONParser.getJSONFromURL(YorumEkleActivity.this, Variables.URL_ADD_COMMENT).toString());
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // onPostExecute runs on the main thread after doInBackground has finished, so the
                // stored result is already set here.
                if (YorumEkleParser.getResult().equals("Successful")) {
                    AlertDialog alertDialog = new AlertDialog.Builder(YorumEkleActivity.this).create();
                    alertDialog.setMessage(getResources().getString(R.string.str_yorum_eklendi));
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(YorumEkleActivity.this, YorumActivity.class));
                        }
                    });
                    alertDialog.setIcon(R.drawable.mini_icon);
                    alertDialog.show();
                } else {
                    Toast.makeText(YorumEkleActivity.this, YorumEkleParser.getResult(), Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    private void setYorumImage() {
        ImageDownloader imageDownloader = new ImageDownloader();
        // The corner setting is static and shared by every ImageDownloader, so it is set right
        // before this download.
        ImageDownloader.BITMAP_CORNER = 0;

        // Overwrites the shared base address, then appends the picture name.
        Variables.URL_GET_PICTURE_MEDIUM = "http://app.example/Content/Upload/Images/Medium/";
        imageDownloader.download(YorumEkleActivity.this, Variables.URL_GET_PICTURE_MEDIUM + Variables.YORUM_PICTURE, yorum_ekle_imageView);
    }
}
