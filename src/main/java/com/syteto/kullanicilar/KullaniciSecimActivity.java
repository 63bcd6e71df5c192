/*
 * Lets the signed-in user pick one entry from a list of users, then registers the device for that
 * entry and moves on to MainActivity. With a connection, a stored "MUS NO" preference other than
 * the text "null" skips the list and opens MainActivity at once; otherwise getAsyncData downloads,
 * caches and parses the list. Without a connection, getCacheData parses the cached copy on a
 * worker thread and hands it to the UI through myHandler. Tapping a row copies its number, name
 * and guide id into static Variables fields, highlights the row and builds the save-device URL.
 * The continue button, enabled only after a tap, sends that URL. A "Successfull" reply stores the
 * name and number so later launches skip this screen; any other reply clears them and opens
 * LoginActivity.
 */
package com.syteto.kullanicilar;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cuubonandroid.sugaredlistanimations.SpeedScrollListener;
import com.syteto.login.LoginActivity;
import com.syteto.tusba.MainActivity;
import com.syteto.tusba.R;

import java.util.ArrayList;

import org.json.JSONObject;

import tools.FontChangeCrawler;
import tools.GetTokens;
import tools.JSONParser;
import tools.MySharedPreferences;
import tools.NavigationDrawerFragment;
import tools.Tools;
import tools.Variables;

public class KullaniciSecimActivity extends AppCompatActivity {

    /**
     * Replaced with a new list by getAsyncData and by getCacheData, and assigned from a background
     * thread in both.
     */
    ArrayList<KullaniciData> kullaniciDataArrayList;
    /**
     * Created in initialize and replaced in getAsyncData's onPostExecute; the offline path keeps
     * the first instance and fills it through myHandler.
     */
    KullaniciImageAdapter kullaniciImageAdapter;
    ListView kullaniciListView;
    Toolbar toolbar;
    Button kullaniciButton;
    SpeedScrollListener speedScrollListener;
    private boolean permission;
    MySharedPreferences mySharedPreferences;


    /**
     * Built in a field initializer, so it binds to the looper of the thread that constructs the
     * activity, and getCacheData's worker thread can post to it to reach the UI.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (Variables.IS_VALID) {

            } else {

            }
            // The list must be set before notifying, or the adapter redraws with its old data.
            kullaniciImageAdapter.setKullaniciDataArrayList(kullaniciDataArrayList);
            kullaniciImageAdapter.notifyDataSetChanged();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Set Portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_kullanici_secim);

        //Initialize
        initialize();

        mySharedPreferences = new MySharedPreferences();
        if (Tools.checkInternetConnection(this)) {

            // The text "null" is treated as no saved selection; any other stored number skips the
            // list.
            if (mySharedPreferences.loadPreferences(this, "MUS NO").equals("null"))
                getAsyncData();
            else {
                Intent mainActivityIntent = new Intent(this, MainActivity.class);
                startActivity(mainActivityIntent);
                // Finishing removes this screen, so Back from MainActivity does not return here.
                finish();
            }

        } else
            getCacheData();

        setListViewsClick();

    }


    @Override
    protected void onResume() {
        Tools.dealWithPageVisit(this,"SELECT_USER","",Variables.ReferType.SELECT_USER);
        super.onResume();
    }

    private void initialize() {
        // Walks the content view's children, so it has to run after the layout is set.
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Dosis-ExtraBold.ttf");
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);

        kullaniciButton = (Button) findViewById(R.id.kullaniciButton);
        // Starts disabled and grey; a row tap enables it and swaps in the button selector and the
        // "continue" text.
        kullaniciButton.setEnabled(false);
        kullaniciButton.setBackgroundColor(Color.parseColor("#D8D8D8"));
        kullaniciButton.setText(getResources().getString(R.string.str_sec));
        kullaniciListView = (ListView) findViewById(R.id.kullaniciListView);
        speedScrollListener = new SpeedScrollListener();
        kullaniciListView.setOnScrollListener(speedScrollListener);
        // The list field is still unassigned at this point, so the adapter starts with no data.
        kullaniciImageAdapter = new KullaniciImageAdapter(this, speedScrollListener, kullaniciDataArrayList);
        mySharedPreferences = new MySharedPreferences();


    }

    private void setListViewsClick() {
        kullaniciListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Read once, when the listener is built, and then kept as the last highlighted
            // position. It is -1 (ListView.INVALID_POSITION) unless a row is already checked in
            // single-choice mode.
            private int itemPosition = kullaniciListView.getCheckedItemPosition();
            boolean is_Checked = kullaniciListView.isItemChecked(itemPosition);

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    setAgencyPictureNumber(kullaniciDataArrayList.get(0).getTurop());
                    kullaniciButton.setEnabled(true);
                    kullaniciButton.setBackgroundResource(R.drawable.login_button_selector);
                    kullaniciButton.setText(getResources().getString(R.string.str_devam));
                    Variables.REGISTER_TOKEN = mySharedPreferences.loadPreferences(KullaniciSecimActivity.this, "REGISTER TOKEN");
                    // getChildAt indexes only the visible children, so the first visible position
                    // is subtracted; tapping adapter position 12 while row 10 is at the top gives
                    // child 2.
                    TextView kul_img_adp_row_adi_textView = (TextView) parent.getChildAt(position - kullaniciListView.getFirstVisiblePosition()).findViewById(R.id.kul_img_adp_row_adi_textView);
                    TextView kul_img_adp_row_mosNo_textView = (TextView) parent.getChildAt(position - kullaniciListView.getFirstVisiblePosition()).findViewById(R.id.kul_img_adp_row_mosNo_textView);
                    TextView kul_img_adp_row_guideId_textView = (TextView) parent.getChildAt(position - kullaniciListView.getFirstVisiblePosition()).findViewById(R.id.kul_img_adp_row_guideId_textView);
                    LinearLayout kullanici_adp_lin_main = (LinearLayout) parent.getChildAt(position - kullaniciListView.getFirstVisiblePosition()).findViewById(R.id.kullanici_adp_lin_main);

                    permission = false;

                    // Only a row different from the last one is highlighted and recorded; tapping
                    // the same row again keeps it highlighted, because the loop below skips it.
                    if (position != itemPosition) {
                        itemPosition = position;
                        kullanici_adp_lin_main.setBackgroundResource(R.drawable.kullanici_adp_row_back_ok);
                        permission = true;
                    }

                    try {
                        // Resets the background of every other visible row. With row 10 at the top
                        // and itemPosition 12, child 2 is skipped and the rest get the normal
                        // background.
                        for (int i = 0; i < parent.getChildCount(); i++) {
                            if (itemPosition != i + kullaniciListView.getFirstVisiblePosition())
                                ((LinearLayout) parent.getChildAt(i).findViewById(R.id.kullanici_adp_lin_main)).setBackgroundResource(R.drawable.kullanici_adp_row_back);
                        }
                    } catch (Exception e) {
                        try {
                            Log.e("EXCEPTION_USER_LIST", e.toString());
                        } catch (Exception e2) {
                        }
                    }

                    // The values come from the tapped row's text views, not from the list, so the
                    // row layout must fill all three.
                    Variables.MUS_NO = kul_img_adp_row_mosNo_textView.getText().toString();
                    Variables.KULLANICI_ADI = kul_img_adp_row_adi_textView.getText().toString();
                    Variables.GUIDE_ID = kul_img_adp_row_guideId_textView.getText().toString();
                    Log.i("GUIDE_ID", Variables.GUIDE_ID);
                    Log.i("DEVICE_ID", "REGISTER TOKEN loaded");
                    // The guide id is saved as soon as a row is tapped; the name and number are
                    // saved only after the server confirms.
                    mySharedPreferences.savePreferences(KullaniciSecimActivity.this, "GUIDE ID", Variables.GUIDE_ID);
                    // Keeps everything before the first "&DevToken=" and appends the current
                    // token, so repeated taps replace the parameter instead of stacking it;
                    // "...&DevToken=old" becomes "...&DevToken=new", and a URL without it simply
                    // gets it appended.
                    Variables.URL_LOGIN = Variables.URL_LOGIN.split("&DevToken=")[0] + "&DevToken=" + Variables.REGISTER_TOKEN;
                    Tools.openNetworkOnMainThread();
                    // Built here so the continue button only has to send it.
                    Variables.URL_SAVE_DEVICE_ID = "https://app-backend.example/App/Login.aspx?Op=SaveDeviceId&AgencyIx=2&CustomerId=" + Variables.MUS_NO + "&DeviceId=" + Variables.REGISTER_TOKEN + "&TokenId=" + Variables.TOKEN_ID + Tools.getAndroidID(KullaniciSecimActivity.this);
                    Log.i("URL_SAVE_DEVID", "URL_SAVE_DEVICE_ID built");

                } catch (Exception e) {
                    try {
                        Log.e("EXCEPTION_USER_LIST", e.toString());
                    } catch (Exception e2) {
                    }
                }

            }
        });

    }


    /**
     * Public, with a single View parameter, which is the signature Android requires for a click
     * handler declared in XML.
     */
    public void kullaniciButtonClick(View view) {
        // The URL carries the user and push tokens, so it is not logged
        Log.i("URL_SAVE_DEVID", "continue pressed");

        if (Tools.checkInternetConnection(this)) {

            new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... params) {
                    String Result = "";
                    try {
                        // Reads the first row of the "Table" array. The hotel code is stored
                        // before Result is checked, so it is kept even on a failed reply.
                        JSONObject json = new JSONObject(JSONParser.getJSONFromURL(KullaniciSecimActivity.this, Variables.URL_SAVE_DEVICE_ID).toString());
                        JSONObject myresult = json.getJSONArray("Table").getJSONObject(0);
                        Result = myresult.getString("Result");
                        String HotelCode = myresult.getString("HotelCode");
                        Variables.setHotelCode(KullaniciSecimActivity.this, HotelCode);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Any error, including a network failure, a missing key or an empty table,
                        // becomes "Unsuccessful" and takes the login branch.
                        Result = "Unsuccessful";
                    }
                    return Result;
                }

                @Override
                protected void onPostExecute(String Result) {
                    Log.i("DEVICE_ID_RESULT", "" + Result);
                    Log.i("REGISTER_TOKEN", "REGISTER TOKEN sent");
                    // An exact, case-sensitive match on "Successfull"; every other value goes to
                    // the else branch.
                    if (Result.equals("Successfull")) {
                        mySharedPreferences.savePreferences(KullaniciSecimActivity.this, "KULLANICI ADI", Variables.KULLANICI_ADI);
                        // This saved number is what makes onCreate skip the list on the next
                        // launch.
                        mySharedPreferences.savePreferences(KullaniciSecimActivity.this, "MUS NO", Variables.MUS_NO);
                        Log.i("MUS_NO",Variables.MUS_NO);
                        Intent mainActivityIntent = new Intent(KullaniciSecimActivity.this, MainActivity.class);
                        startActivity(mainActivityIntent);
                        finish();
                    } else {
                        // Clearing both keys stops the next launch from skipping the list; this
                        // screen is not finished, so it stays under LoginActivity.
                        mySharedPreferences.deletePreferences(KullaniciSecimActivity.this, "KULLANICI ADI");
                        mySharedPreferences.deletePreferences(KullaniciSecimActivity.this, "MUS NO");
                        Intent loginActivityIntent = new Intent(KullaniciSecimActivity.this, LoginActivity.class);
                        startActivity(loginActivityIntent);
                    }
                }
            }.execute();

        } else {
            // Offline, MainActivity opens without sending or saving the selection, and this screen
            // stays in the back stack.
            Intent mainActivityIntent = new Intent(this, MainActivity.class);
            startActivity(mainActivityIntent);
        }

    }

    private void getCacheData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Assigned on the worker thread; the UI reads it only after the handler message
                // and the runOnUiThread call below.
                kullaniciDataArrayList = new ArrayList<>();
                MySharedPreferences mySharedPreferences = new MySharedPreferences();

                Variables.CACHE_USER_LIST = mySharedPreferences.loadPreferences(KullaniciSecimActivity.this, "CACHE USER LIST");
                Variables.IS_VALID = true;

                //Default Musteri No
                Variables.MUS_NO = mySharedPreferences.loadPreferences(KullaniciSecimActivity.this, "MUS NO");

                KullaniciParser kullaniciParser = new KullaniciParser(Variables.CACHE_USER_LIST);
                kullaniciDataArrayList = kullaniciParser.getKullaniciDataArrayList();

                // Goes to myHandler on its own thread, which pushes the parsed list into the
                // adapter.
                Message msg = myHandler.obtainMessage();
                myHandler.sendMessage(msg);

                try {
                    synchronized (this) {
                        // Nothing calls notify on this Runnable, so the wait is a plain 100 ms
                        // pause before the adapter is attached on the UI thread.
                        wait(100);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On this path the adapter is attached to the list view only here;
                                // initialize creates it but does not set it.
                                kullaniciListView.setAdapter(kullaniciImageAdapter);
                                kullaniciImageAdapter.notifyDataSetChanged();
                            }

                        });
                    }
                } catch (Exception ex) {
                }
            }
        }).start();
    }

    /**
     * Makes the same check as onCreate, opening MainActivity and closing this screen only when a
     * number is saved.
     */
    private void toMainActivity() {
        MySharedPreferences mySharedPreferences = new MySharedPreferences();
        String musUser = mySharedPreferences.loadPreferences(this, "MUS NO");
        if (!musUser.equals("null")) {
            Intent mainActivityIntent = new Intent(this, MainActivity.class);
            startActivity(mainActivityIntent);
            finish();

        }

    }

    /**
     * Maps a trimmed tour-operator code to an agency number from 0 to 12, with several codes
     * sharing a number. For example, " GNC " trims to "GNC" and gives 4, while any unlisted code
     * gives 12.
     */
    private void setAgencyPictureNumber(String turOperator) {

        int agencyNumber = 0;
        if (turOperator.trim().equals("AFRDTA"))
            agencyNumber = 0;
        else if (turOperator.trim().equals("BENTR"))
            agencyNumber = 1;
        else if (turOperator.trim().equals("RAINBW"))
            agencyNumber = 2;
        else if (turOperator.trim().equals("PARADI"))
            agencyNumber = 3;
        else if (turOperator.trim().equals("GNC"))
            agencyNumber = 4;
        else if (turOperator.trim().equals("MERDIR"))
            agencyNumber = 5;
        else if (turOperator.trim().equals("DEKO") || turOperator.trim().equals("DEKODE"))
            agencyNumber = 6;
        else if (turOperator.trim().equals("GREEN"))
            agencyNumber = 7;
        else if (turOperator.trim().equals("OREX") || turOperator.trim().equals("OREXPL") || turOperator.trim().equals("OREXSC"))
            agencyNumber = 8;
        else if (turOperator.trim().equals("TIP") || turOperator.trim().equals("TIPCEK"))
            agencyNumber = 9;
        else if (turOperator.trim().equals("FTI"))
            agencyNumber = 10;
        else if (turOperator.trim().equals("KOVOTR"))
            agencyNumber = 11;
        else
            agencyNumber = 12;

        Log.i("AGENCY_NAME",turOperator);
        // Stored through Variables together with the context.
        Variables.setAgencyNumber(this,agencyNumber);

    }

    private void getAsyncData() {

        new AsyncTask<Void, Void, Void>() {

            ProgressDialog pd;

            protected void onPreExecute() {
                super.onPreExecute();

                // The flag and the new empty list are set on the UI thread before the download
                // starts.
                Variables.IS_FROM_KULLANICI_SECIM = true;
                kullaniciDataArrayList = new ArrayList<>();

                MySharedPreferences mySharedPreferences = new MySharedPreferences();
                // The user token from GetTokens ties the list request to the signed-in account.
                Variables.URL_USER_LIST = "https://app-backend.example/App/Login.aspx?Op=SelectUser&AgencyIx=2&TokenId=" + GetTokens.getUserToken(KullaniciSecimActivity.this);
                Log.i("URL_USER_LIST", "URL_USER_LIST built");
                Variables.IS_VALID = true;

                //add wait Dialog
                pd = new ProgressDialog(KullaniciSecimActivity.this);
                pd.setMessage("Loading...");
                pd.setIndeterminate(false);
                // show can throw if the window is no longer valid; the error is logged and the
                // load goes on without the dialog.
                try {
                    pd.show();
                } catch (Exception e) {
                    Log.e("TURINFO PROGRESS EX", e.toString());
                }

            }

            @Override
            protected Void doInBackground(Void... params) {

                // The list is requested twice: once for the parser and again for the cached
                // string, so the cache holds the second response.
                KullaniciParser kullaniciParser = new KullaniciParser(JSONParser.getJSONFromURL(KullaniciSecimActivity.this, Variables.URL_USER_LIST).toString());
                Variables.CACHE_USER_LIST = JSONParser.getJSONFromURL(KullaniciSecimActivity.this, Variables.URL_USER_LIST).toString();
                // The cached copy is what getCacheData parses when the device is offline.
                mySharedPreferences.savePreferences(KullaniciSecimActivity.this, "CACHE USER LIST", Variables.CACHE_USER_LIST);
                kullaniciDataArrayList = kullaniciParser.getKullaniciDataArrayList();

                return null;
            }


            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                // When Variables.IS_VALID_JSON is set, a new adapter over the downloaded list
                // replaces the one from initialize. Otherwise an alert shows the not-registered
                // message and is given LoginActivity.class.
                if (Variables.IS_VALID_JSON) {
                    kullaniciImageAdapter = new KullaniciImageAdapter(KullaniciSecimActivity.this, speedScrollListener, kullaniciDataArrayList);
                    kullaniciListView.setAdapter(kullaniciImageAdapter);
                    kullaniciImageAdapter.notifyDataSetChanged();

                } else {
                    try {
                        Tools.makeAlertDialog(KullaniciSecimActivity.this, "", getResources().getString(R.string.str_kayitli_degil), null, LoginActivity.class);
                    } catch (Exception ex) {
                        Log.e("KULLANICI ALERT EX", ex.toString());
                    }
                }


                //close wait dialog
                try {
                    // Dismissal is guarded so that an activity closed during the download does not
                    // crash here.
                    pd.dismiss();
                } catch (Exception e) {
                    Log.e("PROGRESS", e.toString());
                }

            }

        }.execute();
    }

}
