/*
 * Shows the list of regions and opens the detail screen for the one tapped. onCreate first builds
 * the font, toolbar, drawer and list view. It then starts an AsyncTask that fetches the region
 * list with the user's token and language and parses it with BolgelerParser. Back on the UI
 * thread, the task either attaches a fresh adapter or shows an error alert. Success is judged by
 * the static Variables.IS_VALID_JSON that the parser sets. A tap writes the row's region index
 * into Variables.REGION_IX before BolgeInfoActivity starts.
 */
package com.syteto.bolge_hakkinda;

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

public class BolgeHakkindaActivity extends AppCompatActivity {
    /**
     * One listener is set as the list's scroll listener and passed to each adapter created here.
     */
    SpeedScrollListener speedScrollListener;
    ListView bolgelerListView;
    BolgelerAdapter bolgelerAdapter;
    ArrayList<BolgelerData> bolgelerDataArrayList;

    private Handler myHandler;
    private TextView my_header_textView;

    Toolbar toolbar;

    public BolgeHakkindaActivity() {
        // Pushes the list field into the adapter and refreshes it. A Handler built with no Looper
        // binds to the thread creating the activity, normally the main thread.
        myHandler = new Handler() {
            public void handleMessage(Message msg) {
                bolgelerAdapter.setBolgelerDataArrayList(bolgelerDataArrayList);
                bolgelerAdapter.notifyDataSetChanged();
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_bolge_hakkinda);

        // initialize must come first, because the task's onPostExecute uses the list view and the
        // scroll listener that it sets up.
        initialize();
        getAsyncData();
    }

    @Override
    public void onBackPressed() {
        // Back always starts MainActivity and finishes this screen instead of returning to
        // whatever was beneath it.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onResume() {
        // Records the visit under the REGION_LIST page type each time the screen comes to the
        // front, including the first time after onCreate.
        Tools.dealWithPageVisit(BolgeHakkindaActivity.this, "REGION_LIST", "", Variables.ReferType.REGION_LIST);
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_bolge_hakkinda, menu);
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


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Tools.setLanguage(BolgeHakkindaActivity.this);
        super.onSaveInstanceState(outState);
    }

    private void initialize() {
        //STARTIO FONT
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Dosis-ExtraBold.ttf");//font path name
        // Runs after setContentView, so the content view already holds the views whose fonts get
        // replaced.
        fontChanger.replaceFonts((ViewGroup) findViewById(android.R.id.content));
        //ENDOF FONT

        // Start - ActionbarSet
        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.bolge_hakkinda_drawer_layout), toolbar);
        my_header_textView = (TextView) findViewById(R.id.my_header_textView);
        my_header_textView.setText(this.getResources().getString(R.string.title_activity_bolge_hakkinda));
        // End - ActionBarSet

        bolgelerListView = (ListView) findViewById(R.id.bolgelerListView);
        setListViewClick();
        speedScrollListener = new SpeedScrollListener();
        bolgelerListView.setOnScrollListener(speedScrollListener);
        // The list field has not been assigned yet, so this adapter starts with null data and is
        // never attached to the list. onPostExecute builds and attaches a new adapter on the
        // fetched list.
        bolgelerAdapter = new BolgelerAdapter(this, speedScrollListener, bolgelerDataArrayList);
    }

    private void setListViewClick() {
        bolgelerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getChildAt counts only the visible rows, so the adapter position is shifted by
                // the first visible one. For example, position 12 with row 10 at the top reads
                // child 2. The region index comes from a text view in that row, not from the data
                // list.
                TextView bolgeler_img_adp_row_Ix_textView = (TextView) parent.getChildAt(position - bolgelerListView.getFirstVisiblePosition()).findViewById(R.id.bolgeler_img_adp_row_Ix_textView);
                // Stored with the &RegionIx= prefix, so the variable holds a query-string fragment
                // rather than the bare index.
                Variables.REGION_IX = "&RegionIx=" + bolgeler_img_adp_row_Ix_textView.getText().toString();
                startActivity(new Intent(BolgeHakkindaActivity.this, BolgeInfoActivity.class));
            }
        });
    }

    private void getData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                bolgelerDataArrayList = new ArrayList<>();
                Variables.URL_GET_ABOUT_REGION_LIST = "https://api.example/App/Static.aspx?Op=GetAboutRegionList&AgencyIx=2&TokenId=" + GetTokens.getUserToken(BolgeHakkindaActivity.this) + Variables.LANGUAGE;
                BolgelerParser bolgelerParser = new BolgelerParser(JSONParser.getJSONFromURL(BolgeHakkindaActivity.this, Variables.URL_GET_ABOUT_REGION_LIST).toString());
                bolgelerDataArrayList = bolgelerParser.getBolgelerDataArrayList();

                Message message = myHandler.obtainMessage();
                myHandler.sendMessage(message);
                try {
                    synchronized (this) {
                        wait(100);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (Variables.IS_VALID_JSON) {
                                    bolgelerListView.setAdapter(bolgelerAdapter);
                                    bolgelerAdapter.notifyDataSetChanged();
                                } else
                                    Tools.makeAlertDialog(BolgeHakkindaActivity.this, "", getResources().getString(R.string.str_hata), null, MainActivity.class);
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }

    private void getAsyncData() {
        new AsyncTask<Void, Void, Void>() {
            ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                bolgelerDataArrayList = new ArrayList<>();
                // Built on the UI thread before the background step reads it; the language value
                // is appended after the token.
                Variables.URL_GET_ABOUT_REGION_LIST = "https://api.example/App/Static.aspx?Op=GetAboutRegionList&AgencyIx=2&TokenId=" + GetTokens.getUserToken(BolgeHakkindaActivity.this) + Variables.LANGUAGE;

                progressDialog = new ProgressDialog(BolgeHakkindaActivity.this);
                progressDialog.setMessage("Loading...");
                progressDialog.setIndeterminate(false);
                try {
                    // Showing the dialog may throw; the catch only logs, so the fetch still runs.
                    progressDialog.show();
                } catch (Exception e) {
                    Log.e("TURINFO PROGRESS EX", e.toString());
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                // The network call and the parsing run off the UI thread. The parser sets
                // Variables.IS_VALID_JSON, which onPostExecute reads next.
                BolgelerParser bolgelerParser = new BolgelerParser(JSONParser.getJSONFromURL(BolgeHakkindaActivity.this, Variables.URL_GET_ABOUT_REGION_LIST).toString());
                bolgelerDataArrayList = bolgelerParser.getBolgelerDataArrayList();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // A new adapter is built on the fetched list, since the one from initialize was
                // made before the list existed.
                if (Variables.IS_VALID_JSON) {
                    bolgelerAdapter = new BolgelerAdapter(BolgeHakkindaActivity.this, speedScrollListener, bolgelerDataArrayList);
                    setListViewData();
                } else
                    Tools.makeAlertDialog(BolgeHakkindaActivity.this, "", getResources().getString(R.string.str_hata), null, null);
                try {
                    // Dismissed after both outcomes; the catch only logs.
                    progressDialog.dismiss();
                } catch (Exception e) {
                    Log.e("PROGRESS", e.toString());
                }
            }
        }.execute();
    }

    private void setListViewData() {
        bolgelerListView.setAdapter(bolgelerAdapter);
        bolgelerAdapter.notifyDataSetChanged();
    }
}
