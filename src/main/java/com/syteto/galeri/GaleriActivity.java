/*
 * Shows a gallery of images in a ViewPager, loaded from a JSON endpoint. onCreate sets up fonts,
 * the toolbar and the navigation drawer, then starts an AsyncTask with three steps: onPreExecute
 * shows a progress dialog; doInBackground fetches Variables.URL_GALERI and flattens every image
 * file of every Table row into a list of maps keyed "image"; onPostExecute hands that list to
 * ViewPagerAdapter. The activity fields carry the list and JSON values from the background thread
 * to the UI thread. An empty list shows a message whose OK button leaves the screen, and each
 * resume records a GALLERY page visit.
 */
package com.syteto.galeri;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ViewGroup;

import com.syteto.tusba.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.FontChangeCrawler;
import tools.JSONParser;
import tools.NavigationDrawerFragment;
import tools.Tools;
import tools.Variables;

public class GaleriActivity extends AppCompatActivity {

    Toolbar toolbar;
    ViewPager viewPager;
    PagerAdapter pagerAdapter;
    ProgressDialog progressDialog;

    /**
     * Filled on the background thread in doInBackground and read on the UI thread in
     * onPostExecute. AsyncTask runs onPostExecute only after doInBackground returns, so the UI
     * thread sees the finished list.
     */
    ArrayList<HashMap<String, String>> hashMapArrayList;
    JSONObject jsonObject;
    JSONArray jsonArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before initialize and getData, because both look up views from this
        // layout.
        setContentView(R.layout.activity_galeri);

        initialize();
        getData();
    }

    @Override
    protected void onResume() {
        Tools.dealWithPageVisit(GaleriActivity.this, "GALLERY", "", Variables.ReferType.GALLERY);
        super.onResume();
    }


    private void initialize(){
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Dosis-ExtraBold.ttf");
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.galeri_drawer_layout), toolbar);
    }

    private void getData(){
        new AsyncTask<Void, Void, Void>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new ProgressDialog(GaleriActivity.this);
                progressDialog.setMessage("Loading...");
                progressDialog.setIndeterminate(false);
                Log.i("URL_GALERI", Variables.URL_GALERI);
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // A fresh list is made on each run. If parsing fails, it holds only the images
                // read before the failure, possibly none.
                hashMapArrayList = new ArrayList<HashMap<String, String>>();

                jsonObject = JSONParser.getJSONFromURL(GaleriActivity.this, Variables.URL_GALERI);

                // Any exception, such as a missing Table or imageFiles key, stops all remaining
                // rows rather than skipping only the bad row.
                try{
                    jsonArray = jsonObject.getJSONArray("Table");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each row reuses the jsonObject field, so after the loop it holds the
                        // last row rather than the fetched response.
                        jsonObject = jsonArray.getJSONObject(i);
                        JSONArray listJsonArray = jsonObject.getJSONArray("imageFiles");

                        for (int j = 0; j < listJsonArray.length(); j++) {
                            HashMap<String, String> hashMap = new HashMap<String, String>();
                            JSONObject listJsonObject = listJsonArray.getJSONObject(j);
                            String strIF = listJsonObject.getString("IF");
                            // The log shows the raw name, which can differ from the stored URL.
                            // For example, "a b+c.jpg" is stored as "a%20b%2Bc.jpg": the literal
                            // plus becomes %2B first, and the replace then turns only the
                            // form-encoded space into %20.
                            Log.i("URL_GALLERY_STRIF", "http://tour-app.example/Content/Upload/Images/Gallery/"+ strIF);
                            // file name is URL-encoded with spaces as %20
                            hashMap.put("image", "http://tour-app.example/Content/Upload/Images/Gallery/"+ URLEncoder.encode(strIF, "utf-8").replaceAll("\\+", "%20"));
                            hashMapArrayList.add(hashMap);
                        }
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                    Log.e("GaleriMainActivity:", e.getMessage());
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                viewPager = (ViewPager) findViewById(R.id.viewpagerPager);
                pagerAdapter = new ViewPagerAdapter(GaleriActivity.this, hashMapArrayList);
                // An empty list, from an empty gallery or a failed fetch, shows the no-photo
                // message and leaves the pager without an adapter. Its OK button calls
                // onBackPressed to leave the screen.
                if(pagerAdapter.getCount() != 0){
                    viewPager.setAdapter(pagerAdapter);
                }else{
                    AlertDialog alertDialog = new AlertDialog.Builder(GaleriActivity.this).create();
                    alertDialog.setMessage(GaleriActivity.this.getResources().getString(R.string.str_foto_yok));
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            onBackPressed();
                        }
                    });
                    alertDialog.show();
                }
                // This runs after either branch, so the loading dialog closes even when the alert
                // is shown.
                progressDialog.dismiss();
            }
        }.execute();
    }

}
