/*
 * Shows shared photos in a grid and offers two ways to share a new one. onCreate locks portrait
 * and runs initialize, which wires the font, toolbar, drawer and both buttons. It then runs
 * getData, whose AsyncTask fetches the photo list JSON in the background, turns each "Table" item
 * into a string map, and builds FotoGridAdapter on the UI thread. initialize must come first
 * because onPostExecute uses foto_gridView. The gallery button starts an image picker with request
 * code 1, and onActivityResult forwards the chosen file path to FotoPaylasActivity. The share
 * button opens KameraActivity only when a customer number is stored; otherwise it shows a login
 * prompt.
 */
package com.syteto.foto_paylas;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.syteto.tusba.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.FontChangeCrawler;
import tools.GetTokens;
import tools.JSONParser;
import tools.MySharedPreferences;
import tools.NavigationDrawerFragment;
import tools.Tools;
import tools.Variables;
import com.syteto.fotograf.FotoPaylasActivity;
import com.syteto.fotograf.KameraActivity;

public class FotoGridActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Built in doInBackground and read in onPostExecute; the AsyncTask runs these in order, so the
     * UI thread sees the finished list.
     */
    private ArrayList<HashMap<String, String>> hashMapArrayList;
    private HashMap<String, String> hashMap;
    GridView foto_gridView;
    FotoGridAdapter fotoGridAdapter;
    /**
     * Holds the whole response first, then each item in turn, so after the loop it refers to the
     * last item.
     */
    JSONObject jsonObject;
    JSONArray jsonArray;
    LinearLayout foto_grid_lin_sen_de_paylas, foto_grid_lin_galeri;
    ProgressDialog progressDialog;

    private String
            PhotoUrl,
            SmallPhotoUrl,
            Ix,
            Description,
            CustomerIx,
            CustomerId,
            LikeCount,
            IsLike,
            CreateDateTime,
            CommentCount;

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        setContentView(R.layout.activity_foto_grid);
        initialize();
        getData();
    }

    private void initialize() {
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Dosis-ExtraBold.ttf");
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);


        NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.foto_grid_drawer_layout), toolbar);

        foto_gridView = (GridView) findViewById(R.id.foto_gridView);

        foto_grid_lin_sen_de_paylas = (LinearLayout) findViewById(R.id.foto_grid_lin_sen_de_paylas);
        foto_grid_lin_sen_de_paylas.setOnClickListener(this);

        foto_grid_lin_galeri = (LinearLayout) findViewById(R.id.foto_grid_lin_galeri);
        foto_grid_lin_galeri.setOnClickListener(this);
    }

    private void getData() {

        AsyncTask<Void, Void, Void> getDataAsyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The token is read again in doInBackground to build the request address; this
                // assignment keeps the shared static in step with it.
                Variables.TOKEN_ID = GetTokens.getUserToken(FotoGridActivity.this);
                Variables.URL_GET_PHOTO_LIST = "https://appserver.example/App/Share.aspx?Op=GetPhotoList&PageNumber=1&AgencyIx=2&TokenId=";
                // A new dialog is created on each run and dismissed in onPostExecute or onStop,
                // whichever comes first.
                progressDialog = new ProgressDialog(FotoGridActivity.this);
                progressDialog.setMessage("Loading...");
                progressDialog.setIndeterminate(false);
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // Created fresh on each run, so the adapter never sees rows from an earlier fetch.
                hashMapArrayList = new ArrayList<HashMap<String, String>>();

                try {
                    // The token is appended to the base address, which ends with the TokenId
                    // parameter name.
                    jsonObject = JSONParser.getJSONFromURL(FotoGridActivity.this, Variables.URL_GET_PHOTO_LIST + GetTokens.getUserToken(FotoGridActivity.this));
                    jsonArray = jsonObject.getJSONArray("Table");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        hashMap = new HashMap<String, String>();
                        jsonObject = jsonArray.getJSONObject(i);

                        // The shared static bases are rewritten for every item before being joined
                        // with the file names that follow.
                        Variables.URL_GET_ORIGINAL_PHOTO = "http://appserver.example/App/photoshare/original/";
                        Variables.URL_GET_SMALL_PHOTO = "http://appserver.example/App/photoshare/small/";

                        PhotoUrl = Variables.URL_GET_ORIGINAL_PHOTO + jsonObject.getString("PhotoUrl");
                        SmallPhotoUrl = Variables.URL_GET_SMALL_PHOTO + jsonObject.getString("SmallPhotoUrl");

                        // Each map stores ten strings under the same names as the JSON fields. The
                        // two picture entries hold full addresses rather than bare file names.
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

                } catch (JSONException e) {

                }

                // A JSONException ends the loop silently, so rows parsed before it are kept and
                // the grid shows only those, possibly none.
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Runs on the UI thread after doInBackground returns, and each run sets a new
                // adapter that replaces any earlier one.
                fotoGridAdapter = new FotoGridAdapter(FotoGridActivity.this, hashMapArrayList);
                foto_gridView.setAdapter(fotoGridAdapter);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        };
        getDataAsyncTask.execute();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.foto_grid_lin_galeri:
                Intent galeryIntent = new Intent();
                galeryIntent.setType("image/*");
                galeryIntent.setAction(Intent.ACTION_PICK);
                // Request code 1 is the value onActivityResult checks for the picked image.
                startActivityForResult(Intent.createChooser(galeryIntent, "Complete action using"), 1);
                break;

            case R.id.foto_grid_lin_sen_de_paylas:
                // The stored customer number is copied into the shared static first. Both the text
                // "null" and an empty string count as not logged in.
                Variables.MUS_NO = new MySharedPreferences().loadPreferences(this, "MUS NO");
                if (!(Variables.MUS_NO.equals("null")) && !(Variables.MUS_NO.equals(""))) {
                    startActivity(new Intent(FotoGridActivity.this, KameraActivity.class));
                } else if (Variables.IS_GUEST) {
                    Variables.IS_GUEST = false;
                    Tools.makeAlertDialog(FotoGridActivity.this, "", getResources().getString(R.string.str_please_login), null, null);
                } else {
                    Tools.makeAlertDialog(FotoGridActivity.this, "", getResources().getString(R.string.str_please_login), null, null);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Turns the picked content Uri into a file path through the MediaStore DATA column, and
        // passes that path to FotoPaylasActivity as "imagePath".
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Uri selectedImages = data.getData();
            String[] filePathColon = {MediaStore.Images.Media.DATA};
            Cursor cursr = getContentResolver().query(selectedImages, filePathColon,
                    null, null, null);
            // Only the first row is read, and the column index is looked up from the name in the
            // projection.
            cursr.moveToFirst();
            int columnindex = cursr.getColumnIndex(filePathColon[0]);
            String picturepath = cursr.getString(columnindex);
            cursr.close();
            Intent intent = new Intent(FotoGridActivity.this, FotoPaylasActivity.class);
            intent.putExtra("imagePath", picturepath);
            startActivity(intent);
        }
    }

    private String getPath(Uri cam_uri_target) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // managedQuery ties the cursor to this activity's lifecycle, so it is not closed here.
        // getColumnIndexOrThrow throws IllegalArgumentException if the DATA column is absent.
        Cursor cursor = managedQuery(cam_uri_target, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    //seçili resmi sd karta kaydediyoruz sonra dosya olarak aliyoruz
    private void copyBitmap(String bitmapPath) {
        File source = new File(bitmapPath);
        // The name is fixed, so each copy overwrites the previous image.png.
        String destinationPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/TourPlusImages/image.png";
        File destination = new File(destinationPath);

        try {
            FileUtils.copyFile(source, destination);

            Uri uri = Uri.fromFile(destination);
            // FotoPaylasActivity receives the image through this static Uri, because the
            // intent below carries no extras.
            Variables.KAMERA_URI = uri;

            startActivity(new Intent(FotoGridActivity.this, FotoPaylasActivity.class));
        } catch (IOException e) {
            // On a copy failure the trace is printed and no activity starts.
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        // Dismisses the dialog when the screen leaves view. The task is not cancelled, so its
        // onPostExecute still builds the adapter.
        super.onStop();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
