/*
 * Runs the sign-in screen. During setup it can forward at once: to user selection when a "MUS NO"
 * value is stored, or to the main screen when the guest flag is "true". Otherwise it shows the
 * family and voucher fields, a language spinner and two buttons. The sign-in button saves the
 * fields, fetches a token in the background and opens user selection; when offline with a stored
 * "MUS NO" it opens user selection from cache. The guest button stores guest flags and opens the
 * main screen. State is shared through static fields of Variables and MySharedPreferences keys
 * such as "MUS NO", "SHOW WELCOME" and "DIL".
 */
package com.syteto.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.syteto.kullanicilar.KullaniciSecimActivity;
import com.syteto.tusba.MainActivity;
import com.syteto.tusba.R;
import com.syteto.tusba.services.MyFirebaseInstanceIDService;

import tools.FontChangeCrawler;
import tools.GetTokens;
import tools.MySharedPreferences;
import tools.Tools;
import tools.Variables;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener{

    private Button loginBtnGiris;
    private Button loginBtnMisafir;
    private EditText loginEditFamily;
    private EditText loginEditVoucher;
    private Toolbar toolbar;
    MySharedPreferences mySharedPreferences;
    /**
     * Set to true only by the guest button and reset to false at the end of initialize.
     */
    private boolean is_GuestLogin = false;



    Spinner spinner;

    /**
     * Position order matters: the listener and setSpinnerValue both treat index 0 as Turkish, 1 as
     * English and 2 as Persian.
     */
    String[] strLanguages = {"Türkçe","English","فارسی "};



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the layout is inflated only after this call.
        Tools.setLanguage(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_login);
        Tools.openNetworkOnMainThread();

        // Fetched synchronously at start. makeUserLogin clears this and fetches it again in the
        // background.
        Variables.TOKEN_ID = GetTokens.getUserToken(this);

        // initialize may start another activity and call finish, but onCreate keeps running, so
        // the service below is started in every case.
        initialize();
        Intent intent = new Intent(this, MyFirebaseInstanceIDService.class);
        startService(intent);
    }



    @Override
    public void onBackPressed(){
        // From API 16, finishAffinity also closes the activities below this one that share its
        // task affinity; older versions can only finish this one.
        if(Build.VERSION.SDK_INT >= 16)
            finishAffinity();
        else
            finish();
    }


    @Override
    protected void onResume(){
        // Records the visit before handing off to the framework's own resume handling.
        Tools.dealWithPageVisit(this, "LOGIN","",Variables.ReferType.LOGIN);
        super.onResume();
    }


    private void initialize(){
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Dosis-ExtraBold.ttf");
        // Swaps the typeface on every view under the content root, so it must run after
        // setContentView has built the hierarchy.
        fontChanger.replaceFonts((ViewGroup)this.findViewById(android.R.id.content));

        loginBtnGiris = (Button)findViewById(R.id.loginBtnGiris);
        loginBtnGiris.setOnClickListener(this);
        loginBtnMisafir = (Button)findViewById(R.id.loginBtnMisafir);
        loginBtnMisafir.setOnClickListener(this);
        loginEditFamily = (EditText)findViewById(R.id.loginEditFamily);
        loginEditVoucher = (EditText)findViewById(R.id.loginEditVoucher);

        // A stored agency number of 0 is replaced with 12, the same value the guest button stores.
        if(Variables.getAgencyNumber(this) == 0)
            Variables.setAgencyNumber(this,12);

        // May start another activity and call finish, but finish does not return, so the spinner
        // and field setup below still run on this instance.
        toKullaniciSecim();




        spinner = (Spinner) findViewById(R.id.login_spinner);
        spinner.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        // The listener ignores its first callback, which reports this initial selection rather
        // than a choice by the user.
        CustomAdapter adapter = new CustomAdapter(this, R.id.login_spinner, strLanguages);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(myOnItemSelectedListener);
        setSpinnerValue();



        if(Tools.checkInternetConnection(this)){

            // When a user name is stored, the saved family and voucher values are put back into
            // the fields.
            if(checkLogin()) {
                MySharedPreferences mySharedPreferences = new MySharedPreferences();
                loginEditFamily.setText(mySharedPreferences.loadPreferences(this, "Family"));
                loginEditVoucher.setText(mySharedPreferences.loadPreferences(this, "Voucher"));


                if (Tools.checkInternetConnection(this)) {
                    String strMUSNO = mySharedPreferences.loadPreferences(this, "MUS NO");


                    if(!strMUSNO.equals("null"))
                    {
                    }


                } else {
                    Tools.makeAlertDialog(this, "", getResources().getString(R.string.str_tools_network), null, MainActivity.class);
                }
            }else {
                if (!Tools.checkInternetConnection(this)) {
                    Tools.makeAlertDialog(this, "", getResources().getString(R.string.str_tools_network), null, MainActivity.class);
                }
            }
        }


        is_GuestLogin = false;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings)
            return true;
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Any earlier guest choice is cleared, so a later launch will not skip straight to the
            // main screen.
            case R.id.loginBtnGiris:
                Variables.setContinueAsGuest(this,"false");
                if(Tools.checkInternetConnection(this)) {
                    makeUserLogin();
                }else {
                    // MUS_NO was loaded from preferences by toKullaniciSecim during initialize;
                    // the string "null" means nothing was stored.
                    if(!Variables.MUS_NO.equals("null")){
                        makeUserCacheLogin();
                    }
                    else{
                        Tools.makeAlertDialog(this, "", getResources().getString(R.string.str_tools_network), null, null);
                    }
                }
                break;
            case R.id.loginBtnMisafir:
                // The guest flags, the empty token and agency number 12 are written before the
                // connectivity check, so they persist even when the offline alert is shown
                // instead.
                MySharedPreferences mySharedPreferences = new MySharedPreferences();
                mySharedPreferences.savePreferences(getApplicationContext(),"SHOW WELCOME","true");
                Variables.IS_FROM_KULLANICI_SECIM=false;
                Variables.TOKEN_ID="";
                is_GuestLogin = true;
                // Stored as the string "true", which toKullaniciSecim checks on the next launch to
                // open the main screen directly.
                Variables.setContinueAsGuest(this,"true");
                Variables.setAgencyNumber(this,12);
                if(Tools.checkInternetConnection(this)) {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                }
                else{
                    // alert
                    Tools.makeAlertDialog(this,"",getResources().getString(R.string.str_tools_network),null,null);
                }
                break;
        }
    }


    /**
     * Returns true only when "KULLANICI ADI" is neither the string "null" nor empty; the family
     * and voucher values it loads do not affect the result.
     */
    private boolean checkLogin(){
        MySharedPreferences mySharedPreferences = new MySharedPreferences();
        String strFamily = mySharedPreferences.loadPreferences(this, "Family");
        String strVoucher = mySharedPreferences.loadPreferences(this, "Voucher");
        String strKullaniciAdi = mySharedPreferences.loadPreferences(this, "KULLANICI ADI");
        if(!strKullaniciAdi.equals("null") && !strKullaniciAdi.equals("")){
            return true;
        }
        else{
            return false;
        }
    }


    /**
     * Goes to the same user selection screen as the online path; only the caller's connectivity
     * check differs.
     */
    private void makeUserCacheLogin(){
        startActivity(new Intent(this, KullaniciSecimActivity.class));
        finish();
    }


    /**
     * Loads "MUS NO" into Variables.MUS_NO, which onClick reads later. When a value is stored,
     * both branches set "SHOW WELCOME" to "false" and open user selection. With no stored value,
     * only a guest flag of "true" leads to the main screen; otherwise the login screen stays.
     */
    private void toKullaniciSecim(){

        MySharedPreferences mySharedPreferences = new MySharedPreferences();
        Variables.MUS_NO = mySharedPreferences.loadPreferences(this, "MUS NO");
        if(!Variables.MUS_NO.equals("null"))
        {
            if(Tools.checkInternetConnection(this)) {
                mySharedPreferences.savePreferences(getApplicationContext(),"SHOW WELCOME","false");
                startActivity(new Intent(this, KullaniciSecimActivity.class));
                finish();
            }
            else{
                mySharedPreferences.savePreferences(getApplicationContext(),"SHOW WELCOME","false");
                makeUserCacheLogin();
            }
        }
        else{
            if(Variables.getContinueAsGuest(this).equals("true")){
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        }
    }



    /**
     * Maps the stored "DIL" code to a spinner position, reloading the preference for each
     * comparison. For example, "11" selects index 2 (Persian), and a code with no case, such as
     * "null", keeps index 0.
     */
    private void setSpinnerValue(){
        int indexSpinner=0;
        MySharedPreferences mySharedPreferences = new MySharedPreferences();
        if(mySharedPreferences.loadPreferences(this,"DIL").equals("1")){
            indexSpinner = 0;
        }
        else if(mySharedPreferences.loadPreferences(this,"DIL").equals("2")){
            indexSpinner = 1;
        }
        else if(mySharedPreferences.loadPreferences(this,"DIL").equals("3")){
            indexSpinner = 2;
        }
        else if(mySharedPreferences.loadPreferences(this,"DIL").equals("4")){
            indexSpinner = 0;
        }
        else if(mySharedPreferences.loadPreferences(this,"DIL").equals("10")){
            indexSpinner = 0;
        }
        else if(mySharedPreferences.loadPreferences(this,"DIL").equals("11")){
            indexSpinner = 2;
        }

        spinner.setSelection(indexSpinner);
    }



    /**
     * Uses one custom row layout for both the closed spinner and its drop-down list.
     */
    private class CustomAdapter extends ArrayAdapter<String> {

        public CustomAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        private View getCustomView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = getLayoutInflater();
            // Inflates a new row on every call and never uses convertView, so views are not
            // reused.
            View mySpinner = inflater.inflate(R.layout.login_spinner, parent, false);
            TextView login_spinner_textView = (TextView) mySpinner.findViewById(R.id.login_spinner_textView);
            login_spinner_textView.setText(strLanguages[position]);
            return mySpinner;
        }
    }


    AdapterView.OnItemSelectedListener myOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        // Counts callbacks so that the first one, fired by the initial selection, leaves the
        // language as it is.
        int count = 0;
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
          if(count > 0) {
              // Position plus one selects the language: 0 gives code 1 (tr, TR), 1 gives code 2
              // (en, US), and 2 gives code 11 (fa, IR). The code is stored both in the query
              // fragment and through restartActivity.
              if ((i + 1) == 1) {
                  Variables.LANGUAGE = "&Lang=1";
                  Tools.restartActivity(LoginActivity.this, "1", "tr", "TR");
              } else if ((i + 1) == 2) {
                  Variables.LANGUAGE = "&Lang=2";
                  Tools.restartActivity(LoginActivity.this, "2", "en", "US");
              } else if ((i + 1) == 3) {
                  Variables.LANGUAGE = "&Lang=11";
                  Tools.restartActivity(LoginActivity.this, "11", "fa", "IR");
              }
          }
          count++;
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };




    /**
     * The three steps run in order: onPreExecute saves input on the UI thread, doInBackground
     * fetches the token off it, and onPostExecute navigates on the UI thread.
     */
    private void makeUserLogin(){
        new AsyncTask<Void,Void,Void>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                MySharedPreferences mySharedPreferences = new MySharedPreferences();
                mySharedPreferences.savePreferences(getApplicationContext(),"SHOW WELCOME","true");
                // Input is trimmed before saving, so a value made only of spaces is stored as an
                // empty string.
                String strFamily = loginEditFamily.getText().toString().trim();
                String strVoucher = loginEditVoucher.getText().toString().trim();
                mySharedPreferences.savePreferences(getApplicationContext(), "Family", strFamily);
                mySharedPreferences.savePreferences(getApplicationContext(), "Voucher", strVoucher);
                Variables.IS_FROM_KULLANICI_SECIM = false;
                Variables.IS_FROM_USER_LOGIN = true;
                // Cleared so that any reader sees an empty token, not the one fetched at start,
                // until the background fetch finishes.
                Variables.TOKEN_ID="";
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // Runs on a worker thread; the result is assigned only once the fetch returns.
                Variables.TOKEN_ID = GetTokens.getUserToken(LoginActivity.this);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // once the token has been fetched, open the user selection page
                startActivity(new Intent(LoginActivity.this, KullaniciSecimActivity.class));
                finish();
            }
        }.execute();
    }


}
