/*
 * Shows a portrait-only screen with a navigation drawer that lists entries fetched from a remote
 * service, and opens a detail screen for the tapped entry. onCreate sets up the toolbar, drawer,
 * list and scroll listener through initialize. getAsyncData then builds the request URL on the UI
 * thread, fetches and parses the JSON in the background, and on completion attaches a fresh
 * adapter over the parsed list. State is shared through static fields of Variables: the request
 * URL, the validity flag read after parsing, and the tour index and tour flag written on a row tap
 * just before the detail screen starts.
 */
package com.syteto.ne_yapabilirim;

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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cuubonandroid.sugaredlistanimations.SpeedScrollListener;
import com.syteto.tusba.MainActivity;
import com.syteto.tusba.R;

import java.util.ArrayList;

import tools.GetTokens;
import tools.JSONParser;
import tools.NavigationDrawerFragment;
import tools.Tools;
import tools.Variables;

public class NeYapabilirimActivity extends AppCompatActivity
{
    Toolbar toolbar;
    private TextView my_header_textView;
    /**
     * Holds the parsed entries; getAsyncData assigns an empty list before the fetch and the
     * parser's result after it.
     */
    ListView neYapabilirimListView;
    NeYapabilirimAdapter neYapabilirimAdapter;
    ArrayList<NeYapabilirimData> neYapabilirimDataArrayList;
    /**
     * One listener instance is set on the ListView and passed to every adapter created here.
     */
    SpeedScrollListener speedScrollListener;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Locking to portrait means rotating the device causes no configuration change, so
        // onCreate does not run again and start a second fetch.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_ne_yapabilirim);

        // initialize must run first, because it creates the ListView and scroll listener that
        // onPostExecute uses once the fetch completes.
        initialize();

        getAsyncData();
    }

    @Override
    public void onBackPressed()
    {
        // Back starts MainActivity and finishes this screen, rather than returning to whatever
        // screen was below it.
        Intent intent = new Intent(NeYapabilirimActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ne_yapabilirim, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings)
        {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    private void initialize()
    {
        toolbar= (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // The drawer fragment is bound to this layout's drawer and toolbar, so the toolbar's nav
        // button opens it.
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.ne_yapabilirim_drawer_layout), toolbar);

        my_header_textView= (TextView) findViewById(R.id.my_header_textView);
        my_header_textView.setText(getResources().getString(R.string.title_activity_ne_yapabilirim));

        neYapabilirimListView= (ListView) findViewById(R.id.ne_yapabilirimListView);
        // The click listener is attached before any adapter; it reads values from the rows that
        // are on screen.
        setListViewClick();

        speedScrollListener = new SpeedScrollListener();
        neYapabilirimListView.setOnScrollListener(speedScrollListener);
        // The list field is still unassigned here, so this adapter wraps null; it is not attached
        // to the ListView, and onPostExecute replaces it with one built over the parsed data.
        neYapabilirimAdapter=new NeYapabilirimAdapter(NeYapabilirimActivity.this, speedScrollListener, neYapabilirimDataArrayList);
    }

    private void getData()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                neYapabilirimDataArrayList = new ArrayList<NeYapabilirimData>();
                Variables.URL_GET_WHAT_I_DO_LIST = "https://tourapp.example/App/Static.aspx?Op=GetWhatIDoList&AgencyIx=2&" + "TokenId=" + GetTokens.getUserToken(NeYapabilirimActivity.this) + Variables.LANGUAGE;
                NeYapabilirimParser neYapabilirimParser = new NeYapabilirimParser(JSONParser.getJSONFromURL(NeYapabilirimActivity.this, Variables.URL_GET_WHAT_I_DO_LIST).toString());
                neYapabilirimDataArrayList = neYapabilirimParser.getNeYapabilirimDataArrayList();
                Message msg = myHandler.obtainMessage();
                myHandler.sendMessage(msg);
                try
                {
                    synchronized (this)
                    {
                        wait(100);
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (Variables.IS_VALID_JSON)
                                {
                                    neYapabilirimListView.setAdapter(neYapabilirimAdapter);
                                    neYapabilirimAdapter.notifyDataSetChanged();
                                } else
                                {
                                    Tools.makeAlertDialog(NeYapabilirimActivity.this, "", getResources().getString(R.string.str_hata), null, MainActivity.class);
                                }
                            }
                        });
                    }
                } catch (Exception ex)
                {

                }
            }
        }).start();
    }

    private Handler myHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            neYapabilirimAdapter.setNeYapabilirimDataArrayList(neYapabilirimDataArrayList);
            neYapabilirimAdapter.notifyDataSetChanged();
        }
    };


    private void setListViewClick()
    {
        neYapabilirimListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // getChildAt takes an index among the visible children, not the adapter position;
                // with position 12 and first visible position 10, child 2 is read.
                TextView ne_yapabilirim_img_adp_row_Ix_textView = (TextView) parent.getChildAt(position - neYapabilirimListView.getFirstVisiblePosition()).findViewById(R.id.ne_yapabilirim_img_adp_row_Ix_textView);
                TextView ne_yapabilirim_img_adp_row_isTour_textView = (TextView) parent.getChildAt(position - neYapabilirimListView.getFirstVisiblePosition()).findViewById(R.id.ne_yapabilirim_img_adp_row_isTour_textView);
                // The adapter writes the flag as "true" or "false"; parseBoolean yields false for
                // any other text.
                Variables.IS_TOUR = Boolean.parseBoolean(ne_yapabilirim_img_adp_row_isTour_textView.getText().toString());
                // Stored as a ready-made query fragment, e.g. "&TourIx=" followed by the row's
                // index text.
                Variables.TOUR_IX = "&TourIx="+ne_yapabilirim_img_adp_row_Ix_textView.getText().toString();
                Intent intent = new Intent(NeYapabilirimActivity.this, NeYapabilirimInfoActivity.class);
                startActivity(intent);
            }
        });
    }


    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Tools.setLanguage is called before the superclass saves the instance state.
        Tools.setLanguage(NeYapabilirimActivity.this);
        super.onSaveInstanceState(outState);
    }

    private void getAsyncData()
    {
        new AsyncTask<Void, Void, Void>()
        {
            ProgressDialog progressDialog;
            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
                // Reset before the fetch; doInBackground replaces it with the parser's list.
                neYapabilirimDataArrayList = new ArrayList<NeYapabilirimData>();
                // The URL is built on the UI thread before the background work starts, combining
                // the user token and the language suffix from Variables.
                Variables.URL_GET_WHAT_I_DO_LIST = "https://tourapp.example/App/Static.aspx?Op=GetWhatIDoList&AgencyIx=2&" + "TokenId=" + GetTokens.getUserToken(NeYapabilirimActivity.this) + Variables.LANGUAGE;

                progressDialog = new ProgressDialog(NeYapabilirimActivity.this);
                progressDialog.setMessage("Loading...");
                progressDialog.setIndeterminate(false);
                // A failure to show the dialog is logged instead of propagating, so the fetch
                // still runs.
                try
                {
                    progressDialog.show();
                } catch (Exception ex)
                {
                    Log.e("TURINFO PROGRESS EX", ex.toString());
                }
            }
            @Override
            protected Void doInBackground(Void... params)
            {
                // Runs off the UI thread and touches no views; it only fetches, parses and stores
                // the list for onPostExecute.
                NeYapabilirimParser neYapabilirimParser = new NeYapabilirimParser(JSONParser.getJSONFromURL(NeYapabilirimActivity.this, Variables.URL_GET_WHAT_I_DO_LIST).toString());
                neYapabilirimDataArrayList = neYapabilirimParser.getNeYapabilirimDataArrayList();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid)
            {
                super.onPostExecute(aVoid);
                // The validity flag is read only after the parse has finished; when it is false,
                // an error alert is shown and no adapter is attached to the list.
                if (Variables.IS_VALID_JSON)
                {
                    // A new adapter is built over the freshly parsed list and the shared scroll
                    // listener.
                    neYapabilirimAdapter = new NeYapabilirimAdapter(NeYapabilirimActivity.this, speedScrollListener, neYapabilirimDataArrayList);
                    setListViewData();
                }else
                {
                    Tools.makeAlertDialog(NeYapabilirimActivity.this, "", getResources().getString(R.string.str_hata), null, null);
                }

                // The dialog is dismissed on both the success and the error path.
                try
                {
                    progressDialog.dismiss();
                } catch (Exception ex)
                {
                    Log.e("PROGRESS", ex.toString());
                }
            }
        }.execute();
    }

    private void setListViewData()
    {
        // Attaching the adapter is what makes the rows appear; the notify call then refreshes the
        // list.
        neYapabilirimListView.setAdapter(neYapabilirimAdapter);
        neYapabilirimAdapter.notifyDataSetChanged();
    }

}
