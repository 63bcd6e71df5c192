/*
 * Shows the guide list. onCreate loads the cached response from preferences and builds the
 * toolbar, the drawer and a first RehberlerAdapter. Online, it fetches the list in an AsyncTask
 * behind a progress dialog; offline, it parses the cached text on a background thread. Each load
 * replaces rehberlerDataArrayList with a fresh list. The AsyncTask path builds a new adapter in
 * onPostExecute, while the thread paths hand the list to the existing adapter through myHandler
 * and then attach it on the UI thread. Each network load writes the response back under the "CACHE
 * GUIDE LIST" key that the offline path reads.
 */
package com.syteto.rehber;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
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

public class RehberlerActivity extends AppCompatActivity {

    ListView rehberlerListView;
    /**
     * Replaced, not cleared, by every load, so the adapter only sees a new list when it is passed
     * in through setRehberlerDataArrayList or through a new adapter.
     */
    ArrayList<RehberlerData> rehberlerDataArrayList;
    RehberlerAdapter rehberlerAdapter;
    /**
     * One listener is shared by the ListView and every adapter built here, so each adapter reads
     * the scroll speed of this list.
     */
    SpeedScrollListener speedScrollListener;
    Toolbar toolbar;
    private TextView my_header_textView;

    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs on the UI
     * thread. It points the existing adapter at the list the background thread just built.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            rehberlerAdapter.setRehberlerDataArrayList(rehberlerDataArrayList);
            rehberlerAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced before the layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_rehber);

        // Loaded before any fetch, so the offline branch below can check for a cached response and
        // getCacheData has text to parse.
        Variables.CACHE_GUIDE_LIST = new MySharedPreferences().loadPreferences(this, "CACHE GUIDE LIST");

        initialize();

        // Without a connection and with the cached value passing the check against the "null"
        // literal, the user sees a toast and the list is rebuilt from the cache. Otherwise nothing
        // is loaded.
        if (Tools.checkInternetConnection(this)) {
            getAsyncData();
        } else {
            if (Variables.CACHE_GUIDE_LIST != "null") {
                Toast.makeText(this, "No Internet!", Toast.LENGTH_LONG).show();
                getCacheData();
            }
        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the one right after onCreate, and passes GUIDE_LIST as
        // the refer type.
        Tools.dealWithPageVisit(this, "GUIDE_LIST", "", Variables.ReferType.GUIDE_LIST);

        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back always opens MainActivity and finishes this screen, rather than returning to
        // whatever was below it on the stack.
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Tools.setLanguage is called before the state is saved.
        Tools.setLanguage(this);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_rehber, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * replaceFonts walks the content view, so this must run after setContentView. The adapter made
     * at the end receives the list field, which is still null on the first create, and it is not
     * attached to the ListView here.
     */
    private void initialize() {

        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Dosis-ExtraBold.ttf");
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);


        // Find the drawer fragment
        NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_navigation_drawer);

        // Setup Drawer
        drawerFragment.setUp(R.id.fragment_navigation_drawer,
                (DrawerLayout) findViewById(R.id.rehber_drawer_layout), toolbar);

        my_header_textView = (TextView) findViewById(R.id.my_header_textView);

        my_header_textView.setText(getResources().getString(R.string.title_activity_rehber));

        rehberlerListView = (ListView) findViewById(R.id.rehberlerListView);

        // Row actions are wired on each row's own views inside RehberlerAdapter.getRowView.
        setListViewClick();

        speedScrollListener = new SpeedScrollListener();
        rehberlerListView.setOnScrollListener(speedScrollListener);
        rehberlerAdapter = new RehberlerAdapter(this, speedScrollListener, rehberlerDataArrayList);
    }

    private void setListViewClick() {
        rehberlerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * Same network load as getAsyncData, but on a plain thread with no progress dialog. An invalid
     * response leads to an alert whose target is MainActivity.
     */
    private void getData() {
        Thread thread = (new Thread(new Runnable() {
            @Override
            public void run() {

                rehberlerDataArrayList = new ArrayList<RehberlerData>();

                MySharedPreferences mySharedPreferences = new MySharedPreferences();

                // Variables.LANGUAGE is appended right after the token with no separator; the
                // adapter's check against "&Lang=3" shows it carries its own "&Lang=" parameter.
                Variables.URL_GET_GUIDE_LIST = "https://app-backend.example/App/Static.aspx?Op=GetGuideList&AgencyIx=2&TokenId="
                        + GetTokens.getUserToken(RehberlerActivity.this) + Variables.LANGUAGE + "&HotelCode=" + Variables.getHotelCode(RehberlerActivity.this);

                // The response text is parsed into rows, then stored both in
                // Variables.CACHE_GUIDE_LIST and in preferences for later offline loads.
                RehberlerParser rehberlerParser = new RehberlerParser(JSONParser.getJSONFromURL(RehberlerActivity.this, Variables.URL_GET_GUIDE_LIST).toString());
                Variables.CACHE_GUIDE_LIST = JSONParser.getJSONFromURL(RehberlerActivity.this, Variables.URL_GET_GUIDE_LIST).toString();
                mySharedPreferences.savePreferences(RehberlerActivity.this, "CACHE GUIDE LIST", Variables.CACHE_GUIDE_LIST);

                rehberlerDataArrayList = rehberlerParser.getRehberlerDataArrayList();

                // The handler message is queued before the pause below, so on the main looper the
                // adapter gets the new list before runOnUiThread attaches it.
                Message message = myHandler.obtainMessage();
                myHandler.sendMessage(message);

                try {
                    synchronized (this) {
                        // Waiting on the Runnable's own monitor acts here only as a pause of up to
                        // 100 ms before the UI step is posted.
                        wait(100);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Variables.IS_VALID_JSON is read after parsing to choose between
                                // showing the list and showing the error alert.
                                if (Variables.IS_VALID_JSON) {
                                    rehberlerListView.setAdapter(rehberlerAdapter);
                                    rehberlerAdapter.notifyDataSetChanged();
                                } else {
                                    Tools.makeAlertDialog(RehberlerActivity.this,
                                            "",
                                            getResources().getString(R.string.str_hata),
                                            null, MainActivity.class);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }
        }));
        thread.start();
    }

    /**
     * Reads the cached text from preferences again instead of reusing the value loaded in
     * onCreate, parses it, and then follows the same handler and UI steps as getData.
     */
    private void getCacheData() {
        Thread thread = (new Thread(new Runnable() {
            @Override
            public void run() {

                rehberlerDataArrayList = new ArrayList<RehberlerData>();

                MySharedPreferences mySharedPreferences = new MySharedPreferences();

                Log.i("URL GET GUIDE LIST", "Cache");

                Variables.CACHE_GUIDE_LIST = mySharedPreferences.loadPreferences(RehberlerActivity.this, "CACHE GUIDE LIST");
                // The parser receives the cached text as stored, with no check for an empty value.
                RehberlerParser rehberlerParser = new RehberlerParser(Variables.CACHE_GUIDE_LIST);

                rehberlerDataArrayList = rehberlerParser.getRehberlerDataArrayList();

                Message message = myHandler.obtainMessage();
                myHandler.sendMessage(message);

                try {
                    synchronized (this) {
                        wait(100);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (Variables.IS_VALID_JSON) {
                                    rehberlerListView.setAdapter(rehberlerAdapter);
                                    rehberlerAdapter.notifyDataSetChanged();
                                } else {
                                    Tools.makeAlertDialog(RehberlerActivity.this,
                                            "",
                                            getResources().getString(R.string.str_hata),
                                            null, MainActivity.class);
                                }


                            }
                        });
                    }
                } catch (Exception e) {
                }
            }
        }));
        thread.start();
    }

    //AsyncTask for progress bar
    private void getAsyncData() {
        //Doing the Task
        new AsyncTask<Void, Void, Void>() {
            ProgressDialog progressDialog;
            // Created with the task, so doInBackground can save the response without building a
            // new preferences helper.
            MySharedPreferences mySharedPreferences = new MySharedPreferences();


            @Override
            protected void onPreExecute() {
                super.onPreExecute();


                // The list is reset on the UI thread before the background step replaces it with
                // the parsed rows.
                rehberlerDataArrayList = new ArrayList<RehberlerData>();

                // The URL is rebuilt on every load, so a changed token, language or hotel code
                // takes effect on the next fetch.
                Variables.URL_GET_GUIDE_LIST = "https://app-backend.example/App/Static.aspx?Op=GetGuideList&AgencyIx=2&TokenId="
                        + GetTokens.getUserToken(RehberlerActivity.this) + Variables.LANGUAGE + "&HotelCode=" + Variables.getHotelCode(RehberlerActivity.this);


                progressDialog = new ProgressDialog(RehberlerActivity.this);
                progressDialog.setMessage("Loading...");
                progressDialog.setIndeterminate(false);
                // Any exception from show is logged and ignored, so the load still runs without a
                // dialog.
                try {
                    progressDialog.show();
                } catch (Exception ex) {
                    Log.e("TURINFO PROGRESS EX", ex.toString());
                }
            }

            @Override
            protected Void doInBackground(Void... params) {


                // The response text is parsed into rows and also saved as CACHE_GUIDE_LIST under
                // the preferences key that the offline path reads.
                RehberlerParser rehberlerParser = new RehberlerParser(JSONParser.getJSONFromURL(RehberlerActivity.this, Variables.URL_GET_GUIDE_LIST).toString());
                Variables.CACHE_GUIDE_LIST = JSONParser.getJSONFromURL(RehberlerActivity.this, Variables.URL_GET_GUIDE_LIST).toString();
                mySharedPreferences.savePreferences(RehberlerActivity.this, "CACHE GUIDE LIST", Variables.CACHE_GUIDE_LIST);

                rehberlerDataArrayList = rehberlerParser.getRehberlerDataArrayList();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // On success, a new adapter is built around the parsed list instead of reusing the
                // one from initialize, and then it is attached.
                if (Variables.IS_VALID_JSON) {
                    rehberlerAdapter = new RehberlerAdapter(RehberlerActivity.this, speedScrollListener, rehberlerDataArrayList);
                    setListViewData();
                } else {
                    // Unlike the thread paths, the alert here is given null instead of
                    // MainActivity as its last argument.
                    Tools.makeAlertDialog(RehberlerActivity.this,
                            "",
                            getResources().getString(R.string.str_hata),
                            null, null);
                }
                // The dialog is dismissed after both branches; a failed dismiss is only logged.
                try {
                    progressDialog.dismiss();
                } catch (Exception ex) {
                    Log.e("PROGRESS", ex.toString());
                }
            }
        }.execute();
    }

    /**
     * Attaching the adapter is what first makes the ListView call getCount, so the adapter must
     * already hold a non-null list.
     */
    private void setListViewData() {
        rehberlerListView.setAdapter(rehberlerAdapter);
        rehberlerAdapter.notifyDataSetChanged();
    }

}
