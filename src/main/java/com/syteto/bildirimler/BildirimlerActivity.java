/*
 * Lists notifications. On create it sets up the toolbar, drawer and list, then downloads
 * notifications or, when offline, parses the JSON last saved in shared preferences. Both loaders
 * run on a plain Thread and replace bildirimlerDataArrayList with parsed items. They then send an
 * empty message to myHandler, which gives the list to the adapter, and after a 100 ms wait they
 * attach the adapter on the UI thread. The download path also saves the fetched JSON under "CACHE
 * NOTIFICATION" for later offline use.
 */
package com.syteto.bildirimler;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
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

public class BildirimlerActivity extends AppCompatActivity {

    ListView buyukElciliklerListView;
    Toolbar toolbar;
    SpeedScrollListener speedScrollListener;
    BildirimlerAdapter bildirimlerAdapter;
    /**
     * Replaced as a whole by each loader on its worker thread, and read on the main thread by
     * myHandler.
     */
    ArrayList<BildirimlerData> bildirimlerDataArrayList;

    private TextView my_header_textView;

    /**
     * Created in a field initializer while the activity is constructed on the main thread, so
     * handleMessage runs there too. The message carries nothing; the handler reads the field
     * directly.
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            bildirimlerAdapter.setBildirimlerDataArrayList(bildirimlerDataArrayList);
            bildirimlerAdapter.notifyDataSetChanged();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_buyuk_elcilikler);

        initialize();

        // The cached JSON is loaded before the connectivity check. Offline, it decides whether the
        // cache is parsed.
        Variables.CACHE_NOTIFICATION = new MySharedPreferences().loadPreferences(this, "CACHE NOTIFICATION");

        if (Tools.checkInternetConnection(this))
            getData();
        else {
            if (Variables.CACHE_NOTIFICATION != "null") {
                Toast.makeText(this, "From Cache", Toast.LENGTH_LONG).show();
                getCacheData();
            }
        }

    }

    @Override
    protected void onResume() {

        Tools.dealWithPageVisit(this, "NOTIFICATION", "", Variables.ReferType.NOTIFICATION);
        super.onResume();
    }

    @Override
    public void onBackPressed() {

        // Back always starts MainActivity with a new intent and finishes this screen, rather than
        // returning to whatever screen was there before.
        startActivity(new Intent(BildirimlerActivity.this, MainActivity.class));
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Tools.setLanguage runs before the state is saved.
        Tools.setLanguage(this);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_buyuk_elcilikler, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initialize() {

        //change fonts
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Dosis-ExtraBold.ttf");
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

        //set toolbar
        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        //sliding menu for navigation
        NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.buyuk_elcilikler_drawer_layout), toolbar);

        // set header
        my_header_textView = (TextView) findViewById(R.id.my_header_textView);
        my_header_textView.setText(getResources().getString(R.string.title_activity_buyuk_elcilikler));

        buyukElciliklerListView = (ListView) findViewById(R.id.buyukElciliklerListView);

        // The adapter is built while bildirimlerDataArrayList is still null. It must not be
        // attached until myHandler has handed it a list, which the loaders do before calling
        // setAdapter.
        setListViewClick();

        speedScrollListener = new SpeedScrollListener();
        buyukElciliklerListView.setOnScrollListener(speedScrollListener);

        bildirimlerAdapter = new BildirimlerAdapter(this, speedScrollListener, bildirimlerDataArrayList);

    }

    private void getData() {

        new Thread(new Runnable() {

            @Override
            public void run() {

                bildirimlerDataArrayList = new ArrayList<BildirimlerData>();

                // IS_VALID_JSON is reset to true before each request, and its value at the
                // runOnUiThread step decides between showing the list and showing an error dialog.
                Variables.URL_GET_NOTIFICATION = "https://backend.example/App/Static.aspx?Op=GetNotification&AgencyIx=2&TokenId=" + GetTokens.getUserToken(BildirimlerActivity.this) + Variables.LANGUAGE;
                Variables.IS_VALID_JSON = true;
                BildirimlerParser bildirimlerParser = new BildirimlerParser(JSONParser.getJSONFromURL(BildirimlerActivity.this, Variables.URL_GET_NOTIFICATION).toString());
                // the user token is masked before logging
                Log.i("URL GET NOTIFICATION", Variables.URL_GET_NOTIFICATION.replaceAll("TokenId=[^&]*", "TokenId=***"));

                // Requests the same URL a second time and saves that reply text as the offline
                // cache.
                Variables.CACHE_NOTIFICATION = JSONParser.getJSONFromURL(BildirimlerActivity.this, Variables.URL_GET_NOTIFICATION).toString();
                MySharedPreferences mySharedPreferences = new MySharedPreferences();
                mySharedPreferences.savePreferences(BildirimlerActivity.this, "CACHE NOTIFICATION", Variables.CACHE_NOTIFICATION);

                bildirimlerDataArrayList = bildirimlerParser.getBildirimlerDataArrayList();
                // The list is passed to the adapter on the main thread through myHandler, not from
                // this worker thread.
                Message message = myHandler.obtainMessage();
                myHandler.sendMessage(message);
                try {

                    // wait needs the monitor of this Runnable. The 100 ms pause comes after the
                    // handler message is queued and before the adapter is attached. An
                    // InterruptedException is swallowed.
                    synchronized (this) {

                        wait(100);

                        BildirimlerActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                Log.i("Bildirim isValidJSON", " " + Variables.IS_VALID_JSON);

                                // When the flag is false, an alert built with MainActivity.class
                                // is shown instead of the list.
                                if (Variables.IS_VALID_JSON) {
                                    buyukElciliklerListView.setAdapter(bildirimlerAdapter);
                                    bildirimlerAdapter.notifyDataSetChanged();
                                } else
                                    Tools.makeAlertDialog(BildirimlerActivity.this, getResources().getString(R.string.str_warning), getResources().getString(R.string.str_hata), null, MainActivity.class);
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * getChildAt takes an index among the visible children, so the first visible position is
     * subtracted. For example, position 12 with position 10 first on screen reads child 2. That
     * row's Phone text view holds the notification text set by the adapter.
     */
    private void setListViewClick() {

        buyukElciliklerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                TextView buyuk_elcilikler_adp_row_Phone_textView = (TextView) parent.getChildAt(position - buyukElciliklerListView.getFirstVisiblePosition()).findViewById(R.id.buyuk_elcilikler_adp_row_Phone_textView);
                String phone = buyuk_elcilikler_adp_row_Phone_textView.getText().toString();

            }
        });
    }

    /**
     * Removes parentheses and prefixes "tel:+9". For example, "(0532)1112233" becomes
     * "tel:+905321112233". ACTION_CALL needs the CALL_PHONE permission.
     */
    private void makeCall(String phone) {

        String replace_phone = phone.replaceAll("\\(", "");
        replace_phone = replace_phone.replaceAll("\\)", "");

        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:+9" + replace_phone));
        startActivity(callIntent);
    }

    /**
     * Reads the saved JSON again instead of using the value loaded in onCreate. It attaches the
     * adapter without checking IS_VALID_JSON.
     */
    private void getCacheData() {

        new Thread(new Runnable() {

            @Override
            public void run() {

                bildirimlerDataArrayList = new ArrayList<BildirimlerData>();


                MySharedPreferences mySharedPreferences = new MySharedPreferences();
                Variables.CACHE_NOTIFICATION = mySharedPreferences.loadPreferences(BildirimlerActivity.this, "CACHE NOTIFICATION");

                BildirimlerParser bildirimlerParser = new BildirimlerParser(Variables.CACHE_NOTIFICATION);
                bildirimlerDataArrayList = bildirimlerParser.getBildirimlerDataArrayList();

                Message message = myHandler.obtainMessage();
                myHandler.sendMessage(message);
                try {

                    synchronized (this) {

                        wait(100);

                        BildirimlerActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                buyukElciliklerListView.setAdapter(bildirimlerAdapter);
                                bildirimlerAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                } catch (Exception e) {

                }
            }
        }).start();

    }
}
