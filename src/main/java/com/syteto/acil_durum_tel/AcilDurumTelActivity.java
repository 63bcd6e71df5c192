/*
 * Shows a portrait list of emergency phone numbers behind a navigation drawer and dials the number
 * of a tapped row. onCreate builds the views and the adapter, then getData fetches JSON on a
 * background thread and parses it with AcilDurumTelParser. The result reaches the screen in two
 * steps on the main thread: myHandler hands the new list to the adapter, then a posted runnable
 * attaches the adapter to the ListView if the shared Variables.IS_VALID_JSON flag is true, or
 * shows an alert leading to MainActivity if it is false. Pressing back always opens MainActivity
 * and finishes this screen.
 */
package com.syteto.acil_durum_tel;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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

public class AcilDurumTelActivity extends AppCompatActivity
{

    Toolbar toolbar;
    private TextView my_header_textView;

    /*
    * acil durum tel degiskenleri
    * */
    ArrayList<AcilDurumTelData> acilDurumTelDataArrayList;
    /**
     * Created in initialize before any data exists; myHandler gives it the fetched list once the
     * worker thread is done.
     */
    AcilDurumTelAdapter acilDurumTelAdapter;
    ListView acilDurumTelListView;
    /**
     * The ListView reports its scroll events to this listener, and the same instance is passed to
     * the adapter's constructor.
     */
    SpeedScrollListener speedScrollListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_acil_durum_tel);

        // initialize must run before getData, because myHandler and the posted runnable use the
        // adapter and ListView that it creates.
        initialize();
        getData();
    }

    @Override
    public void onBackPressed() {
        // Instead of going back to whatever is below on the back stack, this opens MainActivity
        // explicitly and finishes this activity so it does not stay behind it.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Tools.setLanguage(this);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_acil_durum_tel, menu);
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
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initialize()
    {
        /*
        * set font
        * */
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Dosis-ExtraBold.ttf");
        // Must come after setContentView, since it works on the views under the content root.
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

        /*
        * burada menuyu aktif hale getiriyor
        * */
        toolbar=(Toolbar)findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        NavigationDrawerFragment drawerFragment=(NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // The drawer fragment is declared in the layout; setUp receives this screen's DrawerLayout
        // and the toolbar that was just installed as the action bar.
        drawerFragment.setUp(R.id.fragment_navigation_drawer,(DrawerLayout)findViewById(R.id.acil_durum_tel_drawer_layout),toolbar);

        /*
        * set activity header text
        * */
        my_header_textView = (TextView)findViewById(R.id.my_header_textView);
        my_header_textView.setText(getResources().getString(R.string.title_activity_acil_durum_tel));

        acilDurumTelListView = (ListView)findViewById(R.id.acilDurumTelListView);
        setListViewClick();
        speedScrollListener = new SpeedScrollListener();
        acilDurumTelListView.setOnScrollListener(speedScrollListener);
        // acilDurumTelDataArrayList is still null here because getData has not run yet. The
        // adapter is also not attached to the ListView yet; both happen after the fetch.
        acilDurumTelAdapter = new AcilDurumTelAdapter(this, speedScrollListener, acilDurumTelDataArrayList);
    }
    private void getData()
    {
        Thread acilDurumTelThread = new Thread(new Runnable()
        {
            @Override
            public void run() {
                // Assigned on the worker thread and read by myHandler on the main thread; the
                // message below is sent only after the final assignment.
                acilDurumTelDataArrayList = new ArrayList<>();

                // The request URL is built on each fetch from the user's token and the language
                // suffix, and it is stored in the shared Variables field before use.
                Variables.URL_GET_EMERGENCY_CALL = "https://service.example/App/Static.aspx?Op=GetEmergencyCall&AgencyIx=2&TokenId=" + GetTokens.getUserToken(AcilDurumTelActivity.this) + Variables.LANGUAGE;

                // Blocking network fetch on the worker thread. The parser resets and sets
                // Variables.IS_VALID_JSON, which the UI check below reads.
                AcilDurumTelParser acilDurumTelParser = new AcilDurumTelParser(JSONParser.getJSONFromURL(AcilDurumTelActivity.this, Variables.URL_GET_EMERGENCY_CALL).toString());
                acilDurumTelDataArrayList = acilDurumTelParser.getAcilDurumTelDataArrayList();

                // This message is queued on the main looper before the runnable posted below, so
                // handleMessage gives the adapter its list before the adapter is attached.
                Message message = myHandler.obtainMessage();
                myHandler.sendMessage(message);

                // Any exception thrown from here on, including an interruption of the wait, is
                // caught and ignored. In that case the adapter is never attached and no alert
                // appears.
                try
                {
                    synchronized(this){
                        // Pauses the worker for about 100 ms. wait needs the Runnable's own
                        // monitor, so it sits inside synchronized(this); without that it throws
                        // IllegalMonitorStateException.
                        wait(100);
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Reads the flag left by the parser. False means the data was
                                // missing, empty or malformed, and the alert leads to
                                // MainActivity.
                                if (Variables.IS_VALID_JSON)
                                {
                                    acilDurumTelListView.setAdapter(acilDurumTelAdapter);
                                    acilDurumTelAdapter.notifyDataSetChanged();
                                }
                                else
                                {
                                    Tools.makeAlertDialog(AcilDurumTelActivity.this, getResources().getString(R.string.str_warning),  getResources().getString(R.string.str_hata), null, MainActivity.class);
                                }
                            }
                        });
                    }
                }
                catch (Exception e){

                }
            }
        });
        acilDurumTelThread.start();
    }

    /**
     * The field is initialized while the activity is being constructed on the main thread, so this
     * no-argument Handler binds to the main looper and handleMessage runs there.
     */
    private Handler myHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            acilDurumTelAdapter.setAcilDurumTelDataArrayList(acilDurumTelDataArrayList);
            acilDurumTelAdapter.notifyDataSetChanged();
        }
    };

    private  void setListViewClick()
    {
        acilDurumTelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // getChildAt indexes only the rows on screen, so the adapter position is shifted
                // by the first visible position: tapping position 7 while row 5 is first on screen
                // reads child 2. The number comes from the row's displayed text, not from the data
                // list.
                TextView acil_durum_adp_row_Phone_textView = (TextView)parent.getChildAt(position - acilDurumTelListView.getFirstVisiblePosition()).findViewById(R.id.acil_durum_adp_row_Phone_textView);
                String acilPhone = acil_durum_adp_row_Phone_textView.getText().toString();
                makeCall(acilPhone);
            }
        });
    }
    private void makeCall(String phoneNumber)
    {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:"+phoneNumber));
        // ACTION_CALL dials at once with no confirmation screen, and Android allows it only when
        // the CALL_PHONE permission is granted.
        startActivity(callIntent);
    }
}
