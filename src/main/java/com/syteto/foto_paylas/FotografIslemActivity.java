/*
 * Shows one shared photo with its description, like state, date, owner name and comments, and lets
 * the user like or unlike it, post a comment, or delete it when they own it. onCreate copies the
 * launching intent's extras into fields and static Variables slots, then initialize binds the
 * views and starts background requests for the owner name and the comments. Each server action is
 * an AsyncTask that builds its URL in onPreExecute on the main thread, fetches and parses the JSON
 * "Table" array off that thread, and acts on the result in onPostExecute. Successful like, unlike
 * and comment calls relaunch the activity from its own intent, so every view is rebuilt from fresh
 * data.
 */
package com.syteto.foto_paylas;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syteto.bilgilerim.BilgilerimActivity;
import com.syteto.tusba.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.GetTokens;
import tools.JSONParser;
import tools.MySharedPreferences;
import tools.NavigationDrawerFragment;
import tools.Variables;
import tools.ImageDownloader;
import com.syteto.fotograf.FotoGridActivity;

/**
 * Activity that is also the click listener for the image, like, comment, delete and send-comment
 * views; onClick dispatches on the view id.
 */
public class FotografIslemActivity extends AppCompatActivity implements View.OnClickListener {

    Intent intent;
    ImageLoader imageLoader;
    Toolbar toolbar;
    TextView foto_islem_Description_text, foto_islem_Like_text, foto_islem_OwnerName_text, foto_islem_CreateDateTime_text;
    ImageView foto_islem_imageView;
    LinearLayout foto_islem_lin_like, foto_islem_lin_comment, foto_islem_lin_delete, foto_islem_yorum_lin;
    ListView foto_islem_listView;
    RatingBar foto_islem_ratingBar;
    EditText foto_islem_yorum_edit;
    Button foto_islem_yorum_button;

    /**
     * Most of these come from the launching intent; OwnerName is filled by getOwnerName's
     * background request instead.
     */
    String Description, PhotoUrl, OwnerName, IsLike, CreateDateTime, CustomerId, Comment;
    /**
     * Last whole-number rating picked on the bar, kept as a string; starts at "5".
     */
    private String ratingBarValue = "5";
    /**
     * Comment text after trimming, newline replacement and URL encoding; makeComment reads it when
     * it builds the request URL, so it must be set before that call.
     */
    private String editTextValue = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fotograf_islem);
        // getIntentData must run first, because initialize reads PhotoUrl, Description, IsLike and
        // CreateDateTime and compares Variables.INTENT_CUSTOMER_ID with the stored customer
        // number.
        getIntentData();
        initialize();
    }

    private void initialize() {
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        // Assumes the layout contains the drawer fragment; setUp ties it to this screen's drawer
        // layout and toolbar.
        final NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.foto_islem_drawer_layout), toolbar);

        foto_islem_imageView = (ImageView) findViewById(R.id.foto_islem_imageView);
        ImageDownloader imageDownloader = new ImageDownloader();
        imageDownloader.download(this, PhotoUrl, foto_islem_imageView);
        foto_islem_imageView.setOnClickListener(this);

        foto_islem_Description_text = (TextView) findViewById(R.id.foto_islem_Description_text);
        foto_islem_Description_text.setText(Description);

        /// Show Owner Name
        getOwnerName();
        // The owner-name request starts before this field is assigned; that works because
        // onPostExecute is posted to the main thread and runs only after initialize returns, when
        // this view is bound.
        foto_islem_OwnerName_text = (TextView) findViewById(R.id.foto_islem_OwnerName_text);

        /// Comments
        foto_islem_listView = (ListView) findViewById(R.id.foto_islem_listView);
        // Fills the comment list asynchronously; the adapter is set only when the request
        // completes.
        setListviewData();

        foto_islem_lin_like = (LinearLayout) findViewById(R.id.foto_islem_lin_like);
        foto_islem_lin_like.setOnClickListener(this);
        foto_islem_lin_comment = (LinearLayout) findViewById(R.id.foto_islem_lin_comment);
        foto_islem_lin_comment.setOnClickListener(this);
        foto_islem_yorum_lin = (LinearLayout) findViewById(R.id.foto_islem_yorum_lin);
        // The comment input panel starts hidden; tapping the comment view shows it and hides the
        // list.
        foto_islem_yorum_lin.setVisibility(View.GONE);

        foto_islem_lin_delete = (LinearLayout) findViewById(R.id.foto_islem_lin_delete);
        foto_islem_lin_delete.setOnClickListener(this);

        // Reloads the signed-in customer number from preferences each time the screen opens and
        // stores it in the shared Variables slot.
        Variables.MUS_NO = new MySharedPreferences().loadPreferences(this, "MUS NO");

        // Delete is offered only when the photo's CustomerId extra matches the stored customer
        // number; the extra must be present, because equals is called on it.
        if (Variables.INTENT_CUSTOMER_ID.equals(Variables.MUS_NO)) {
            foto_islem_lin_delete.setVisibility(View.VISIBLE);
        } else {
            foto_islem_lin_delete.setVisibility(View.GONE);
        }

        foto_islem_yorum_edit = (EditText) findViewById(R.id.foto_islem_yorum_edit);

        foto_islem_yorum_button = (Button) findViewById(R.id.foto_islem_yorum_button);
        foto_islem_yorum_button.setOnClickListener(this);

        foto_islem_ratingBar = (RatingBar) findViewById(R.id.foto_islem_ratingBar);
        foto_islem_ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Only exact whole ratings from 1 to 5 change the value. A fractional or zero
                // rating such as 2.5 leaves the previous string in place, so the toast then
                // repeats the old number.
                if (rating == 1) {
                    ratingBarValue = "1";
                } else if (rating == 2) {
                    ratingBarValue = "2";
                } else if (rating == 3) {
                    ratingBarValue = "3";
                } else if (rating == 4) {
                    ratingBarValue = "4";
                } else if (rating == 5) {
                    ratingBarValue = "5";
                }
                Toast.makeText(FotografIslemActivity.this, "Rating:" + ratingBarValue, Toast.LENGTH_LONG).show();
            }
        });

        /// Like Bilgisi
        foto_islem_Like_text = (TextView) findViewById(R.id.foto_islem_Like_text);
        // Only the exact string "true" shows the liked label; any other value shows the like
        // prompt. The extra must not be null.
        if (IsLike.equals("true")) {
            foto_islem_Like_text.setText(getResources().getString(R.string.str_begendiniz));
        } else {
            foto_islem_Like_text.setText(getResources().getString(R.string.str_begen));
        }

        /// Photo Create Datetime
        foto_islem_CreateDateTime_text = (TextView) findViewById(R.id.foto_islem_CreateDateTime_text);
        foto_islem_CreateDateTime_text.setText(CreateDateTime);
    }

    private void getIntentData() {
        intent = getIntent();
        PhotoUrl = intent.getStringExtra("PhotoUrl");
        Description = intent.getStringExtra("Description");
        IsLike = intent.getStringExtra("IsLike");
        CreateDateTime = intent.getStringExtra("CreateDateTime");

        // Also stores the extras in static Variables fields, which outlive this activity instance;
        // the customer id is kept only there, not in an instance field.
        Variables.INTENT_PHOTO_URL = PhotoUrl;
        Variables.INTENT_DESCRIPTION = Description;
        Variables.INTENT_IS_LIKE = IsLike;
        Variables.INTENT_CREATE_DATE_TIME = CreateDateTime;
        Variables.INTENT_CUSTOMER_ID = intent.getStringExtra("CustomerId");
    }

    /**
     * Loads the photo's comments into a list of string maps, one per row of the response's "Table"
     * array, and hands them to FotoListViewAdapter.
     */
    private void setListviewData() {

        final ArrayList<HashMap<String, String>> commentList = new ArrayList<HashMap<String, String>>();

        new AsyncTask<Void, Void, Void>() {
            JSONArray jsonArray;
            JSONObject jsonObject;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Built on the main thread before the background work starts. SHARE_IX is
                // concatenated right after the token with no separator added here. The same URL
                // pattern repeats in every request method, with a different Op value each time.
                Variables.URL_GET_PHOTO_COMMENT = "https://photoshare.example/App/Share.aspx?Op=GetPhotoComment" +
                        "&AgencyIx=2" +
                        "&TokenId=" + GetTokens.getUserToken(FotografIslemActivity.this) +
                        Variables.SHARE_IX;
            }

            @Override
            protected Void doInBackground(Void... params) {

                try {
                    jsonObject = JSONParser.getJSONFromURL(FotografIslemActivity.this, Variables.URL_GET_PHOTO_COMMENT);
                    jsonArray = jsonObject.getJSONArray("Table");

                    // Each row's fields are copied under fixed keys, with CommenterName stored as
                    // "Name"; a row missing any of these keys throws and ends the loop.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        JSONObject object = jsonArray.getJSONObject(i);
                        map.put("Ix", object.getString("Ix"));
                        map.put("ShareIx", object.getString("ShareIx"));
                        map.put("Comment", object.getString("Comment"));
                        map.put("Name", object.getString("CommenterName"));
                        map.put("CreateDateTime", object.getString("CreateDateTime"));
                        map.put("CustomerId", object.getString("CustomerId"));
                        // Rating is set to "5" for every row; none of the server row's fields are
                        // read for it.
                        map.put("Rating", "5");
                        commentList.add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Runs on the main thread, where the list view may be touched; the list is
                // complete by now because doInBackground has returned.
                FotoListViewAdapter adapter = new FotoListViewAdapter(FotografIslemActivity.this, commentList);
                foto_islem_listView.setAdapter(adapter);
            }
        }.execute();
    }

    private String staticJSON() {
        // Fixed sample response with the same "Table" shape, but using Name and Rating keys rather
        // than CommenterName.
        return "{\"Table\":[{\"Ix\":1,\"Name\":\"Deniz Kaya\",\"Comment\":\"Turistik ve Simgesel Yerler Turistik ve Simgesel Yerler Turistik ve Simgesel Yerler Turistik ve Simgesel Yerler Turistik ve Simgesel Yerler Turistik ve Simgesel Yerler Turistik ve Simgesel Yerler\",\"Rating\":\"4.0\",\"CreateDateTime\":\"18 Nisan 1988\"}, {\"Ix\":2,\"Name\":\"Can Demir\",\"Comment\":\"Deneme\",\"Rating\":\"4.5\",\"CreateDateTime\":\"25 Ekim 2015\"},{\"Ix\":3,\"Name\":\"Deniz Kaya\",\"Comment\":\"Test\",\"Rating\":\"4.0\",\"CreateDateTime\":\"20 Ekim 2015\"}]}";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.foto_islem_lin_like:
                // Toggles against the like state the screen was opened with, not a live value from
                // the server.
                if (IsLike.equals("true")) {
                    makeDislike();
                } else {
                    makeLike();
                }
                break;
            case R.id.foto_islem_lin_comment:
                // Swaps the comment list for the input panel, so the two are not shown together
                // after this.
                foto_islem_yorum_lin.setVisibility(View.VISIBLE);
                foto_islem_listView.setVisibility(View.GONE);
                break;
            case R.id.foto_islem_lin_delete:
                deletePhoto();
                break;
            case R.id.foto_islem_yorum_button:
                editTextValue = foto_islem_yorum_edit.getText().toString();
                // Empty text shows a prompt instead of sending. Otherwise the text is trimmed,
                // newlines become spaces and the result is percent-encoded for the query string,
                // so "hi\nthere" becomes "hi%20there".
                if (!editTextValue.isEmpty()) {
                    editTextValue = editTextValue.trim();
                    editTextValue = Uri.encode(editTextValue.replaceAll("\\n", " "));
                    makeComment();
                } else {
                    Toast.makeText(FotografIslemActivity.this, getResources().getString(R.string.str_make_comment), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }


    private void deletePhoto() {
        // Asks for confirmation first; only the YES button sends the delete request, and NO just
        // dismisses the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(FotografIslemActivity.this).create();
// Setting Dialog Message
        alertDialog.setMessage("Are You Sure?");
// Setting Dialog Title
        alertDialog.setTitle("Delete");
// Setting YES Button
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new AsyncTask<Void, Void, Void>() {
                    JSONArray jsonArray;
                    JSONObject jsonObject;
                    String message;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        Variables.URL_DELETE_PHOTO = "https://photoshare.example/App/Share.aspx?Op=DeletePhoto" +
                                "&AgencyIx=2" +
                                "&TokenId=" + GetTokens.getUserToken(FotografIslemActivity.this) +
                                Variables.SHARE_IX;
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            jsonObject = JSONParser.getJSONFromURL(FotografIslemActivity.this, Variables.URL_DELETE_PHOTO);
                            jsonArray = jsonObject.getJSONArray("Table");
                            jsonObject = jsonArray.getJSONObject(0);
                            // message stays null if the response cannot be parsed, and
                            // onPostExecute then treats it as a failure.
                            message = jsonObject.getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        // Only the literal "Successful" counts. On success the grid screen opens
                        // and this one finishes; otherwise the toast shows the message, for
                        // example "Error:\nnull" when nothing was parsed.
                        if ("Successful".equals(message)) {
                            Toast.makeText(FotografIslemActivity.this, message, Toast.LENGTH_LONG).show();
                            startActivity(new Intent(FotografIslemActivity.this, FotoGridActivity.class));
                            finish();
                        } else {
                            Toast.makeText(FotografIslemActivity.this, "Error:\n" + message, Toast.LENGTH_LONG).show();
                        }
                    }
                }.execute();
            }
        });
// Setting NO Button
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
// Showing Alert Message
        alertDialog.show();
    }

    /**
     * Sends a like for the current share and relaunches this screen on success.
     */
    private void makeLike() {
        new AsyncTask<Void, Void, Void>() {
            JSONArray jsonArray;
            JSONObject jsonObject;
            String message;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                Variables.URL_LIKE_PHOTO = "https://photoshare.example/App/Share.aspx?Op=Like" +
                        "&AgencyIx=2" +
                        "&TokenId=" + GetTokens.getUserToken(FotografIslemActivity.this) +
                        Variables.SHARE_IX;
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    jsonObject = JSONParser.getJSONFromURL(FotografIslemActivity.this, Variables.URL_LIKE_PHOTO);
                    jsonArray = jsonObject.getJSONArray("Table");
                    jsonObject = jsonArray.getJSONObject(0);
                    message = jsonObject.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if ("Successful".equals(message)) {
                    // Reuses the launching intent with IsLike flipped to "true", so the relaunched
                    // screen shows the liked label and the next tap sends an unlike.
                    Intent intent = getIntent();
                    intent.putExtra("IsLike", "true");
                    finish();
                    startActivity(intent);
                }
            }
        }.execute();
    }

    private void makeDislike() {
        new AsyncTask<Void, Void, Void>() {
            JSONArray jsonArray;
            JSONObject jsonObject;
            String message;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                Variables.URL_UNLIKE_PHOTO = "https://photoshare.example/App/Share.aspx?Op=UnLike" +
                        "&AgencyIx=2" +
                        "&TokenId=" + GetTokens.getUserToken(FotografIslemActivity.this) +
                        Variables.SHARE_IX;
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    jsonObject = JSONParser.getJSONFromURL(FotografIslemActivity.this, Variables.URL_UNLIKE_PHOTO);
                    jsonArray = jsonObject.getJSONArray("Table");
                    jsonObject = jsonArray.getJSONObject(0);
                    message = jsonObject.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // Any other response, including a null message after a parse error, leaves the
                // screen unchanged and shows no feedback.
                if ("Successful".equals(message)) {
                    Intent intent = getIntent();
                    intent.putExtra("IsLike", "false");
                    finish();
                    startActivity(intent);
                }

            }
        }.execute();
    }

    /**
     * Sends the encoded comment text as the Comment query parameter for the current share.
     */
    private void makeComment() {
        new AsyncTask<Void, Void, Void>() {
            String message;

            @Override
            protected void onPreExecute() {
                // editTextValue is read here, when the task starts, so the text captured in
                // onClick is what gets sent.
                Variables.URL_SEND_COMMENT = "https://photoshare.example/App/Share.aspx?Op=SendComment" +
                        "&AgencyIx=2" +
                        "&TokenId=" + GetTokens.getUserToken(FotografIslemActivity.this) +
                        Variables.SHARE_IX +
                        "&Comment=" + editTextValue;

                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {

                try {
                    JSONObject jsonObject = JSONParser.getJSONFromURL(FotografIslemActivity.this, Variables.URL_SEND_COMMENT);
                    JSONArray jsonArray = jsonObject.getJSONArray("Table");
                    jsonObject = jsonArray.getJSONObject(0);
                    // A missing message key yields "Null", which fails the success check below.
                    message = jsonObject.optString("message", "Null");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if ("Successful".equals(message)) {
                    // Relaunching the same intent reloads the comments, including the new one, and
                    // hides the input panel again.
                    Intent intent = getIntent();
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(FotografIslemActivity.this, getResources().getString(R.string.str_hata), Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    @Override
    public void onBackPressed() {
        Intent intent;
        // Back goes to one of two screens, chosen by the static IS_FROM_BILGILERIM flag, and this
        // activity is finished so it leaves the back stack.
        if (Variables.IS_FROM_BILGILERIM) {
            intent = new Intent(FotografIslemActivity.this, BilgilerimActivity.class);
        } else {
            intent = new Intent(FotografIslemActivity.this, FotoGridActivity.class);
        }
        finish();
        startActivity(intent);
    }

    /**
     * Fetches the photo's info and shows the owner's name; a missing OwnerName key yields a single
     * space.
     */
    private void getOwnerName() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                Variables.URL_GET_PHOTO_INFO = "https://photoshare.example/App/Share.aspx?Op=GetPhotoInfo" +
                        "&AgencyIx=2" +
                        "&TokenId=" + GetTokens.getUserToken(FotografIslemActivity.this) +
                        Variables.SHARE_IX;
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {

                try {
                    JSONObject jsonObject = JSONParser.getJSONFromURL(FotografIslemActivity.this, Variables.URL_GET_PHOTO_INFO);
                    JSONArray jsonArray = jsonObject.getJSONArray("Table");
                    JSONObject object = jsonArray.getJSONObject(0);
                    // OwnerName is written on the background thread and read in onPostExecute;
                    // AsyncTask makes that write visible on the main thread.
                    OwnerName = object.optString("OwnerName", " ");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // If parsing failed, OwnerName keeps its previous value, null on first load, and
                // setText shows nothing for null.
                foto_islem_OwnerName_text.setText(OwnerName);
            }
        }.execute();
    }
}
