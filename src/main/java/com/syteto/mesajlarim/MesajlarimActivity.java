/*
 * Shows the signed-in user's message contacts as a list. onCreate loads the cached list JSON from
 * preferences into Variables.CACHE_MESSAGE_LIST, then picks a source: the network when online, the
 * cache when offline, or an alert. Each loader is an AsyncTask with the same shape. onPreExecute
 * resets the list, doInBackground parses the JSON with MesajlarimParser (which clears
 * Variables.IS_VALID_JSON on bad input), and onPostExecute binds a MesajlarimAdapter or shows an
 * error. Tapping a row copies that row's text values into static Variables fields and opens
 * MesajGonderActivity, which receives no intent extras.
 */
package com.syteto.mesajlarim;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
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

public class MesajlarimActivity extends AppCompatActivity {

    //region Components
    Toolbar toolbar;

    /**
     * Header label that initialize fills with the activity title string.
     */
    private TextView my_header_textView;

    /**
     * Bound to a new adapter in each loader's onPostExecute, while its click listener is attached
     * once in initialize, before any data arrives.
     */
    ListView mesajlarim_listView;
    //endregion


    MesajlarimAdapter mesajlarimAdapter;
    /**
     * Replaced twice per load: with an empty list in onPreExecute, then with the parser's list on
     * the background thread; onPostExecute passes the final one to the adapter.
     */
    ArrayList<MesajlarimData> mesajlarimDataArrayList;


    //region Activity Events
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the screen to portrait, so rotation does not recreate the activity and restart the
        // load.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_mesajlarim);

        //Initialize components and variables
        initialize();

        // The cache is read before the connectivity check so that the offline branch below can
        // decide whether there is anything to show.
        Variables.CACHE_MESSAGE_LIST = new MySharedPreferences().loadPreferences(this, "CACHE MESSAGE LIST");

        // Branch order: network first, cache only when offline, and an alert only when offline
        // with no usable cache.
        if (Tools.checkInternetConnection(MesajlarimActivity.this)) {
            getData();
        } else {
            if (Variables.CACHE_MESSAGE_LIST != "null") {
                Toast.makeText(this, "From Cache", Toast.LENGTH_LONG).show();
                getCacheData();
            } else {
                // The alert uses the network string and is passed MainActivity.class.
                Tools.makeAlertDialog(MesajlarimActivity.this, "", getResources().getString(R.string.str_tools_network), null, MainActivity.class);
            }
        }

    }


    @Override
    public void onBackPressed() {
        // Back always starts MainActivity and finishes this activity, rather than relying on the
        // back stack.
        Intent intent = new Intent(MesajlarimActivity.this, MainActivity.class);
        startActivity(intent);
        this.finish();
    }

    @Override
    protected void onResume() {
        // Records a page visit on every resume, including the first one right after onCreate.
        Tools.dealWithPageVisit(this, "MESSAGE_LIST", "", Variables.ReferType.MESSAGE_LIST);
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reapplies the language setting each time state is saved.
        Tools.setLanguage(this);
    }
    //endregion


    //region Menu Create And Select Event

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_mesajlarim, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    //endregion

    //region Initialize components and variables

    private void initialize() {

        //region Font Adjustment
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Dosis-ExtraBold.ttf");
        // Walks the views already in the content view, so it must run after setContentView has
        // inflated the layout.
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        //endregion

        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        // The drawer fragment must exist in activity_mesajlarim; the result is used without a null
        // check.
        NavigationDrawerFragment mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(
                R.id.fragment_navigation_drawer,
                (DrawerLayout) findViewById(R.id.mesajlarim_drawer_layout),
                toolbar);


        my_header_textView = (TextView) findViewById(R.id.my_header_textView);
        my_header_textView.setText(getResources().getString(R.string.title_activity_mesajlarim));

        mesajlarim_listView = (ListView) findViewById(R.id.mesajlarim_listView);

        // The listener reads row views rather than the data list, so it works for whichever
        // adapter is bound later.
        setListViewClick();
    }


    /**
     * Loads the list from the server and saves the raw response as the offline cache.
     */
    private void getData() {

        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                mesajlarimDataArrayList = new ArrayList<>();

                String messageListBaseUrl = "https://tours.example/App/Message.aspx?Op=GetList&AgencyIx=2&TokenId=";

                // Full URL = base + user token + Variables.LANGUAGE. It is kept in a shared static
                // so doInBackground can read it; the log line below prints "***" where the token
                // goes.
                Variables.URL_MESSAGE_LIST = messageListBaseUrl
                        + GetTokens.getUserToken(MesajlarimActivity.this) +
                        Variables.LANGUAGE;

                Log.i("URL MESSAGE LIST", messageListBaseUrl + "***" + Variables.LANGUAGE);
            }

            @Override
            protected Void doInBackground(Void... params) {

                // The parser only ever sets this flag to false, so it must be reset to true before
                // each parse or an earlier failure would persist.
                Variables.IS_VALID_JSON = true;
                MesajlarimParser mesajlarimParser = new MesajlarimParser(JSONParser.getJSONFromURL(MesajlarimActivity.this, Variables.URL_MESSAGE_LIST).toString());

                // A second request to the same URL supplies the string that is saved under the
                // same preference key onCreate reads.
                Variables.CACHE_MESSAGE_LIST = JSONParser.getJSONFromURL(MesajlarimActivity.this, Variables.URL_MESSAGE_LIST).toString();
                MySharedPreferences mySharedPreferences = new MySharedPreferences();
                mySharedPreferences.savePreferences(MesajlarimActivity.this, "CACHE MESSAGE LIST", Variables.CACHE_MESSAGE_LIST);

                // Assigned on the worker thread; onPostExecute reads it on the UI thread only
                // after doInBackground returns.
                mesajlarimDataArrayList = mesajlarimParser.getMesajlarimDataArrayList();


                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // The flag set during parsing decides between binding the list and showing the
                // error alert.
                if (Variables.IS_VALID_JSON) {
                    mesajlarimAdapter = new MesajlarimAdapter(MesajlarimActivity.this, mesajlarimDataArrayList);
                    mesajlarim_listView.setAdapter(mesajlarimAdapter);
                    mesajlarimAdapter.notifyDataSetChanged();
                } else {
                    Tools.makeAlertDialog(MesajlarimActivity.this, "", getResources().getString(R.string.str_hata), null, MainActivity.class);
                }
            }
        };

        task.execute();
    }


    /**
     * Same flow as getData, but it parses the string stored in preferences and writes nothing
     * back.
     */
    private void getCacheData() {

        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                mesajlarimDataArrayList = new ArrayList<>();

                Log.i("URL MESSAGE LIST", "From Cache");
            }

            @Override
            protected Void doInBackground(Void... params) {

                Variables.IS_VALID_JSON = true;

                MySharedPreferences mySharedPreferences = new MySharedPreferences();

                // Reloads the cached string on the worker thread, overwriting the value onCreate
                // loaded.
                Variables.CACHE_MESSAGE_LIST = mySharedPreferences.loadPreferences(MesajlarimActivity.this, "CACHE MESSAGE LIST");

                MesajlarimParser mesajlarimParser = new MesajlarimParser(Variables.CACHE_MESSAGE_LIST);

                mesajlarimDataArrayList = mesajlarimParser.getMesajlarimDataArrayList();


                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                if (Variables.IS_VALID_JSON) {
                    mesajlarimAdapter = new MesajlarimAdapter(MesajlarimActivity.this, mesajlarimDataArrayList);
                    mesajlarim_listView.setAdapter(mesajlarimAdapter);
                    mesajlarimAdapter.notifyDataSetChanged();
                } else {
                    Tools.makeAlertDialog(MesajlarimActivity.this, "", getResources().getString(R.string.str_hata), null, MainActivity.class);
                }
            }
        };

        task.execute();
    }

    private void setListViewClick() {

        mesajlarim_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // getChildAt takes an index among visible children, so the first visible position
                // is subtracted; for example, tapping position 12 while position 10 is at the top
                // gives child 2.
                TextView mesajlarim_adp_row_Ix_textView = (TextView) parent.getChildAt(position - mesajlarim_listView.getFirstVisiblePosition()).findViewById(R.id.mesajlarim_adp_row_Ix_textView);
                TextView mesajlarim_adp_row_Name_textView = (TextView) parent.getChildAt(position - mesajlarim_listView.getFirstVisiblePosition()).findViewById(R.id.mesajlarim_adp_row_Name_textView);
                TextView mesajlarim_adp_row_PictureUrl_Small_textView = (TextView) parent.getChildAt(position - mesajlarim_listView.getFirstVisiblePosition()).findViewById(R.id.mesajlarim_adp_row_PictureUrl_Small_textView);
                TextView mesajlarim_adp_row_Type_textView = (TextView) parent.getChildAt(position - mesajlarim_listView.getFirstVisiblePosition()).findViewById(R.id.mesajlarim_adp_row_Type_textView);
                TextView mesajlarim_adp_row_customerId_textView = (TextView) parent.getChildAt(position - mesajlarim_listView.getFirstVisiblePosition()).findViewById(R.id.mesajlarim_adp_row_customerId_textView);

                // The next screen receives these values only through static Variables fields: Ix
                // goes to GUIDE_IX and Type to MESSAGE_SENDER.
                Variables.GUIDE_IX = mesajlarim_adp_row_Ix_textView.getText().toString();
                Variables.MESSAGE_SENDER = mesajlarim_adp_row_Type_textView.getText().toString();
                Variables.MESSAGE_NAME = mesajlarim_adp_row_Name_textView.getText().toString();
                Variables.MESSAGE_CUSTOMER_ID = mesajlarim_adp_row_customerId_textView.getText().toString();

                startActivity(new Intent(MesajlarimActivity.this, MesajGonderActivity.class));
                // Finished so that this list does not stay on the back stack behind the message
                // screen.
                MesajlarimActivity.this.finish();
            }
        });
    }


//endregion
}
