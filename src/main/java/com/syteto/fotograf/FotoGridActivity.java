/*
 * Loads the shared-photo list from a JSON endpoint and shows it in a grid, and offers two routes
 * to share a new photo: picking one from the gallery or opening KameraActivity. onCreate looks up
 * the views and drawer first, then starts an AsyncTask that turns each row of the response's
 * "Table" array into a string map. The finished list goes to FotoGridAdapter, or an error dialog
 * leading to MainActivity is shown. Both share routes first check the stored "MUS NO" and
 * "Voucher" preferences. State passes to the other screens through static fields on Variables
 * rather than intent extras.
 */
package com.syteto.fotograf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syteto.tusba.MainActivity;
import com.syteto.tusba.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.GetTokens;
import tools.JSONParser;
import tools.MySharedPreferences;
import tools.NavigationDrawerFragment;
import tools.Tools;
import tools.Variables;

public class FotoGridActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;

    GridView foto_gridView;
    LinearLayout
            foto_grid_lin_sen_de_paylas,
            foto_grid_lin_galeri;

    ImageView
            foto_grid_galeri_image;

    TextView
            foto_grid_galeri_text;

    JSONArray jsonArray;

    JSONObject jsonObject;

    FotoGridAdapter fotoGridAdapter;

    ProgressDialog progressDialog;

    private HashMap<String, String> hashMap;

    private ArrayList<HashMap<String, String>> hashMapArrayList;

    private String
            Ix,
            PhotoUrl,
            SmallPhotoUrl,
            Description,
            CustomerIx,
            CustomerId,
            LikeCount,
            CreateDateTime,
            IsLike,
            CommentCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait only, but the sensor may still flip it upside down.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        setContentView(R.layout.activity_foto_grid);
        // Must run before getData, because onPostExecute sets the adapter on foto_gridView, which
        // is only looked up here.
        initialize();
        getData();
    }

    @Override
    protected void onResume() {

        // Runs on every resume, so returning from another screen records another visit.
        Tools.dealWithPageVisit(this, "PHOTO_SHARE", "", Variables.ReferType.PHOTO_SHARE);

        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back always opens MainActivity and finishes this screen instead of popping the back
        // stack.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Tools.setLanguage(this);
        super.onSaveInstanceState(outState);
    }

    private void initialize() {
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // The layout must contain both the drawer fragment and foto_grid_drawer_layout, or this
        // setup fails with a null reference.
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.foto_grid_drawer_layout), toolbar);

        foto_gridView = (GridView) findViewById(R.id.foto_gridView);

        foto_grid_lin_sen_de_paylas = (LinearLayout) findViewById(R.id.foto_grid_lin_sen_de_paylas);
        foto_grid_lin_sen_de_paylas.setOnClickListener(this);

        foto_grid_galeri_image = (ImageView) findViewById(R.id.foto_grid_galeri_image);
        foto_grid_galeri_text = (TextView) findViewById(R.id.foto_grid_galeri_text);
        foto_grid_lin_galeri = (LinearLayout) findViewById(R.id.foto_grid_lin_galeri);
        foto_grid_lin_galeri.setOnClickListener(this);

    }

    private void getData() {

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Stored in the shared Variables field before the request; doInBackground fetches
                // the token again when it builds the URL.
                Variables.TOKEN_ID = GetTokens.getUserToken(FotoGridActivity.this);

                // The token is appended only at request time, so this stored URL, and the log line
                // in onPostExecute, never contain it.
                Variables.URL_GET_PHOTO_LIST = "https://photos.example/App/Share.aspx?Op=GetPhotoList&PageNumber=1&AgencyIx=2&TokenId=";

                progressDialog = new ProgressDialog(FotoGridActivity.this);
                progressDialog.setMessage("Loading...");
                progressDialog.setIndeterminate(false);
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // A new list on each load, so rows from an earlier load are never mixed in.
                hashMapArrayList = new ArrayList<>();
                try {
                    // Reset before each fetch so an earlier failure does not stick. It ends up
                    // false if "Table" is absent or anything throws, for example a null response
                    // or a row missing one of the keys read below.
                    Variables.IS_VALID_JSON = true;
                    jsonObject = JSONParser.getJSONFromURL(FotoGridActivity.this, Variables.URL_GET_PHOTO_LIST + GetTokens.getUserToken(FotoGridActivity.this));
                    if (jsonObject.has("Table")) {
                        jsonArray = jsonObject.getJSONArray("Table");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // A fresh map per row; reusing one map would make every list entry
                            // point to the last row's values.
                            hashMap = new HashMap<String, String>();
                            // Reuses the jsonObject field for each row, overwriting the parsed
                            // response, which is not needed after the array is taken.
                            jsonObject = jsonArray.getJSONObject(i);

                            Variables.URL_GET_ORIGINAL_PHOTO = "http://photos.example/App/photoshare/original/";
                            Variables.URL_GET_SMALL_PHOTO = "http://photos.example/App/photoshare/small/";

                            // Server values are file names joined to a base path: a SmallPhotoUrl
                            // of "a.jpg" becomes the small-photo base followed by "a.jpg".
                            PhotoUrl = Variables.URL_GET_ORIGINAL_PHOTO + jsonObject.getString("PhotoUrl");
                            SmallPhotoUrl = Variables.URL_GET_SMALL_PHOTO + jsonObject.getString("SmallPhotoUrl");
                            hashMap.put("PhotoUrl", PhotoUrl);
                            hashMap.put("SmallPhotoUrl", SmallPhotoUrl);
                            hashMap.put("Ix", jsonObject.getString("Ix"));
                            hashMap.put("Description", jsonObject.getString("Description"));
                            hashMap.put("CustomerIx", jsonObject.getString("CustomerIx"));
                            hashMap.put("CustomerId", jsonObject.getString("CustomerId"));
                            hashMap.put("LikeCount", jsonObject.getString("LikeCount"));
                            hashMap.put("IsLike", jsonObject.getString("IsLike"));
                            hashMap.put("CreateDateTime", jsonObject.getString("CreateDateTime"));
                            hashMap.put("CommentCount", jsonObject.getString("CommentCount"));

                            hashMapArrayList.add(hashMap);
                        }
                    } else {
                        Variables.IS_VALID_JSON = false;
                    }
                } catch (Exception e) {
                    Variables.IS_VALID_JSON = false;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // On failure, even a list filled partway is discarded; the dialog is given
                // MainActivity as its target.
                if (Variables.IS_VALID_JSON) {
                    fotoGridAdapter = new FotoGridAdapter(FotoGridActivity.this, hashMapArrayList);
                    foto_gridView.setAdapter(fotoGridAdapter);
                } else {
                    Tools.makeAlertDialog(FotoGridActivity.this, "", getResources().getString(R.string.str_hata),null, MainActivity.class);
                }
                Log.i("URL FOTO LIST", Variables.URL_GET_PHOTO_LIST);
                // Null-checked because onStop dismisses the same dialog when the screen is left.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        MySharedPreferences mySharedPreferences = new MySharedPreferences();
        switch (v.getId()) {
            case R.id.foto_grid_lin_galeri:
                // These flags and the cleared path are set before the checks below, so they change
                // even when a dialog is shown instead of the picker.
                Variables.IS_FROM_GALLERY = true;
                Variables.IS_FROM_KAMERA = false;
                Variables.PICTURE_IMAGE_PATH = null;
                Variables.MUS_NO = mySharedPreferences.loadPreferences(this, "MUS NO");

                // The literal string "null" counts as not logged in, as does an empty value.
                if (Variables.MUS_NO.equals("null") || Variables.MUS_NO.equals("")) {
                    Tools.makeAlertDialog(this, "", getResources().getString(R.string.str_login_photo),null,null);
                } else if (mySharedPreferences.loadPreferences(this, "Voucher").substring(0, 1).equals("R")
                        || mySharedPreferences.loadPreferences(this, "Voucher").substring(0, 1).equals("r")) {
                    // A Voucher starting with "R" or "r" blocks sharing and shows this dialog
                    // instead.
                    Tools.makeAlertDialog(this, "", "Guide",null,null);
                } else {
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Request code 1 must match the check in onActivityResult.
                    startActivityForResult(galleryIntent,1);
                }

                break;
            case R.id.foto_grid_lin_sen_de_paylas:
                Variables.MUS_NO = mySharedPreferences.loadPreferences(this, "MUS NO");

                if (Variables.MUS_NO.equals("null") || Variables.MUS_NO.equals("")) {
                    Tools.makeAlertDialog(this, "", getResources().getString(R.string.str_login_photo),null,null);
                } else if (mySharedPreferences.loadPreferences(this, "Voucher").substring(0, 1).equals("R")
                        || mySharedPreferences.loadPreferences(this, "Voucher").substring(0, 1).equals("r")) {
                    Tools.makeAlertDialog(this, "", "Guide",null,null);
                } else {
                    // Unlike the gallery case, the flags change only after both checks pass.
                    Variables.IS_FROM_GALLERY = false;
                    Variables.PICTURE_IMAGE_PATH = null;
                    // Finishing here means Back from KameraActivity does not come back to this
                    // grid.
                    startActivity(new Intent(this, KameraActivity.class));
                    finish();
                }

                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissed on stop so the dialog is not left showing while the screen is in the
        // background.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a null intent or any other request code leaves this screen open with
        // nothing changed.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();

            // The path reaches FotoPaylasActivity through this static field, not as an intent
            // extra.
            Variables.PICTURE_IMAGE_PATH = FileUtils.getPath(this,selectedImage);

            startActivity(new Intent(this,FotoPaylasActivity.class));
            finish();
        }
    }
}
