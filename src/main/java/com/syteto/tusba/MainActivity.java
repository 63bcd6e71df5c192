/*
 * Runs the app's home screen: a grid of tiles that each open a feature activity, gated on whether
 * a customer number is saved under the "MUS NO" preference. onCreate checks connectivity and
 * switches to guest mode with a data wipe when Variables.NULL_TOKEN is set. It then wires the
 * tiles to onClick through initialize and calls checkLogin. Preferences are reread where they are
 * used, while static fields in Variables (MUS_NO, IS_GUEST, NULL_TOKEN, URL_WELCOME) carry state
 * shared with other screens. checkLogin sends a one-off welcome request in the background, and
 * onResume records a page visit and repeats that check.
 */
package com.syteto.tusba;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syteto.acente.AcenteActivity;
import com.syteto.acil_durum_tel.AcilDurumTelActivity;
import com.syteto.anket.AnketActivity;
import com.syteto.bildirimler.BildirimlerActivity;
import com.syteto.bilgilerim.BilgilerimActivity;
import com.syteto.bolge_hakkinda.BolgeHakkindaActivity;
import com.syteto.fotograf.FotoGridActivity;
import com.syteto.login.LoginActivity;
import com.syteto.mesajlarim.MesajlarimActivity;
import com.syteto.program.ProgramActivity;
import com.syteto.rehber.RehberlerActivity;
import com.syteto.rent_a_car.RentACarActivity;
import com.syteto.sikayet.SikayetActivity;
import com.syteto.turlar.TurlarActivity;

import me.leolin.shortcutbadger.ShortcutBadger;

import tools.FontChangeCrawler;
import tools.GetTokens;
import tools.JSONParser;
import tools.MySharedPreferences;
import tools.Tools;
import tools.Variables;

/**
 * Acts as the click listener for the tiles itself; initialize registers this activity on each tile
 * it binds, and onClick dispatches on the clicked view's id.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    ImageView main_toolbar_agency_imageView;

    /**
     * Tile views looked up and given this activity as click listener in initialize.
     */
    LinearLayout mainLinProgramim, mainLinNeYapabilirim, mainLinBolgeHakkinda, mainLinFotoPaylas, mainLinMesajlarim,
            mainLinBilgilerim, mainLinSikayet, mainLinBildirimler, mainLinRentACar, mainLinTurlar, linBuyukElcilikler, mainLinRehberim,
            mainLinAcente, linAcilDurumTel, mainLinWhatsApp;

    /**
     * Label of the Bilgilerim tile, set once in initialize to either the register text or the
     * Bilgilerim text.
     */
    TextView mainTextBilgilerim;

    /**
     * Assigned in initialize and read by checkLogin, so checkLogin must not run before initialize.
     */
    MySharedPreferences mySharedPreferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_main);

        // A missing connection only shows an alert; startup goes on, and onClick later limits
        // which tiles respond while offline.
        if (!Tools.checkInternetConnection(this))
        {
            Tools.makeAlertDialog(this, "", getResources().getString(R.string.str_tools_network), null, null);
        }
        // With no token the app drops into guest mode and Tools.deleteData runs before initialize,
        // so the tiles and labels are set up from whatever deleteData leaves in preferences.
        if (Variables.NULL_TOKEN) {
            Variables.setContinueAsGuest(this, "true");
            Tools.deleteData(this);
        }


        // Must come before checkLogin, because it assigns the mySharedPreferences field that
        // checkLogin dereferences.
        initialize();


        // onResume also calls checkLogin, so on first launch it runs twice. "SHOW WELCOME" is
        // cleared as the request starts, so only the first call sends it.
        checkLogin();

    }


    @Override
    public void onBackPressed() {


        // On API 16 and above finishAffinity closes this activity and those below it in the same
        // task, so Back does not return to earlier screens; older versions use the default, which
        // finishes only this activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            // Up goes to the parent activity declared for this one; the method then still returns
            // the superclass result.
            NavUtils.navigateUpFromSameTask(this);
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Tools.setLanguage is applied before the superclass records the instance state.
        Tools.setLanguage(this);

        super.onSaveInstanceState(outState);
    }

    public void linearOnClick(View v) {
        Toast.makeText(getApplicationContext(), "Linear ", Toast.LENGTH_LONG).show();
    }

    public void frameOnClick(View v) {
        Toast.makeText(getApplicationContext(), "Frame ", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View v) {

        // The customer number is reread from preferences on every click, so a change made in
        // another screen is seen without recreating this activity; the string "null" means none is
        // stored.
        MySharedPreferences mySharedPreferences = new MySharedPreferences();
        String musNo = mySharedPreferences.loadPreferences(this, "MUS NO");

        // Online, the switch handles every tile; offline, only the tiles named in the else branch
        // open anything.
        if (Tools.checkInternetConnection(this)) {

            switch (v.getId()) {
                case R.id.mainLinProgramim:
                    // Unlike the other cases, this one tests the static Variables.MUS_NO,
                    // rejecting both "null" and the empty string, rather than the musNo preference
                    // read above.
                    if (!Variables.MUS_NO.equals("null") && !Variables.MUS_NO.equals("")) {
                        startActivity(new Intent(getApplicationContext(), ProgramActivity.class));
                    } else {
                        // IS_GUEST is cleared the first time a guest reaches this prompt; the same
                        // login dialog is shown in both branches, and the later cases follow the
                        // same pattern.
                        if (Variables.IS_GUEST) {
                            Variables.IS_GUEST = false;
                            Tools.makeAlertDialog(this, "", getResources().getString(R.string.str_please_login), null, null);
                        } else {
                            Tools.makeAlertDialog(this, "", getResources().getString(R.string.str_please_login), null, null);
                        }
                    }
                    break;
                // Turlar, Acente, RentACar, BolgeHakkinda and FotoPaylas open with no
                // customer-number check.
                case R.id.mainLinTurlar:
                    startActivity(new Intent(getApplicationContext(), TurlarActivity.class));
                    break;
                case R.id.mainLinRehberim:
                    if (!musNo.equals("null")) {
                        startActivity((new Intent(getApplicationContext(), RehberlerActivity.class)));
                    } else {
                        if (Variables.IS_GUEST) {
                            Variables.IS_GUEST = false;
                            Tools.makeAlertDialog(this, "", getResources().getString(R.string.str_please_login), null, null);
                        } else {
                            Tools.makeAlertDialog(this, "", getResources().getString(R.string.str_please_login), null, null);
                        }
                    }
                    break;
                case R.id.mainLinAcente:
                    startActivity(new Intent(getApplicationContext(), AcenteActivity.class));
                    break;
                case R.id.mainLinRentACar:
                    startActivity(new Intent(getApplicationContext(), RentACarActivity.class));
                    break;
                case R.id.mainLinBolgeHakkinda:
                    startActivity(new Intent(getApplicationContext(), BolgeHakkindaActivity.class));
                    break;
                case R.id.mainLinFotoPaylas:
                    startActivity(new Intent(getApplicationContext(), FotoGridActivity.class));
                    break;
                case R.id.mainLinMesajlarim:

                    if (!musNo.equals("null")) {
                        startActivity((new Intent(getApplicationContext(), MesajlarimActivity.class)));
                    } else {
                        if (Variables.IS_GUEST) {
                            Variables.IS_GUEST = false;
                            Tools.makeAlertDialog(this, "", getResources().getString(R.string.str_please_login), null, null);
                        } else {
                            Tools.makeAlertDialog(this, "", getResources().getString(R.string.str_please_login), null, null);
                        }
                    }
                    break;

                case R.id.mainLinBildirimler:

                    if (!musNo.equals("null")) {
                        startActivity((new Intent(getApplicationContext(), BildirimlerActivity.class)));
                    } else {
                        if (Variables.IS_GUEST) {
                            Variables.IS_GUEST = false;
                            Tools.makeAlertDialog(this, "", getResources().getString(R.string.str_please_login), null, null);
                        } else {
                            Tools.makeAlertDialog(this, "", getResources().getString(R.string.str_please_login), null, null);
                        }
                    }
                    break;
                // The WhatsApp tile starts AcilDurumTelActivity.
                case R.id.mainLinWhatsApp:
                    startActivity((new Intent(getApplicationContext(), AcilDurumTelActivity.class)));

                    break;

                // NeYapabilirim and Sikayet show the login prompt without touching IS_GUEST.
                case R.id.mainLinNeYapabilirim:

                    if (!musNo.equals("null")) {
                        startActivity(new Intent(getApplicationContext(), AnketActivity.class));
                    } else {
                        Tools.makeAlertDialog(this, "", getResources().getString(R.string.str_please_login), null, null);
                    }


                    break;

                case R.id.mainLinSikayet:
                    if (!musNo.equals("null")) {
                        startActivity(new Intent(getApplicationContext(), SikayetActivity.class));
                    } else {
                        Tools.makeAlertDialog(this, "", getResources().getString(R.string.str_please_login), null, null);
                    }
                    break;

                case R.id.mainLinBilgilerim:

                    // Both outcomes finish this activity, so Back from the next screen does not
                    // come back to this instance.
                    if (!musNo.equals("null")) {
                        startActivity((new Intent(getApplicationContext(), BilgilerimActivity.class)));
                        finish();
                    } else {

                        // Guest mode is turned off before login opens; for example, a user with no
                        // stored customer number who taps the register tile reaches LoginActivity
                        // as a non-guest.
                        Variables.setContinueAsGuest(this, "false");
                        startActivity(new Intent(this, LoginActivity.class));
                        finish();

                    }
                    break;
            }

        } else {

            // Offline, only Programim, Bildirimler, Bilgilerim, Rehberim and Mesajlarim respond,
            // with the same customer check as online; here Programim tests the musNo preference
            // instead of Variables.MUS_NO.
            if (v.getId() == R.id.mainLinProgramim) {
                if (!musNo.equals("null")) {
                    startActivity(new Intent(getApplicationContext(), ProgramActivity.class));
                } else {
                    if (Variables.IS_GUEST) {
                        Variables.IS_GUEST = false;
                        Tools.makeAlertDialog(this, "", getResources().getString(R.string.str_please_login), null, null);
                    } else {
                        Tools.makeAlertDialog(this, "", getResources().getString(R.string.str_please_login), null, null);
                    }
                }
            } else if (v.getId() == R.id.mainLinBildirimler) {

                if (!musNo.equals("null")) {
                    startActivity((new Intent(getApplicationContext(), BildirimlerActivity.class)));
                } else {
                    if (Variables.IS_GUEST) {
                        Variables.IS_GUEST = false;
                        Tools.makeAlertDialog(this, "", getResources().getString(R.string.str_please_login), null, null);
                    } else {
                        Tools.makeAlertDialog(this, "", getResources().getString(R.string.str_please_login), null, null);
                    }
                }
            } else if (v.getId() == R.id.mainLinBilgilerim) {

                if (!musNo.equals("null")) {
                    startActivity((new Intent(getApplicationContext(), BilgilerimActivity.class)));
                    finish();
                }

                else {
                    // Without a connection the login screen is not opened; guest mode is still
                    // turned off and only the login prompt appears.
                    Variables.setContinueAsGuest(this, "false");

                    if(Variables.IS_GUEST) {
                        Variables.IS_GUEST = false;
                        Tools.makeAlertDialog(this, "", getResources().getString(R.string.str_please_login), null, null);
                    }else{
                        Tools.makeAlertDialog(this, "", getResources().getString(R.string.str_please_login), null, null);
                    }
                }
            } else if (v.getId() == R.id.mainLinRehberim) {
                if (!musNo.equals("null")) {
                    startActivity((new Intent(getApplicationContext(), RehberlerActivity.class)));
                } else {
                    if (Variables.IS_GUEST) {
                        Variables.IS_GUEST = false;
                        Tools.makeAlertDialog(this, "", getResources().getString(R.string.str_please_login), null, null);
                    } else {
                        Tools.makeAlertDialog(this, "", getResources().getString(R.string.str_please_login), null, null);
                    }
                }
            } else if (v.getId() == R.id.mainLinMesajlarim) {

                if (!musNo.equals("null")) {
                    startActivity((new Intent(getApplicationContext(), MesajlarimActivity.class)));
                } else {
                    if (Variables.IS_GUEST) {
                        Variables.IS_GUEST = false;
                        Tools.makeAlertDialog(this, "", getResources().getString(R.string.str_please_login), null, null);
                    } else {
                        Tools.makeAlertDialog(this, "", getResources().getString(R.string.str_please_login), null, null);
                    }
                }

            } else {
                // Any other tile, for example Turlar or Acente, only gets the network alert while
                // offline.
                Tools.makeAlertDialog(this, "", getResources().getString(R.string.str_tools_network), null, null);
            }

        }

    }


    /**
     * Binds the toolbar and tiles and sets their text and enabled state from saved preferences; it
     * runs from onCreate after setContentView, because it walks the inflated view tree.
     */
    private void initialize() {
        // Dosis Font ayarlamaları için
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Dosis-ExtraBold.ttf");
        // The crawler walks from the content root, so the inflated views under it, including the
        // tile labels bound below, get the font.
        final ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
        fontChanger.replaceFonts(contentView);

        mySharedPreferences = new MySharedPreferences();

        // Bildirim sayısını sıfırla
        try
        {
            // Any exception from resetting the stored count or the launcher badge is swallowed, so
            // initialize carries on binding views.
            Variables.setNotificationCount(this, 0);
            ShortcutBadger.removeCount(this);
        }
        catch (Exception e)
        {

        }

        // Toolbar tanımlama
        toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);

        main_toolbar_agency_imageView = (ImageView) findViewById(R.id.main_toolbar_agency_imageView);


        MySharedPreferences mySharedPreferences = new MySharedPreferences();


        mainTextBilgilerim = (TextView) findViewById(R.id.mainTextBilgilerim);

        mainLinBilgilerim = (LinearLayout) findViewById(R.id.mainLinBilgilerim);
        mainLinBilgilerim.setOnClickListener(this);

        mainLinWhatsApp = (LinearLayout) findViewById(R.id.mainLinWhatsApp);
        mainLinWhatsApp.setOnClickListener(this);

        // For example, with "MUS NO" stored as "null" the label shows the register string in upper
        // case, and with any other value it shows the Bilgilerim string; onResume does not refresh
        // it.
        if (mySharedPreferences.loadPreferences(this, "MUS NO").equals("null")) {
            mainTextBilgilerim.setText(getResources().getString(R.string.str_register).toUpperCase());
        } else mainTextBilgilerim.setText(R.string.str_main_bilgilerim);


        mainLinProgramim = (LinearLayout) findViewById(R.id.mainLinProgramim);
        mainLinProgramim.setOnClickListener(this);

        mainLinNeYapabilirim = (LinearLayout) findViewById(R.id.mainLinNeYapabilirim);
        mainLinNeYapabilirim.setOnClickListener(this);

        mainLinBolgeHakkinda = (LinearLayout) findViewById(R.id.mainLinBolgeHakkinda);
        mainLinBolgeHakkinda.setOnClickListener(this);

        mainLinFotoPaylas = (LinearLayout) findViewById(R.id.mainLinFotoPaylas);
        mainLinFotoPaylas.setOnClickListener(this);

        mainLinMesajlarim = (LinearLayout) findViewById(R.id.mainLinMesajlarim);
        mainLinMesajlarim.setOnClickListener(this);

        mainLinSikayet = (LinearLayout) findViewById(R.id.mainLinSikayet);
        mainLinSikayet.setOnClickListener(this);

        mainLinBildirimler = (LinearLayout) findViewById(R.id.mainLinBildirimler);
        mainLinBildirimler.setOnClickListener(this);

        mainLinRentACar = (LinearLayout) findViewById(R.id.mainLinRentACar);
        mainLinRentACar.setOnClickListener(this);

        mainLinTurlar = (LinearLayout) findViewById(R.id.mainLinTurlar);
        mainLinTurlar.setOnClickListener(this);


        mainLinRehberim = (LinearLayout) findViewById(R.id.mainLinRehberim);
        mainLinRehberim.setOnClickListener(this);

        mainLinAcente = (LinearLayout) findViewById(R.id.mainLinAcente);
        mainLinAcente.setOnClickListener(this);


        // LinearLayout'ların Enable - Disable kontrolü
        // Voucher "R" ya da "r" ile başlıyorsa, linearlayoutlar disable olacak.

        if (mySharedPreferences.loadPreferences(MainActivity.this, "Voucher").startsWith("R")
                || mySharedPreferences.loadPreferences(MainActivity.this, "Voucher").startsWith("r")) {

            // A disabled view does not call its click listener, so these four tiles stop reaching
            // onClick while the voucher starts with R or r; for example, "R123" disables them and
            // "A123" enables them.
            mainLinProgramim.setEnabled(false);
            mainLinTurlar.setEnabled(false);
            mainLinRehberim.setEnabled(false);
            mainLinRentACar.setEnabled(false);
        } else {
            mainLinProgramim.setEnabled(true);
            mainLinTurlar.setEnabled(true);
            mainLinRehberim.setEnabled(true);
            mainLinRentACar.setEnabled(true);
        }

    }

    /**
     * Sends the welcome request only while the "SHOW WELCOME" preference is the string "true". It
     * reads the mySharedPreferences field, so initialize must have run first.
     */
    private void checkLogin() {

        // Hoş geldin isteği, "SHOW WELCOME" bayrağı açıksa bir kez gönderilir
        if (mySharedPreferences.loadPreferences(MainActivity.this, "SHOW WELCOME").equals("true")) {

            // execute() runs onPreExecute synchronously on the calling UI thread, so the flag is
            // already saved as false by the time execute returns.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {

                    // Cleared before any request returns, so the check in onResume does not send
                    // it again; it stays cleared whatever the request's outcome.
                    mySharedPreferences.savePreferences(MainActivity.this, "SHOW WELCOME", "false");

                    // The URL goes into the shared static Variables.URL_WELCOME, built from the
                    // saved register token, the static customer number and the user token as they
                    // are when the task starts.
                    Variables.URL_WELCOME =
                            "https://api.example/App/Login.aspx?Op=Welcome&AgencyIx=2" +
                                    "&DeviceId=" + mySharedPreferences.loadPreferences(MainActivity.this, "REGISTER TOKEN") +
                                    "&CustomerId=" + Variables.MUS_NO +
                                    "&TokenId=" + GetTokens.getUserToken(MainActivity.this);

                    super.onPreExecute();
                }

                @Override
                protected Void doInBackground(Void... params) {
                    // Runs off the UI thread; the response is only written to the log, and nothing
                    // from it is kept.
                    Log.i("JSON_WELCOME", JSONParser.getJSONFromURL(MainActivity.this, Variables.URL_WELCOME).toString());
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);


                    // Back on the UI thread, stored data is deleted again if NULL_TOKEN is set by
                    // the time the request finishes.
                    if (Variables.NULL_TOKEN) {
                        Tools.deleteData(MainActivity.this);
                    }
                }


            }.execute();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen records a page visit.
        Tools.dealWithPageVisit(this, "MAIN_PAGE", "", Variables.ReferType.MAIN_PAGE);

        MySharedPreferences mySharedPreferences = new MySharedPreferences();

        // With no customer number saved, FROM_LOGIN_TO_MAIN is reset to false; otherwise the
        // number is only logged.
        if (mySharedPreferences.loadPreferences(this, "MUS NO").equals("null")) {
            Variables.FROM_LOGIN_TO_MAIN = false;
        } else {
            Log.i("MAIN_ON_RESUME", mySharedPreferences.loadPreferences(this, "MUS NO"));
        }

        checkLogin();
    }
}
