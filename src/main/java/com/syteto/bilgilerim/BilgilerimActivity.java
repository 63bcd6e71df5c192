/*
 * Shows the signed-in user's activity timeline in a list, lets the user switch the app language
 * from a toolbar spinner, and logs the user out. onCreate builds the views and then picks one
 * source: when online, getData fetches and parses the timeline and writes the raw JSON to shared
 * preferences; when offline, getCacheData rebuilds the list from that saved string. Tapping a row
 * reads hidden TextViews in that row and opens the reservation, photo or comment screen by history
 * type, handing most values over through static fields of Variables and TurInfoParser. Logout
 * chains two AsyncTasks: the first deactivates the token on the server and clears stored session
 * and cache keys, and the second fetches a token and opens the login screen.
 */
package com.syteto.bilgilerim;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syteto.foto_paylas.FotografIslemActivity;
import com.syteto.login.LoginActivity;
import com.syteto.rezervasyon.RezervasyonActivity;
import com.syteto.turlar.TurInfoParser;
import com.syteto.tusba.MainActivity;
import com.syteto.tusba.R;
import com.syteto.yorum.YorumActivity;

import java.util.ArrayList;

import tools.FontChangeCrawler;
import tools.GetTokens;
import tools.JSONParser;
import tools.MySharedPreferences;
import tools.NavigationDrawerFragment;
import tools.Tools;
import tools.Variables;

/**
 * Implements View.OnClickListener so the toolbar exit button can register this activity as its
 * handler and be dispatched in onClick.
 */
public class BilgilerimActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;

    TextView bilgilerim_header_textView, bilgilerim_top_textView;

    ListView bilgilerim_ListView;

    BilgilerimAdapter bilgilerimAdapter;

    ArrayList<BilgilerimData> bilgilerimDataArrayList;

    Spinner spinner;

    /**
     * Spinner labels, in order; a label's index is the position handed to myOnItemSelectedListener
     * (0 gives Lang=1, 1 gives Lang=2, 2 gives Lang=11).
     */
    String[] strLanguages = {"Türkçe", "English", "فارسی"};

    /**
     * Locks the screen to portrait, builds the views, then chooses between the network and the
     * cached timeline.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_bilgilerim);
        initialize();
        // Loaded before the connection check so the offline branch can test it; the cache is used
        // only when the stored value is not the literal string "null". Offline with no usable
        // cache, nothing is loaded and no message is shown.
        Variables.CACHE_BILGILERIM = new MySharedPreferences().loadPreferences(this, "CACHE BILGILERIM");
        if (Tools.checkInternetConnection(BilgilerimActivity.this)) {
            getData();
        } else {
            if (!"null".equals(Variables.CACHE_BILGILERIM)) {
                Toast.makeText(BilgilerimActivity.this, "From Cache", Toast.LENGTH_LONG).show();
                getCacheData();
            }
        }
    }

    /**
     * Records a page visit each time the activity returns to the foreground.
     */
    @Override
    protected void onResume() {
        Tools.dealWithPageVisit(BilgilerimActivity.this, "INFORMATION", "", Variables.ReferType.INFORMATION);
        super.onResume();
    }

    /**
     * Calls Tools.setLanguage each time the instance state is saved, before the superclass saves
     * it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Tools.setLanguage(this);
        super.onSaveInstanceState(outState);
    }

    /**
     * Back opens MainActivity and finishes this activity, so pressing back from MainActivity does
     * not return here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        getIntent();
        startActivity(new Intent(BilgilerimActivity.this, MainActivity.class));
        finish();
    }

    /**
     * Returns true without inflating a menu, so the toolbar shows no overflow items; the settings
     * branch below consumes that id without doing anything.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Order matters here: fonts are swapped on the content views that exist at this point, the
     * drawer is wired to the toolbar, and the spinner listener is attached before setSpinnerValue,
     * so restoring the saved language reaches a listener that ignores its first event.
     */
    private void initialize() {
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Dosis-ExtraBold.ttf");
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        toolbar = (Toolbar) findViewById(R.id.bilgilerim_bar);//Toolbar Created&Called
        setSupportActionBar(toolbar);
        NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // Requires the navigation drawer fragment and the drawer layout to be present in
        // activity_bilgilerim; the fragment lookup result is used without a null check.
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.bilgilerim_drawer_layout), toolbar);
        bilgilerim_header_textView = (TextView) findViewById(R.id.bilgilerim_header_textView);

        spinner = (Spinner) findViewById(R.id.bilgilerim_spinner);
        // Tints the spinner background white with SRC_ATOP so it stays visible on the toolbar.
        spinner.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        spinner.setAdapter(new CustomAdapter(this, R.id.bilgilerim_spinner, strLanguages));
        spinner.setOnItemSelectedListener(myOnItemSelectedListener);
        setSpinnerValue();

        Button bilgilerim_toolbar_btnExit = (Button) findViewById(R.id.bilgilerim_toolbar_btnExit);
        bilgilerim_toolbar_btnExit.setOnClickListener(this);

        bilgilerim_top_textView = (TextView) findViewById(R.id.bilgilerim_top_textView);
        setTopTextView();

        bilgilerim_ListView = (ListView) findViewById(R.id.bilgilerim_ListView);
        setListViewClick();
    }

    /**
     * Uses one custom_spinner layout for both the closed spinner and its dropdown rows, taking
     * labels from strLanguages by position.
     */
    private class CustomAdapter extends ArrayAdapter<String> {
        public CustomAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getDropDownView(int position, View convertView,  ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        // This funtion called for each row ( Called data.size() times )
        private View getCustomView(int position, View convertView, ViewGroup parent) {
            // Inflating the layout for the custom Spinner
            LayoutInflater inflater = getLayoutInflater();
            // convertView is not reused, so each call inflates a new row; the label is read from
            // strLanguages, so position must be below its length.
            View layout = inflater.inflate(R.layout.custom_spinner, parent, false);

            // Declaring and Typecasting the textview in the inflated layout
            TextView custom_spinner_textView = (TextView) layout.findViewById(R.id.custom_spinner_textView);

            //Setting the text using the array
            custom_spinner_textView.setText(strLanguages[position]);

            // Finally returning the inflated layout
            return layout;
        }

    }

    /**
     * Maps the chosen position to a language and restarts the activity in it. For example, picking
     * "English" gives position 1, so position + 1 is 2, LANGUAGE becomes "&Lang=2" and
     * restartActivity gets "2", "en", "US".
     */
    AdapterView.OnItemSelectedListener myOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        // skips the selection fired while the spinner is set up
        int count = 0;

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The first event (count 0) is ignored; every later selection, even of the current
            // language, clears TOKEN_ID and restarts.
            if (count > 0) {
                Variables.TOKEN_ID = "";
                if ((position + 1) == 1) {
                    Variables.LANGUAGE = "&Lang=1";
                    Tools.restartActivity(BilgilerimActivity.this, "1", "tr", "TR");
                } else if ((position + 1) == 2) {
                    Variables.LANGUAGE = "&Lang=2";
                    Tools.restartActivity(BilgilerimActivity.this, "2", "en", "US");
                } else if ((position + 1) == 3) {
                    Variables.LANGUAGE = "&Lang=11";
                    Tools.restartActivity(BilgilerimActivity.this, "11", "fa", "IR");
                } else if ((position + 1) == 4) {
                    Variables.LANGUAGE = "&Lang=4";
                    Tools.restartActivity(BilgilerimActivity.this, "4", "ru", "RU");
                } else if ((position + 1) == 5) {
                    Variables.LANGUAGE = "&Lang=10";
                    Tools.restartActivity(BilgilerimActivity.this, "10", "cs", "CZ");
                }
            }
            // Incremented on every event, including the ignored first one, so the counter is 1
            // once setup is done.
            count++;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Only the exit button is handled; any other id falls through to the empty default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bilgilerim_toolbar_btnExit:
                makeLogout();
                break;
            default:
                break;
        }
    }

    //Select the spinner item matching the saved language
    private void setSpinnerValue() {
        // Any stored value other than "1", "2" or "11" leaves index 0 (Türkçe). For example, a
        // stored "11" gives index 2, which selects "فارسی".
        MySharedPreferences mySharedPreferences = new MySharedPreferences();
        mySharedPreferences.loadPreferences(this, "DIL");
        int spinnerValue = 0;
        if ((mySharedPreferences.loadPreferences(this, "DIL")).equals("1")) {
            spinnerValue = 0;
        } else if ((mySharedPreferences.loadPreferences(this, "DIL")).equals("2")) {
            spinnerValue = 1;
        } else if ((mySharedPreferences.loadPreferences(this, "DIL")).equals("11")) {
            spinnerValue = 2;
        }
        spinner.setSelection(spinnerValue);
    }

    /**
     * Raw server reply to the logout request, written on the background thread and only logged.
     */
    String logOutResult = "";

    /**
     * Sends the token deactivation request, then clears local session state whether or not the
     * request succeeded, and ends by calling gotoLogin.
     */
    private void makeLogout() {
        final MySharedPreferences mySharedPreferences = new MySharedPreferences();
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The URL is built on the UI thread before the request and carries the stored
                // "REGISTER TOKEN" as deviceId and the current user token, asking for Active=0.
                Variables.URL_LOG_OUT = "https://backend.example/App/Login.aspx?" + "Op=SetTokenStatus&Active=0" + "&AgencyIx=2" + "&deviceId=" + mySharedPreferences.loadPreferences(getApplicationContext(), "REGISTER TOKEN") + "&TokenId=" + GetTokens.getUserToken(BilgilerimActivity.this);
                Variables.TOKEN_ID = "";

            }

            @Override
            protected Void doInBackground(Void... params) {
                // The try block guards only the logging call, not the request or its toString.
                logOutResult = JSONParser.getJSONFromURL(BilgilerimActivity.this, Variables.URL_LOG_OUT).toString();
                try {
                    Log.i("LOGOUT", logOutResult);
                } catch (Exception ex) {
                    Log.e("LOGOUT", "Exception");
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Removes the login and identity keys and every cached screen, including this
                // screen's "CACHE BILGILERIM", so after logout the offline path in onCreate has no
                // timeline to show.
                mySharedPreferences.deletePreferences(BilgilerimActivity.this, "Login");
                mySharedPreferences.deletePreferences(BilgilerimActivity.this, "Family");
                mySharedPreferences.deletePreferences(BilgilerimActivity.this, "Voucher");
                mySharedPreferences.deletePreferences(BilgilerimActivity.this, "KULLANICI ADI");
                mySharedPreferences.deletePreferences(BilgilerimActivity.this, "MUS NO");
                mySharedPreferences.deletePreferences(BilgilerimActivity.this, "GUIDE ID");
                mySharedPreferences.deletePreferences(BilgilerimActivity.this, "CACHE PROGRAM");
                mySharedPreferences.deletePreferences(BilgilerimActivity.this, "CACHE NOTIFICATION");
                mySharedPreferences.deletePreferences(BilgilerimActivity.this, "CACHE BILGILERIM");
                mySharedPreferences.deletePreferences(BilgilerimActivity.this, "CACHE GUIDE LIST");
                mySharedPreferences.deletePreferences(BilgilerimActivity.this, "CACHE MESSAGE LIST");
                // Resets the static session fields so other screens see a signed-out user.
                Variables.IS_USER = false;
                Variables.KULLANICI_ADI = "";
                Variables.MUS_NO = "";
                gotoLogin();
            }
        }.execute();
    }

    /**
     * Started only from makeLogout's onPostExecute, so the token fetch runs after the preferences
     * are cleared; the login screen opens once the token is stored.
     */
    private void gotoLogin() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // GetTokens.getUserToken runs here on the background thread and its result is
                // stored in the shared TOKEN_ID.
                Variables.TOKEN_ID = GetTokens.getUserToken(BilgilerimActivity.this);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Turns guest mode off before opening LoginActivity; finish() removes this screen
                // from the back stack.
                Variables.setContinueAsGuest(BilgilerimActivity.this, "false");
                startActivity(new Intent(BilgilerimActivity.this, LoginActivity.class));
                finish();
            }
        }.execute();
    }

    private void setTopTextView() {
        MySharedPreferences mySharedPreferences = new MySharedPreferences();
        // Shows the stored user name, which makeLogout later deletes under the same key.
        String nameSurname = mySharedPreferences.loadPreferences(BilgilerimActivity.this, "KULLANICI ADI");
        bilgilerim_top_textView.setText(nameSurname);
    }

    /**
     * Fetches the timeline on a background thread with a progress dialog shown, caches the raw
     * JSON, and binds the list on the UI thread.
     */
    private void getData() {
        new AsyncTask<Void, Void, Void>() {

            ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The list is replaced in the background step; this assignment only ensures the
                // field is not null before it.
                bilgilerimDataArrayList = new ArrayList<BilgilerimData>();
                // Appends the current Variables.LANGUAGE suffix, so the timeline comes back in the
                // language the spinner last set.
                Variables.URL_GET_TIMELINE = "https://backend.example/App/Static.aspx?" + "Op=GetTimeline" + "&AgencyIx=2" + "&TokenId=" + GetTokens.getUserToken(BilgilerimActivity.this) + Variables.LANGUAGE;

                progressDialog = new ProgressDialog(BilgilerimActivity.this);
                progressDialog.setMessage("Loading...");
                progressDialog.setIndeterminate(false);
                // Showing a dialog can throw if the activity window is no longer valid; the
                // failure is logged and loading continues.
                try {
                    progressDialog.show();
                } catch (Exception ex) {
                    Log.e("TURINFO PROGRESS EX", ex.toString());
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Parses the first response into BilgilerimData items for the adapter.
                BilgilerimParser bilgilerimParser = new BilgilerimParser(JSONParser.getJSONFromURL(BilgilerimActivity.this, Variables.URL_GET_TIMELINE).toString());
                bilgilerimDataArrayList = bilgilerimParser.getBilgilerimDataArrayList();
                // The cached string comes from a second request to the same URL, not from the text
                // parsed above.
                Variables.CACHE_BILGILERIM = JSONParser.getJSONFromURL(BilgilerimActivity.this, Variables.URL_GET_TIMELINE).toString();
                MySharedPreferences mySharedPreferences = new MySharedPreferences();
                // Persisted so a later offline start can rebuild the list through getCacheData.
                mySharedPreferences.savePreferences(BilgilerimActivity.this, "CACHE BILGILERIM", Variables.CACHE_BILGILERIM);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Reads the global IS_VALID_JSON flag, which this class never sets; when it is
                // false an error alert is shown and the list is left untouched.
                if (Variables.IS_VALID_JSON) {
                    bilgilerimAdapter = new BilgilerimAdapter(BilgilerimActivity.this, bilgilerimDataArrayList);
                    setListViewData();
                } else {
                    Tools.makeAlertDialog(BilgilerimActivity.this, "", getResources().getString(R.string.str_hata), null, null);
                }
                // Any exception from dismissing the dialog is ignored, so a dialog that never
                // showed does not crash here.
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
            }


        }.execute();
    }

    /**
     * Attaches the adapter built in getData; used only on the network path.
     */
    private void setListViewData() {
        bilgilerim_ListView.setAdapter(bilgilerimAdapter);
        bilgilerimAdapter.notifyDataSetChanged();
    }

    /**
     * Row data is read back from hidden TextViews in the tapped row's view rather than from
     * bilgilerimDataArrayList.
     */
    private void setListViewClick() {
        bilgilerim_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // getChildAt takes an index among visible children, so the adapter position is
                // offset by the first visible position. For example, first visible 5 and tapped
                // position 7 give child index 2.
                TextView bilgilerim_adp_row_HistoryType = (TextView) parent.getChildAt(position - bilgilerim_ListView.getFirstVisiblePosition()).findViewById(R.id.bilgilerim_adp_row_HistoryType);
                TextView bilgilerim_adp_row_Ix = (TextView) parent.getChildAt(position - bilgilerim_ListView.getFirstVisiblePosition()).findViewById(R.id.bilgilerim_adp_row_Ix);
                TextView bilgilerim_adp_row_Header = (TextView) parent.getChildAt(position - bilgilerim_ListView.getFirstVisiblePosition()).findViewById(R.id.bilgilerim_adp_row_Header);
                TextView bilgilerim_adp_row_CreateDateTime = (TextView) parent.getChildAt(position - bilgilerim_ListView.getFirstVisiblePosition()).findViewById(R.id.bilgilerim_adp_row_CreateDateTime);
                TextView bilgilerim_adp_row_ActivityIx = (TextView) parent.getChildAt(position - bilgilerim_ListView.getFirstVisiblePosition()).findViewById(R.id.bilgilerim_adp_row_ActivityIx);
                TextView bilgilerim_adp_row_Comment = (TextView) parent.getChildAt(position - bilgilerim_ListView.getFirstVisiblePosition()).findViewById(R.id.bilgilerim_adp_row_Comment);
                TextView bilgilerim_adp_row_Description = (TextView) parent.getChildAt(position - bilgilerim_ListView.getFirstVisiblePosition()).findViewById(R.id.bilgilerim_adp_row_Description);
                TextView bilgilerim_adp_row_Rating = (TextView) parent.getChildAt(position - bilgilerim_ListView.getFirstVisiblePosition()).findViewById(R.id.bilgilerim_adp_row_Rating);
                TextView bilgilerim_adp_row_bApproved = (TextView) parent.getChildAt(position - bilgilerim_ListView.getFirstVisiblePosition()).findViewById(R.id.bilgilerim_adp_row_bApproved);
                TextView bilgilerim_adp_row_PhotoUrl = (TextView) parent.getChildAt(position - bilgilerim_ListView.getFirstVisiblePosition()).findViewById(R.id.bilgilerim_adp_row_PhotoUrl);
                TextView bilgilerim_adp_row_ReservationDate = (TextView) parent.getChildAt(position - bilgilerim_ListView.getFirstVisiblePosition()).findViewById(R.id.bilgilerim_adp_row_ReservationDate);
                TextView bilgilerim_adp_row_CommentCount = (TextView) parent.getChildAt(position - bilgilerim_ListView.getFirstVisiblePosition()).findViewById(R.id.bilgilerim_adp_row_CommentCount);
                TextView bilgilerim_adp_row_LikeCount = (TextView) parent.getChildAt(position - bilgilerim_ListView.getFirstVisiblePosition()).findViewById(R.id.bilgilerim_adp_row_LikeCount);
                TextView bilgilerim_adp_row_IsLike = (TextView) parent.getChildAt(position - bilgilerim_ListView.getFirstVisiblePosition()).findViewById(R.id.bilgilerim_adp_row_IsLike);
                TextView bilgilerim_adp_row_Owner = (TextView) parent.getChildAt(position - bilgilerim_ListView.getFirstVisiblePosition()).findViewById(R.id.bilgilerim_adp_row_Owner);
                TextView bilgilerim_adp_row_PictureUrl_Medium = (TextView) parent.getChildAt(position - bilgilerim_ListView.getFirstVisiblePosition()).findViewById(R.id.bilgilerim_adp_row_PictureUrl_Medium);
                TextView bilgilerim_adp_row_TicketSerial = (TextView) parent.getChildAt(position - bilgilerim_ListView.getFirstVisiblePosition()).findViewById(R.id.bilgilerim_adp_row_TicketSerial);
                TextView bilgilerim_adp_row_TourTicketNo = (TextView) parent.getChildAt(position - bilgilerim_ListView.getFirstVisiblePosition()).findViewById(R.id.bilgilerim_adp_row_TourTicketNo);


                // TOUR rows are always handled by the branch below, online or not
                if (Tools.checkInternetConnection(BilgilerimActivity.this) && !bilgilerim_adp_row_HistoryType.getText().toString().equals("TOUR")) {
                    if (bilgilerim_adp_row_HistoryType.getText().toString().equals("TOUR")) {

                        Variables.IS_FROM_BOUGHT = true;
                        Variables.REQUEST_CACHE = false;

                        Variables.IS_FROM_TOUR_INFO = false;
                        Variables.TICKET_HEADER = bilgilerim_adp_row_Header.getText().toString();//for header
                        Variables.RES_IX = bilgilerim_adp_row_ActivityIx.getText().toString();
                        Variables.IS_FROM_BILGILERIM = true;

                        try {
                            String strTicketNo = bilgilerim_adp_row_TourTicketNo.getText().toString();
                            String[] array = strTicketNo.split("-");
                            TurInfoParser.PictureUrl_Medium = bilgilerim_adp_row_PictureUrl_Medium.getText().toString();
                            TurInfoParser.TicketSerial = array[0];
                            TurInfoParser.TicketNo = array.length > 1 ? array[1] : "";
                        } catch (Exception ex) {

                        }

                        Variables.IS_FROM_PROGRAM = false;
                        startActivity(new Intent(BilgilerimActivity.this, RezervasyonActivity.class));

                    } else if (bilgilerim_adp_row_HistoryType.getText().toString().equals("SHARE")) {
                        // SHARE rows use the row's own Ix as the share index; spaces in the photo
                        // file name are replaced with %20 before it is appended to the photo URL.
                        Variables.SHARE_IX = "&ShareIx=" + bilgilerim_adp_row_Ix.getText().toString();
                        Variables.PHOTO_URL = bilgilerim_adp_row_PhotoUrl.getText().toString();

                        Intent intent = new Intent(BilgilerimActivity.this, FotografIslemActivity.class);
                        intent.putExtra("PhotoUrl", "http://backend.example/App/photoshare/original/" + bilgilerim_adp_row_PhotoUrl.getText().toString().replaceAll(" ", "%20"));
                        intent.putExtra("Description", bilgilerim_adp_row_Description.getText().toString());
                        intent.putExtra("IsLike", bilgilerim_adp_row_IsLike.getText().toString());
                        intent.putExtra("CustomerId", Variables.MUS_NO);
                        // substring(0, 10) keeps the first ten characters, the date part of a
                        // value shaped like yyyy-MM-dd...; a shorter string throws
                        // StringIndexOutOfBoundsException.
                        intent.putExtra("CreateDateTime", bilgilerim_adp_row_CreateDateTime.getText().toString().substring(0, 10));
                        Variables.IS_FROM_BILGILERIM = true;
                        startActivity(intent);
                    } else if (bilgilerim_adp_row_HistoryType.getText().toString().equals("SHARECOMMENT") || bilgilerim_adp_row_HistoryType.getText().toString().equals("SHARELIKE")) {
                        // Comment and like rows point at the share they act on, so ActivityIx, not
                        // Ix, becomes the share index, and the file name is appended without
                        // encoding.
                        Variables.SHARE_IX = "&ShareIx=" + bilgilerim_adp_row_ActivityIx.getText().toString();
                        Variables.PHOTO_URL = bilgilerim_adp_row_PhotoUrl.getText().toString();

                        Intent intent = new Intent(BilgilerimActivity.this, FotografIslemActivity.class);
                        intent.putExtra("PhotoUrl", "http://backend.example/App/photoshare/original/" + bilgilerim_adp_row_PhotoUrl.getText().toString());
                        intent.putExtra("Description", bilgilerim_adp_row_Description.getText().toString());
                        intent.putExtra("IsLike", bilgilerim_adp_row_IsLike.getText().toString());
                        // Falls back to "0" when no customer id has been stored in
                        // Variables.INTENT_CUSTOMER_ID.
                        if (Variables.INTENT_CUSTOMER_ID != null) {
                            intent.putExtra("CustomerId", Variables.INTENT_CUSTOMER_ID);
                        } else {
                            intent.putExtra("CustomerId", "0");
                        }
                        intent.putExtra("CreateDateTime", bilgilerim_adp_row_CreateDateTime.getText().toString().substring(0, 10));
                        Variables.IS_FROM_BILGILERIM = true;
                        startActivity(intent);
                    } else if (bilgilerim_adp_row_HistoryType.getText().toString().equals("COMMENT")) {
                        // COMMENT rows open YorumActivity with the tour index taken from
                        // ActivityIx and the row's photo in YORUM_PICTURE.
                        Variables.IS_FROM_BILGILERIM = true;
                        Variables.TO_YORUM = "TurInfoActivity";
                        Variables.YORUM_PICTURE = bilgilerim_adp_row_PhotoUrl.getText().toString();
                        Variables.TOUR_IX = "&TourIx=" + bilgilerim_adp_row_ActivityIx.getText().toString();
                        startActivity(new Intent(BilgilerimActivity.this, YorumActivity.class));
                    }
                } else {
                    // TOUR rows open the reservation screen from the row's values alone; this
                    // branch also copies the header into TurInfoParser.
                    if (bilgilerim_adp_row_HistoryType.getText().toString().equals("TOUR")) {
                        Variables.IS_FROM_BOUGHT = true;
                        Variables.REQUEST_CACHE = false;

                        Variables.TICKET_HEADER = bilgilerim_adp_row_Header.getText().toString();
                        Variables.RES_IX = bilgilerim_adp_row_ActivityIx.getText().toString();
                        Variables.IS_FROM_BILGILERIM = true;

                        Variables.IS_FROM_TOUR_INFO = false;
                        try {
                            // The ticket number is split on "-": "AB-123" gives serial "AB" and
                            // number "123", while a value without a dash gives the whole string as
                            // serial and an empty number. Any exception skips the TurInfoParser
                            // updates but still opens the screen.
                            String strTicketNo = bilgilerim_adp_row_TourTicketNo.getText().toString();
                            String[] array = strTicketNo.split("-");
                            TurInfoParser.Header = Variables.TICKET_HEADER;

                            TurInfoParser.PictureUrl_Medium = bilgilerim_adp_row_PictureUrl_Medium.getText().toString();
                            TurInfoParser.TicketSerial = array[0];
                            TurInfoParser.TicketNo = array.length > 1 ? array[1] : "";
                        } catch (Exception ex) {
                        }
                        Variables.IS_FROM_PROGRAM = false;
                        startActivity(new Intent(BilgilerimActivity.this, RezervasyonActivity.class));
                    } else {
                        // Offline, any row type other than TOUR needs the network, so only an
                        // alert is shown.
                        Tools.makeAlertDialog(BilgilerimActivity.this, "", getResources().getString(R.string.str_tools_network), null, null);
                    }
                }
            }
        });
    }

    //GET CACHE FROM Shared Preferences
    private void getCacheData() {
        // Parses the cached JSON and builds the adapter on a worker thread, then hands over to the
        // UI thread twice: once through myHandler, which refreshes the adapter, and once through
        // runOnUiThread, which attaches it to the list.
        new Thread(new Runnable() {
            @Override
            public void run() {
                bilgilerimDataArrayList = new ArrayList<BilgilerimData>();
                MySharedPreferences mySharedPreferences = new MySharedPreferences();
                Variables.CACHE_BILGILERIM = mySharedPreferences.loadPreferences(BilgilerimActivity.this, "CACHE BILGILERIM");
                BilgilerimParser bilgilerimParser = new BilgilerimParser(Variables.CACHE_BILGILERIM);
                bilgilerimDataArrayList = bilgilerimParser.getBilgilerimDataArrayList();
                bilgilerimAdapter = new BilgilerimAdapter(BilgilerimActivity.this, bilgilerimDataArrayList);
                // The empty message only triggers myHandler; the handler reads the list and
                // adapter from the activity's fields, not from the message.
                Message message = myHandler.obtainMessage();
                myHandler.sendMessage(message);
                try {
                    synchronized (this) {
                        // Nothing calls notify on this Runnable, so wait(100) acts as a pause of
                        // about 100 ms before the adapter is attached; the monitor is held so that
                        // wait is legal. Exceptions are ignored.
                        wait(100);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bilgilerim_ListView.setAdapter(bilgilerimAdapter);
                                bilgilerimAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                } catch (Exception ex) {
                }
            }
        }).start();
    }
    /**
     * Created as a field while the activity is built on the main thread, so it binds to the main
     * looper and handleMessage runs on the UI thread.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Pushes the parsed list into the adapter and refreshes it; this may run before
            // runOnUiThread in getCacheData has attached the adapter to the list.
            bilgilerimAdapter.setBilgilerimDataArrayList(bilgilerimDataArrayList);
            bilgilerimAdapter.notifyDataSetChanged();
        }
    };
}
