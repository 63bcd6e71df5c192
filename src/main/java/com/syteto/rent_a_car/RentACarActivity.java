/*
 * Shows the rent-a-car listings in a list with a toolbar and navigation drawer. onCreate builds
 * the views and adapter, then getData fetches the listings on a background thread: it builds a
 * request URL carrying the user token, parses the reply with RentACarParser, and posts a message
 * so myHandler hands the new list to the adapter on the main thread. After a 100 ms pause the
 * thread switches to the UI thread and either attaches the adapter or shows an error dialog,
 * depending on the shared Variables.IS_VALID_JSON flag the parser set.
 */
package com.syteto.rent_a_car;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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

import com.cuubonandroid.sugaredlistanimations.SpeedScrollListener;
import com.syteto.tusba.MainActivity;
import com.syteto.tusba.R;

import java.util.ArrayList;

import tools.FontChangeCrawler;
import tools.GetTokens;
import tools.JSONParser;
import tools.NavigationDrawerFragment;
import tools.Tools;
import tools.Variables;

public class RentACarActivity extends AppCompatActivity {
    SpeedScrollListener speedScrollListener;
    RentACarAdapter rentACarAdapter;
    ListView rent_a_car_listView;
    ArrayList<RentACarData> rentACarDataArrayList;
    ProgressDialog progressDialog;
    private TextView my_header_textView;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_rent_acar);
        initialize();
        // getData must follow initialize, because its callbacks use rentACarAdapter and
        // rent_a_car_listView.
        getData();
    }

    @Override
    public void onBackPressed() {
        // Back always starts MainActivity and finishes this screen instead of returning to
        // whatever was below it on the stack.
        startActivity(new Intent(RentACarActivity.this, MainActivity.class));
        finish();
    }

    @Override
    protected void onResume() {
        Tools.dealWithPageVisit(RentACarActivity.this, "RENT_A_CAR", "", Variables.ReferType.RENT_A_CAR);
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_rent_acar, menu);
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

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Tools.setLanguage(RentACarActivity.this);
        super.onSaveInstanceState(outState);
    }

    private void initialize() {
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Dosis-ExtraBold.ttf");
        // Fonts are replaced across the inflated content, so this must run after setContentView.
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().
                findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(
                R.id.fragment_navigation_drawer,
                (DrawerLayout) findViewById(R.id.rent_a_car_drawer_layout),
                toolbar
        );
        my_header_textView = (TextView) findViewById(R.id.my_header_textView);
        my_header_textView.setText(getResources().getString(R.string.title_activity_rent_acar));
        rent_a_car_listView = (ListView) findViewById(R.id.rent_a_car_listView);
        setListViewClick();
        speedScrollListener = new SpeedScrollListener();
        // The same SpeedScrollListener goes to the list and the adapter, so the adapter sees the
        // list's scroll speed.
        rent_a_car_listView.setOnScrollListener(speedScrollListener);
        // rentACarDataArrayList is still null here; the real list reaches the adapter later
        // through setRentACarDataArrayList in myHandler.
        rentACarAdapter = new RentACarAdapter(RentACarActivity.this, speedScrollListener, rentACarDataArrayList);
    }

    private void setListViewClick() {
        rent_a_car_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // getChildAt indexes only the visible children, so the first visible position is
                // subtracted; position 12 with first visible position 10 reads child 2. The row's
                // Ix text is then stored in Variables.REGION_IX.
                TextView rent_img_adp_row_Ix_textView = (TextView)
                        adapterView.getChildAt(position - rent_a_car_listView.getFirstVisiblePosition()).
                                findViewById(R.id.rent_img_adp_row_Ix_textView);
                Variables.REGION_IX = rent_img_adp_row_Ix_textView.getText().toString();
            }
        });
    }

    private void getData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                rentACarDataArrayList = new ArrayList<>();
                // Built and fetched on this worker thread, since network work must not run on the
                // main thread; the URL is also kept in the shared Variables field.
                Variables.URL_GET_RENT_A_CAR = "https://service.example/App/Static.aspx?Op=GetRentACar&AgencyIx=2" +
                        "&TokenId=" + GetTokens.getUserToken(RentACarActivity.this);

                // The parser constructor sets Variables.IS_VALID_JSON, which the UI step below
                // reads.
                RentACarParser rentACarParser = new RentACarParser(JSONParser.getJSONFromURL(
                        RentACarActivity.this, Variables.URL_GET_RENT_A_CAR).toString());

                // the user token is masked in the log
                Log.i("URL_GET_RENT_A_CAR", Variables.URL_GET_RENT_A_CAR.replaceAll("TokenId=[^&]*", "TokenId=***"));

                rentACarDataArrayList = rentACarParser.getRentACarDataArrayList();

                // myHandler was created on the main thread, so the list swap in handleMessage runs
                // there rather than on this worker thread.
                Message msg = myHandler.obtainMessage();
                myHandler.sendMessage(msg);

                try {
                    synchronized (this) {
                        // Nothing calls notify on this Runnable, so the wait simply pauses about
                        // 100 ms before the UI step is posted.
                        wait(100);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (Variables.IS_VALID_JSON) {
                                    rent_a_car_listView.setAdapter(rentACarAdapter);
                                    rentACarAdapter.notifyDataSetChanged();
                                } else {
                                    Tools.makeAlertDialog(RentACarActivity.this, "",
                                            getResources().getString(R.string.str_hata), null, MainActivity.class);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Created on the main thread during field initialisation, so it uses that thread's looper and
     * handleMessage runs on the main thread; it replaces the adapter's list and tells the list
     * view to redraw.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            rentACarAdapter.setRentACarDataArrayList(rentACarDataArrayList);
            rentACarAdapter.notifyDataSetChanged();
        }
    };
}
