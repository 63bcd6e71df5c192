/*
 * Shows the tour list screen, in portrait only. onCreate first sets up fonts, the toolbar, the
 * navigation drawer and the list view. It then starts an AsyncTask that downloads JSON through
 * JSONParser off the main thread and turns it into TurlarData with TurlarParser. Back on the UI
 * thread, the task attaches a new TurlarAdapter if Variables.IS_VALID_JSON is still true, or shows
 * an error dialog otherwise. Tapping a row stores that tour's Ix in Variables.TOUR_IX and opens
 * TurInfoActivity, so state moves between screens through static Variables fields rather than
 * intent extras.
 */
package com.syteto.turlar;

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

public class TurlarActivity extends AppCompatActivity {

    ListView turlarListView;
    SpeedScrollListener speedScrollListener;
    TurlarAdapter turlarAdapter;
    private TextView my_header_textView;
    ArrayList<TurlarData> turlarDataArrayList;
    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//disable landscape view
        setContentView(R.layout.activity_turlar);
        // initialize must run before getAsyncData, because the task's onPostExecute uses
        // turlarListView and speedScrollListener, which are set there.
        initialize();
        getAsyncData();
    }

    /**
     * Runs on every return to this screen, for example coming back from TurInfoActivity, and not
     * only when it is first shown.
     */
    @Override
    protected void onResume() {
        //Sayfa Visit
        Tools.dealWithPageVisit(this, "TOUR_LIST", "", Variables.ReferType.TOUR_LIST);
        super.onResume();
    }
    /**
     * Back does not return to whatever screen came before; it always starts MainActivity and
     * finishes this activity, so the tour list leaves the back stack.
     */
    @Override
    public void onBackPressed()
    {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //Dil seçeneği Kaydediliyor.
        Tools.setLanguage(this);
        super.onSaveInstanceState(outState);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_turlar, menu);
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
     * Fonts are replaced on the already inflated content tree, so this must follow setContentView,
     * and the drawer fragment must already exist in activity_turlar for the cast and setUp to
     * work.
     */
    private void initialize() {
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Dosis-ExtraBold.ttf");
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // Set up the drawer.
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.turlar_drawer_layout), toolbar);
        my_header_textView = (TextView) findViewById(R.id.my_header_textView);
        my_header_textView.setText(getResources().getString(R.string.title_activity_turlar));
        turlarListView = (ListView) findViewById(R.id.turlarListView);
        setListViewClick();
        speedScrollListener = new SpeedScrollListener();
        // The same SpeedScrollListener instance is given to every TurlarAdapter created in this
        // class, so the list and its adapter share one scroll listener.
        turlarListView.setOnScrollListener(speedScrollListener);
        // turlarDataArrayList is still null here because the task has not run yet; this adapter is
        // not attached to the list, and onPostExecute replaces it.
        turlarAdapter = new TurlarAdapter(this, speedScrollListener, turlarDataArrayList);
    }

    private void getData() {
        //Threading yapmak için.
        new Thread(new Runnable() {
            public void run() {

                turlarDataArrayList = new ArrayList<>();
                Variables.URL_GET_TOUR_LIST = "https://agency.example/App/Static.aspx?Op=GetTourList&AgencyIx=2" + Variables.LANGUAGE + "&TokenId=" + GetTokens.getUserToken(TurlarActivity.this);
                Log.i("URL TURLAR", Variables.URL_GET_TOUR_LIST.substring(0, Variables.URL_GET_TOUR_LIST.indexOf("&TokenId=")));
                Variables.IS_VALID_JSON=true;
                TurlarParser turlarParser = new TurlarParser(JSONParser.getJSONFromURL(TurlarActivity.this, Variables.URL_GET_TOUR_LIST).toString());
                turlarDataArrayList = turlarParser.getTurlarDataArrayList();
                Message message = myHandler.obtainMessage();
                myHandler.sendMessage(message);

                try {
                    synchronized (this) {
                        wait(100);
                        // Updates the UI
                        TurlarActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if(Variables.IS_VALID_JSON) {
                                    turlarListView.setAdapter(turlarAdapter);
                                    turlarAdapter.notifyDataSetChanged();
                                }
                                else
                                    Tools.makeAlertDialog(TurlarActivity.this, "", getResources().getString(R.string.str_hata), null, MainActivity.class);
                            }
                        });
                    }

                } catch (Exception e) {
                }
            }
        }).start();
    }



    // Pushes the freshly loaded tour list into the adapter
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(Variables.IS_VALID_JSON) {
                turlarAdapter.setTurlarDataArrayList(turlarDataArrayList);
                turlarAdapter.notifyDataSetChanged();
            }
        }
    };

    private void setListViewClick() {
        turlarListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // position counts from the start of the adapter, but getChildAt only indexes the
                // rows now on screen, so the first visible position is subtracted: with row 5 at
                // the top, tapping position 7 reads child 2.
                int firstVisibleRow = turlarListView.getFirstVisiblePosition();
                int wantedChild = position - firstVisibleRow;

                final TextView idTextView = (TextView) parent.getChildAt(wantedChild).findViewById(R.id.turlar_img_adp_row_Ix_textView);
                // The tour id is passed on only through the static Variables.TOUR_IX as a ready
                // query fragment, so an Ix text of 2 gives &TourIx=2; the intent below carries no
                // extras.
                Variables.TOUR_IX = "&TourIx=" + idTextView.getText().toString();
                //send to TurInfoActivity
                Intent tur_intent = new Intent(TurlarActivity.this, TurInfoActivity.class);
                startActivity(tur_intent);

            }
        });
    }

    private String getStaticJSON() {
        return "{\"Table\":[{\"Ix\":1,\"Header\":\"Rafting\",\"ShortDesc\":\"K\u00f6pr\u00fcl\u00fc Kanyon\",\"Region\":\"Antalya\",\"Price\":150.0000,\"Capacity\":60,\"Duration\":\"4\",\"TourCode\":\"A100\",\"TourDateTime\":\"2015-10-08T00:00:00\",\"Genre\":\"Spor,Rafting,All Day\"},{\"Ix\":2,\"Header\":\"Miniat\u00fcrk\",\"ShortDesc\":\"S\u00fctl\u00fcce\",\"Region\":\"\u0130stanbul\",\"Price\":10.0000,\"Capacity\":100,\"Duration\":null,\"TourCode\":\"A010\",\"TourDateTime\":\"2015-10-10T08:00:00\",\"Genre\":\"Half Day,For Child\"}]}";
    }

    // getting TurlarData
    private void getAsyncData() {


        // onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker
        // thread, so the network call never blocks the screen.
        new
                AsyncTask<Void, Void, Void>() {
                    ProgressDialog progressDialog;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();

                        turlarDataArrayList = new ArrayList<>();
                        // Stored in the static Variables.URL_GET_TOUR_LIST, which doInBackground
                        // reads, so the address must be built here before the background step
                        // starts.
                        Variables.URL_GET_TOUR_LIST = "https://agency.example/App/Static.aspx?Op=GetTourList&AgencyIx=2" + Variables.LANGUAGE + "&TokenId=" + GetTokens.getUserToken(TurlarActivity.this);
                        // Logs only the part before &TokenId= so the user token stays out of the
                        // log; indexOf cannot return -1 because that marker is always appended
                        // just above.
                        Log.i("URL TURLAR", Variables.URL_GET_TOUR_LIST.substring(0, Variables.URL_GET_TOUR_LIST.indexOf("&TokenId=")));
                        progressDialog = new ProgressDialog(TurlarActivity.this);
                        progressDialog.setMessage("Loading...");
                        progressDialog.setIndeterminate(false);
                        try {
                            progressDialog.show();
                        } catch (Exception ex) {
                            Log.e("TURINFO PROGRESS EX", ex.toString());
                        }
                    }

                    @Override
                    protected Void doInBackground(Void... voids) {
                        // TurlarParser parses in its constructor and sets Variables.IS_VALID_JSON
                        // as it goes, and onPostExecute reads that flag as the only sign of
                        // success.
                        TurlarParser turlarParser = new TurlarParser(JSONParser.getJSONFromURL(TurlarActivity.this, Variables.URL_GET_TOUR_LIST).toString());
                        // The parser's list is never null; on bad JSON it holds only the rows read
                        // before the failure, possibly none.
                        turlarDataArrayList = turlarParser.getTurlarDataArrayList();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        // On success, a fresh adapter over the new list replaces the one from
                        // initialize and is attached. On failure, an alert with str_hata is shown
                        // and the list gets no adapter.
                        if (Variables.IS_VALID_JSON) {
                            turlarAdapter = new TurlarAdapter(TurlarActivity.this, speedScrollListener, turlarDataArrayList);
                            setListViewData();
                        } else
                            Tools.makeAlertDialog(TurlarActivity.this, "", getResources().getString(R.string.str_hata), null, null);
                        // The dialog is dismissed in both branches; an exception from dismiss is
                        // logged, not thrown.
                        try {
                            progressDialog.dismiss();
                        } catch (Exception ex) {
                            Log.e("PROGRESS", ex.toString());
                        }
                    }
                }.execute();

    }

    /**
     * Callers must assign turlarAdapter before calling this, since it attaches whatever that field
     * holds.
     */
    private void setListViewData() {
        turlarListView.setAdapter(turlarAdapter);
        turlarAdapter.notifyDataSetChanged();
    }
}
