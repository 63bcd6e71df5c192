/*
 * Shows the logged-in customer's program as a list and lets a tour row open the reservation
 * screen. onCreate loads only when Variables.MUS_NO is set: online it fetches through
 * getAsyncData, which parses with ProgramParser and stores the raw JSON under the "CACHE PROGRAM"
 * preference, and offline it replays that cache through getCacheData. Loaded rows reach the
 * ProgramAdapter either via myHandler or through a fresh adapter in onPostExecute, and the shared
 * Variables.IS_VALID_JSON flag decides whether an error dialog appears instead of the list.
 * Swipe-to-refresh reruns the fetch with isFromSwipe set, so the refresh spinner replaces the
 * progress dialog.
 */
package com.syteto.program;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cuubonandroid.sugaredlistanimations.SpeedScrollListener;
import com.syteto.rezervasyon.RezervasyonActivity;
import com.syteto.turlar.TurInfoParser;
import com.syteto.tusba.MainActivity;
import com.syteto.tusba.R;

import java.util.ArrayList;

import tools.FontChangeCrawler;
import tools.GetTokens;
import tools.JSONParser;
import tools.MySharedPreferences;
import tools.NavigationDrawerFragment;
import tools.Tools;
import tools.Variables;

public class ProgramActivity extends AppCompatActivity {

    /**
     * Once a swipe sets it, it stays true for the rest of this activity, so later getAsyncData
     * runs show the refresh spinner instead of a progress dialog.
     */
    private boolean isFromSwipe;
    private ProgramAdapter programAdapter;
    /**
     * Replaced by each load; written on worker threads and read on the main thread by myHandler
     * and onPostExecute.
     */
    ArrayList<ProgramData> programDataArrayList;
    SwipeRefreshLayout programSwipeRefreshLayout;
    ListView programListView;
    Toolbar toolbar;
    TextView my_header_textView;

    private SpeedScrollListener speedScrollListener;

    /**
     * Built with no Looper argument while the activity is created on the main thread, so
     * handleMessage runs there; worker threads send an empty message to hand the freshly parsed
     * list to the adapter.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            programAdapter.setProgramDataArrayList(programDataArrayList);
            programAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_program);
        initialize();

        // Without a customer number no request is made and the list stays empty.
        if (!Variables.MUS_NO.equals("")) {
            Variables.CACHE_PROGRAM = new MySharedPreferences()
                    .loadPreferences(ProgramActivity.this, "CACHE PROGRAM");
            // Online always takes priority over the cache; when offline with no stored copy, which
            // reads as the text "null", nothing is loaded.
            if (Tools.checkInternetConnection(ProgramActivity.this))
                getAsyncData();
            else if (!"null".equals(Variables.CACHE_PROGRAM)) {
                Toast.makeText(ProgramActivity.this, "From Cache",
                        Toast.LENGTH_LONG).show();
                getCacheData();
            }
        }
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, not only the first creation, so each visit is
        // recorded.
        Tools.dealWithPageVisit(ProgramActivity.this, "PROGRAM", "", Variables.ReferType.PROGRAM);
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back always goes to MainActivity and finishes this one, rather than returning to
        // whichever screen came before.
        startActivity(new Intent(ProgramActivity.this, MainActivity.class));
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Tools.setLanguage(ProgramActivity.this);
        super.onSaveInstanceState(outState);
    }

    private void initialize() {
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(),
                "Dosis-ExtraBold.ttf");
        fontChanger.replaceFonts((ViewGroup) this
                .findViewById(android.R.id.content));

        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_navigation_drawer);

        // Hooks the navigation drawer fragment to this screen's DrawerLayout and the toolbar just
        // installed as action bar.
        drawerFragment.setUp(
                R.id.fragment_navigation_drawer,
                (DrawerLayout) findViewById(R.id.program_drawer_layout),
                toolbar);

        my_header_textView = (TextView) findViewById(R.id.my_header_textView);
        my_header_textView.setText(getResources().getString(
                R.string.title_activity_program));

        isFromSwipe = false;
        programSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.programSwipeRefreshLayout);

        // A failure while setting the refresh listener is logged and otherwise ignored, so the
        // screen still opens without pull-to-refresh.
        try {
            setSwipeRefresh();
        } catch (Exception e) {
            try {
                Log.e("EXCEPTION_PROGRAM_SWIPE", e.toString());
            } catch (Exception e1) {
            }
        }

        programListView = (ListView) findViewById(R.id.programListView);
        setListViewClick();

        speedScrollListener = new SpeedScrollListener();
        programListView.setOnScrollListener(speedScrollListener);
        // programDataArrayList is still unset at this point; rows arrive later through myHandler
        // or the adapter rebuilt in onPostExecute.
        programAdapter = new ProgramAdapter(ProgramActivity.this,
                speedScrollListener, programDataArrayList);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_program, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed without doing anything.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads on a plain thread instead of an AsyncTask: fetch and parse, cache the raw text, hand
     * the list to myHandler, then attach the adapter on the main thread.
     */
    private void getData() {
        Thread m_Thread = new Thread(new Runnable() {

            @Override
            public void run() {
                programDataArrayList = new ArrayList<ProgramData>();
                // The customer number and user token travel in the query string; since "&TokenId="
                // is always appended, the indexOf in the log call always finds it.
                Variables.URL_PROGRAM = "https://agency.example/App/Static.aspx?Op=MyProgram&AgencyIx=2&CustomerId="
                        + Variables.MUS_NO
                        + "&TokenId=" + GetTokens.getUserToken(ProgramActivity.this);
                // log the URL without the user token
                Log.i("URL PROGRAM", Variables.URL_PROGRAM.substring(0,
                        Variables.URL_PROGRAM.indexOf("&TokenId=")));
                ProgramParser programParser = new ProgramParser(JSONParser
                        .getJSONFromURL(ProgramActivity.this,
                                Variables.URL_PROGRAM).toString());
                // The cached text comes from its own call to getJSONFromURL, separate from the
                // call whose result was parsed above.
                Variables.CACHE_PROGRAM = JSONParser.getJSONFromURL(
                        ProgramActivity.this, Variables.URL_PROGRAM)
                        .toString();
                MySharedPreferences mySharedPreferences = new MySharedPreferences();
                mySharedPreferences.savePreferences(ProgramActivity.this,
                        "CACHE PROGRAM", Variables.CACHE_PROGRAM);
                programDataArrayList = programParser.getProgramDataArrayList();
                Message m = myHandler.obtainMessage();
                myHandler.sendMessage(m);
                try {
                    // wait(100) on the Runnable's own monitor, which nothing notifies, acts as a
                    // 100 ms pause before the UI step; it needs the synchronized block, otherwise
                    // it throws IllegalMonitorStateException, which the empty catch would swallow.
                    synchronized (this) {
                        wait(100);
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // An invalid response shows the error alert with MainActivity as
                                // its target; otherwise the adapter is attached to the list.
                                if (!Variables.IS_VALID_JSON) {
                                    Tools.makeAlertDialog(
                                            ProgramActivity.this,
                                            "",
                                            getResources().getString(
                                                    R.string.str_hata), null,
                                            MainActivity.class);
                                } else {
                                    programListView
                                            .setAdapter(programAdapter);
                                    programAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                } catch (Exception ex) {

                }
            }
        });
        m_Thread.start();
    }

    /**
     * Returns a fixed sample payload in the "Table" shape, each row carrying ServiceType,
     * ServiceName, Remarks, ServiceDate and ServiceTime.
     */
    private String getStaticJSON() {
        return "{ \"Table\": [ { \"ServiceType\": \"GU\", \"ServiceName\": \"EK 100\", \"Remarks\": \"EK 100\", \"ServiceDate\": \"2014-12-01T00:00:00\", \"ServiceTime\": null }, { \"ServiceType\": \"GT\", \"ServiceName\": \"EK 100\", \"Remarks\": \"DUS-DXB\", \"ServiceDate\": \"2014-12-01T00:00:00\", \"ServiceTime\": null }, { \"ServiceType\": \"CI\", \"ServiceName\": \"EMIPAL\", \"Remarks\": \"EMIRATES PALACE HOTEL - ABU DHABI\", \"ServiceDate\": \"2014-12-01T00:00:00\", \"ServiceTime\": null }, { \"ServiceType\": \"DU\", \"ServiceName\": \"EK 101\", \"Remarks\": \"EK 101\", \"ServiceDate\": \"2014-12-08T00:00:00\", \"ServiceTime\": null }, { \"ServiceType\": \"DT\", \"ServiceName\": \"EK 101\", \"Remarks\": \"DXB-DUS\", \"ServiceDate\": \"2014-12-08T00:00:00\", \"ServiceTime\": null } ] }";
    }

    /**
     * Same flow as getData, but parses the stored "CACHE PROGRAM" text instead of fetching, and
     * attaches the adapter without checking IS_VALID_JSON.
     */
    private void getCacheData() {
        Thread m_Thread = new Thread(new Runnable() {

            @Override
            public void run() {
                programDataArrayList = new ArrayList<ProgramData>();
                MySharedPreferences mySharedPreferences = new MySharedPreferences();
                Variables.CACHE_PROGRAM = mySharedPreferences
                        .loadPreferences(ProgramActivity.this, "CACHE PROGRAM");
                ProgramParser programParser = new ProgramParser(
                        Variables.CACHE_PROGRAM);
                programDataArrayList = programParser.getProgramDataArrayList();
                Message m = myHandler.obtainMessage();
                myHandler.sendMessage(m);
                try {
                    synchronized (this) {
                        wait(100);
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                programListView.setAdapter(programAdapter);

                                programAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                } catch (Exception ex) {

                }
            }
        });
        m_Thread.start();
    }

    /**
     * Main load path: URL building and the progress dialog on the main thread, network access,
     * parsing and caching in the background, and list binding back on the main thread.
     */
    private void getAsyncData() {
        new AsyncTask<Void, Void, Void>() {

            ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                programDataArrayList = new ArrayList<ProgramData>();
                Variables.URL_PROGRAM = "https://agency.example/App/Static.aspx?Op=MyProgram&AgencyIx=2&CustomerId="
                        + Variables.MUS_NO
                        + "&TokenId=" + GetTokens.getUserToken(ProgramActivity.this);
                // log the URL without the user token
                Log.i("URL_PROGRAM", Variables.URL_PROGRAM.substring(0,
                        Variables.URL_PROGRAM.indexOf("&TokenId=")));
                // Shown only for a non-swipe load, since a swipe already has the refresh spinner;
                // a failure to show it is logged and ignored.
                progressDialog = new ProgressDialog(ProgramActivity.this);
                progressDialog.setMessage("Loading...");
                progressDialog.setIndeterminate(false);
                try {
                    if (!isFromSwipe)
                        progressDialog.show();
                } catch (Exception ex) {
                    Log.e("TURINFO_PROGRESS_EX", ex.toString());
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                // The network reads and the preference write run off the main thread; the list is
                // assigned here and read in onPostExecute.
                ProgramParser programParser = new ProgramParser(JSONParser
                        .getJSONFromURL(ProgramActivity.this,
                                Variables.URL_PROGRAM).toString());
                programDataArrayList = programParser
                        .getProgramDataArrayList();
                Variables.CACHE_PROGRAM = JSONParser.getJSONFromURL(
                        ProgramActivity.this, Variables.URL_PROGRAM)
                        .toString();
                MySharedPreferences mySharedPreferences = new MySharedPreferences();
                mySharedPreferences.savePreferences(ProgramActivity.this,
                        "CACHE PROGRAM", Variables.CACHE_PROGRAM);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // IS_VALID_JSON is a shared static flag, so this check relies on the parse just
                // run having set it; here the alert gets null as its target, unlike getData's
                // MainActivity.
                if (!Variables.IS_VALID_JSON) {
                    Tools.makeAlertDialog(ProgramActivity.this, "",
                            getResources().getString(R.string.str_hata), null,
                            null);
                } else {
                    // A new adapter replaces the one from initialize, so it holds the fetched list
                    // from construction on.
                    programAdapter = new ProgramAdapter(ProgramActivity.this,
                            speedScrollListener, programDataArrayList);
                    setListViewData();
                }
                // Whichever indicator this run started is the one stopped: the dialog for a normal
                // load, the spinner for a swipe.
                try {
                    if (!isFromSwipe)
                        progressDialog.dismiss();
                    else
                        programSwipeRefreshLayout.setRefreshing(false);
                } catch (Exception ex) {
                    Log.e("PROGRESS", ex.toString());
                }
            }
        }.execute();
    }

    private void setListViewData() {
        programListView.setAdapter(programAdapter);
        programAdapter.notifyDataSetChanged();
    }

    private void setListViewClick() {
        programListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // getChildAt takes an index among the visible child views, not the adapter
                // position, so the first visible position is subtracted: position 12 with row 10
                // at the top gives child 2.
                TextView pro_img_adp_row_serviceType_textView = (TextView) parent
                        .getChildAt(
                                position
                                        - programListView
                                        .getFirstVisiblePosition())
                        .findViewById(
                                R.id.pro_img_adp_row_serviceType_textView);
                TextView pro_img_adp_TourTicketNo_textView = (TextView) parent
                        .getChildAt(
                                position
                                        - programListView
                                        .getFirstVisiblePosition())
                        .findViewById(
                                R.id.pro_img_adp_TourTicketNo_textView);
                TextView pro_img_adp_row_remarks_textView = (TextView) parent
                        .getChildAt(
                                position
                                        - programListView
                                        .getFirstVisiblePosition())
                        .findViewById(
                                R.id.pro_img_adp_row_remarks_textView);
                TextView pro_img_adp_row_PictureUrl_Medium_textView = (TextView) parent
                        .getChildAt(
                                position
                                        - programListView
                                        .getFirstVisiblePosition())
                        .findViewById(
                                R.id.pro_img_adp_row_PictureUrl_Medium_textView);
                TextView pro_img_adp_TicketNo_textView = (TextView) parent
                        .getChildAt(
                                position
                                        - programListView
                                        .getFirstVisiblePosition())
                        .findViewById(
                                R.id.pro_img_adp_TicketNo_textView);
                TextView pro_img_adp_TicketSerial_textView = (TextView) parent
                        .getChildAt(
                                position
                                        - programListView
                                        .getFirstVisiblePosition())
                        .findViewById(
                                R.id.pro_img_adp_TicketSerial_textView);
                // Only rows whose service type text equals the tour label, as passed through
                // makeUpperCase, react to clicks; any exception below is swallowed and nothing
                // opens.
                try {
                    String serviceType = pro_img_adp_row_serviceType_textView
                            .getText().toString();
                    if (serviceType.equals(makeUpperCase(getResources()
                            .getString(R.string.tour)))) {
                        // The Intent carries no extras, so these static flags and the
                        // TurInfoParser fields are the only data handed to RezervasyonActivity and
                        // must all be set before startActivity.
                        Variables.IS_FROM_BOUGHT = true;
                        Variables.REQUEST_CACHE = false;
                        Variables.IS_FROM_PROGRAM = true;
                        Variables.IS_FROM_TOUR_INFO = false;
                        // Ticket text is split on the dash: "AB-123" gives TicketSerial "AB" and
                        // TicketNo "123"; with no dash, ticket[1] throws and the catch skips
                        // navigation.
                        String[] ticket = pro_img_adp_TourTicketNo_textView
                                .getText().toString().split("-");
                        TurInfoParser.TicketSerial = ticket[0];
                        TurInfoParser.TicketNo = ticket[1];
                        TurInfoParser.Header = pro_img_adp_row_remarks_textView
                                .getText().toString();
                        TurInfoParser.PictureUrl_Medium = pro_img_adp_row_PictureUrl_Medium_textView
                                .getText().toString();
                        startActivity(new Intent(ProgramActivity.this, RezervasyonActivity.class));
                    }
                } catch (Exception ex) {

                }
            }
        });
    }

    /**
     * Capitalizes the first letter of each space-separated word and lowercases the rest, so "tur
     * listesi" becomes "Tur Listesi"; if the first word is empty, as with an empty string or a
     * leading space, it returns an empty string.
     */
    private String makeUpperCase(String str) {
        StringBuilder sb = new StringBuilder();
        String[] multiWords = str.split(" ");
        if (multiWords[0].length() > 0) {
            sb.append(Character.toUpperCase(multiWords[0].charAt(0)))
                    .append(
                            multiWords[0].subSequence(1,
                                    multiWords[0].length()).toString()
                                    .toLowerCase());
            for (int i = 1; i < multiWords.length; i++) {
                sb.append(" ")
                        .append(
                                Character.toUpperCase(multiWords[i]
                                        .charAt(0)))
                        .append(
                                multiWords[i].subSequence(1,
                                        multiWords[i].length()).toString()
                                        .toLowerCase());
            }
        }
        return sb.toString();
    }

    private void setSwipeRefresh() {
        programSwipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // The spinner is turned on first, and the reload starts after a 1000 ms
                        // delay on the main thread with isFromSwipe set, so onPostExecute stops
                        // the spinner instead of dismissing a dialog.
                        programSwipeRefreshLayout.setRefreshing(true);
                        (new Handler()).postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                isFromSwipe = true;
                                getAsyncData();
                            }
                        }, 1000);
                    }
                });
    }
}
