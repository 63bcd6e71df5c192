/*
 * Static helpers shared by the app's activities. They check connectivity, build device identifiers
 * as "&Key=value" query fragments, log out by clearing stored preferences and the static fields in
 * Variables, show alert dialogs, set the locale from the stored "DIL" preference, place calls,
 * pick agency logos and report page visits. restartActivity saves the language ID under "DIL", and
 * setLanguage later reads it back and sets Variables.LANGUAGE, which dealWithPageVisit appends to
 * its request URL. Several methods cast the given Context to Activity, so they must be called with
 * an Activity.
 */
package tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.widget.ImageView;

import com.syteto.tusba.R;

import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Tools {


    // Internete baglanilip baglanilmadigi kontrol edilir.
    public static boolean checkInternetConnection(Context context) {
        // Starts false, so any exception below, such as a missing connectivity service, is
        // reported as no connection.
        boolean intConnStatus = false;

        try {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // Mobile data is checked first and Wi-Fi only when mobile is not CONNECTED.
            // Intermediate states such as CONNECTING count as disconnected.
            NetworkInfo netInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                intConnStatus = true;
            } else {
                netInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                    intConnStatus = true;
                }
            }
        } catch (Exception ex) {
        }

        return intConnStatus;
    }

    /**
     * getting Telephone`nin Android_ID`si
     */
    public static String getAndroidID(Context context) {
        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // The try keeps a logging failure from stopping the return below.
        try {
            Log.i("ANDROID_ID", android_id);

        } catch (Exception ex) {
        }
        // Returned as a ready-to-append query fragment "&Mac=<id>". Despite the key name, the
        // value is the Android ID and not a hardware address.
        return "&Mac=" + android_id;

    }

    /**
     * getting Telephone`nin MAC adresi
     */
    public static String getMACAdress(Context context) {
        String stringMacAddress = "";

        try {
            // Only the interface named wlan0 (any case) is read and the loop stops after it. With
            // no such interface, or on any exception, the result stays "".
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {

                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                // A wlan0 interface that reports no hardware address ends the method with "" at
                // once.
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // The 0xFF mask stops negative bytes from sign-extending. For example, byte
                    // -86 becomes 0xAA and prints "aa:". Six bytes give "xx:xx:xx:xx:xx:xx:"
                    // before the trailing colon is removed below.
                    res1.append(String.format("%02x:", b & 0xFF));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }

                stringMacAddress = res1.toString();
                break;
            }
        } catch (Exception ex) {
        }

        return  stringMacAddress;
    }

    // Oturum kapatmada kullanilir.
    public static void deleteData(Context context) {
        // Removes the session keys (login, family, voucher, user name, customer number, guide ID)
        // and the cached screen data, one key at a time.
        MySharedPreferences mySharedPreferences = new MySharedPreferences();
        Log.i("DELETE_DATA", context.getClass().getName());
        mySharedPreferences.deletePreferences(context, "Login");
        mySharedPreferences.deletePreferences(context, "Family");
        mySharedPreferences.deletePreferences(context, "Voucher");

        mySharedPreferences.deletePreferences(context, "KULLANICI ADI");
        mySharedPreferences.deletePreferences(context, "MUS NO");
        mySharedPreferences.deletePreferences(context, "GUIDE ID");

        mySharedPreferences.deletePreferences(context, "CACHE PROGRAM");
        mySharedPreferences.deletePreferences(context, "CACHE NOTIFICATION");

        mySharedPreferences.deletePreferences(context, "CACHE BILGILERIM");
        mySharedPreferences.deletePreferences(context, "CACHE GUIDE LIST");
        mySharedPreferences.deletePreferences(context, "CACHE MESSAGE LIST");


        // The in-memory copies are reset as well, so code reading Variables before the preferences
        // are reloaded sees a logged-out state.
        Variables.IS_USER = false;
        Variables.KULLANICI_ADI = "";
        Variables.MUS_NO = "";
        Variables.NULL_TOKEN = false;

        // Relaunches the same activity class and finishes the current instance. A Context that is
        // not an Activity makes the cast throw ClassCastException.
        context.startActivity(new Intent(context, context.getClass()));
        ((Activity) context).finish();

    }

    // Hata mesajlarinin gosterilmesinde kullanilir.
    public static void makeAlertDialog(final Context context, String strTitle, String strMessage, final Drawable icon, final Class<?> activityClass) {

        // The dialog is created first and configured afterwards, because the button, title and
        // icon are set on the AlertDialog itself rather than on the Builder.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setMessage(strMessage);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK navigates only when a target class was given; with null the button just
                // closes the dialog. Navigation finishes the calling activity, so context must be
                // an Activity.
                if (null != activityClass) {
                    if (Variables.NULL_TOKEN) {
                    }
                    context.startActivity(new Intent(context, activityClass));
                    ((Activity) context).finish();
                }

            }
        });

        alertDialog.setTitle(strTitle);
        alertDialog.setIcon(icon);

        // Exceptions from show(), such as a window token that is no longer valid because the
        // activity is finishing, are logged instead of propagating to the caller.
        try {
            Log.i("TOOLS_ALERT_DIALOG", "Context: " + context + "   Class: " + activityClass);
            if (alertDialog.isShowing()) {
                Log.i("TOOLS_ALERT_DIALOG", "SHOWING");
                alertDialog.dismiss();
            } else {
                alertDialog.show();
                Log.i("TOOLS_ALERT_DIALOG", "NOT SHOWING");

            }

        } catch (Exception ex) {
            Log.e("TOOLS_ALERT_DIALOG", "EXCEPTION: " + ex.toString());
        }
    }

    // Kullanicinin oturum acip acmadigi kontrol edilir.
    public static boolean checkLogin(Context context) {
        MySharedPreferences mySharedPreferences = new MySharedPreferences();
        // Only the exact value "Guest" counts as logged out. Any other stored value, including an
        // empty one, returns true.
        String strLogin = mySharedPreferences.loadPreferences(context, "Login");
        if (strLogin.equals("Guest"))
            return false;
        else
            return true;

    }

    // Ana thread uzerinde ag islemlerine izin verilir.
    public static void openNetworkOnMainThread() {
        // Allowing everything on the calling thread lets network calls on the UI thread run
        // without NetworkOnMainThreadException. StrictMode exists only from API 9, hence the
        // version check.
        if (android.os.Build.VERSION.SDK_INT > 8) {
            StrictMode.ThreadPolicy thrPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(thrPolicy);
        }
    }

    /**
     * Stores the language ID under "DIL" so setLanguage can rebuild the same locale on later
     * starts. It also applies the given language and country now and recreates the activity so
     * screens reload with the new resources.
     */
    public static void restartActivity(Context context, String strLanguageID, String strLanguage, String strCountry) {
        MySharedPreferences mySharedPreferences = new MySharedPreferences();
        Configuration configuration = new Configuration();
        mySharedPreferences.deletePreferences(context, "DIL");
        mySharedPreferences.savePreferences(context, "DIL", strLanguageID);
        Locale locale = new Locale(strLanguage, strCountry);
        Locale.setDefault(locale);
        configuration.locale = locale;
        // Layout direction follows the locale only from API 17. A right-to-left language such as
        // "fa" then mirrors the layout.
        if (Build.VERSION.SDK_INT >= 17) {
            configuration.setLayoutDirection(configuration.locale);
        }
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        try {
            Log.d("LANG_RESTART_ACTIVITY", "Language=" + strLanguage + "  Country=" + strCountry);
        } catch (Exception e) {
            Log.d("LANG_RESTART_ACTIVITY", "Error:" + e.toString());
        }

        // Relaunching the same class re-inflates the UI with the updated configuration. As with
        // deleteData, context must be an Activity.
        context.startActivity(new Intent(context, context.getClass()));
        ((Activity) context).finish();
    }


    public static void setLanguage(Context context) {


        // Turkish is the fallback when "DIL" is missing or unrecognized. In that case
        // Variables.LANGUAGE is left as it was.
        String strLanguage = "tr";
        String strCountry = "TR";

        MySharedPreferences mySharedPreferences = new MySharedPreferences();

        // Maps stored IDs to locales: 1 tr_TR, 2 en_US, 3 de_DE, 4 ru_RU, 10 cs_CZ, 11 fa_IR. Each
        // branch also sets the "&Lang=<id>" fragment later appended to the page-visit URL. For
        // example, "2" gives en_US and "&Lang=2".
        if (mySharedPreferences.loadPreferences(context, "DIL").equals("1")) {
            strLanguage = "tr";
            strCountry = "TR";
            Variables.LANGUAGE = "&Lang=1";
        } else if (mySharedPreferences.loadPreferences(context, "DIL").equals("2")) {
            strLanguage = "en";
            strCountry = "US";
            Variables.LANGUAGE = "&Lang=2";
        } else if (mySharedPreferences.loadPreferences(context, "DIL").equals("3")) {
            strLanguage = "de";
            strCountry = "DE";
            Variables.LANGUAGE = "&Lang=3";
        } else if (mySharedPreferences.loadPreferences(context, "DIL").equals("4")) {
            strLanguage = "ru";
            strCountry = "RU";
            Variables.LANGUAGE = "&Lang=4";
        } else if (mySharedPreferences.loadPreferences(context, "DIL").equals("10")) {
            strLanguage = "cs";
            strCountry = "CZ";
            Variables.LANGUAGE = "&Lang=10";
        } else if (mySharedPreferences.loadPreferences(context, "DIL").equals("11")) {
            strLanguage = "fa";
            strCountry = "IR";
            Variables.LANGUAGE = "&Lang=11";
        }


        // Locale.setDefault changes the JVM-wide default, so string formatting elsewhere also
        // follows the chosen language, not just resource lookup.
        Locale locale = new Locale(strLanguage, strCountry);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;

        if (Build.VERSION.SDK_INT >= 17) {
            configuration.setLayoutDirection(configuration.locale);
        }

        try {
            Log.d("LANG_SETTING", "Language=" + strLanguage + "  Country=" + strCountry);
        } catch (Exception e) {
            Log.d("LANG_SETTING", "Error:" + e.toString());
        }


        // Update configuration
        context.getResources().updateConfiguration(configuration,
                context.getResources().getDisplayMetrics());
    }


    // Kullanicinin telefonunu arayabilmesi icin hazirlanmis yeni bir activity`e yonlendirilir.
    public static void makeCall(Context context, String phoneNumber) {
        // ACTION_CALL dials without the dialer's confirmation step. It needs the CALL_PHONE
        // permission, and without it startActivity throws a SecurityException.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + phoneNumber));
        context.startActivity(callIntent);
    }

    /**
     * getting Cihazın üretici firmasını ve modelini ekle
     */
    public static String getDeviceModel() {
        // Spaces become underscores so the value fits in a query string. For example, manufacturer
        // "Foo Bar" and model "X 1" give "&DevModel=Foo_Bar_X_1".
        String devModel = "&DevModel=" + Build.MANUFACTURER.replace(" ", "_") + "_" + Build.MODEL.replace(" ", "_");
        return devModel;
    }


    /**
     * Numbers 0 to 11 select a per-agency logo as the view's background. 12 and every other value
     * fall back to nav_header. The method always returns 0, and context is not used.
     */
    public static int setAgencyPicture(Context context, ImageView agencyLogoImageView, int agencyNumber) {
        Log.i("AGENCY_NUMBER", " " + String.valueOf(agencyNumber));
        switch (agencyNumber) {
            case 0:
                agencyLogoImageView.setBackgroundResource(R.drawable.afrdta_afrodita);
                break;
            case 1:
                agencyLogoImageView.setBackgroundResource(R.drawable.bentr_bentour);
                break;
            case 2:
                agencyLogoImageView.setBackgroundResource(R.drawable.rainbw_rainbowtours);
                break;
            case 3:
                agencyLogoImageView.setBackgroundResource(R.drawable.paradi_cyprusparadise);
                break;
            case 4:
                agencyLogoImageView.setBackgroundResource(R.drawable.gnc_gonorthcyprus);
                break;
            case 5:
                agencyLogoImageView.setBackgroundResource(R.drawable.merdir_mercurydirect);
                break;
            case 6:
                agencyLogoImageView.setBackgroundResource(R.drawable.deko_dekotours);
                break;
            case 7:
                agencyLogoImageView.setBackgroundResource(R.drawable.green_greentravel);
                break;
            case 8:
                agencyLogoImageView.setBackgroundResource(R.drawable.orex_orextravel);
                break;
            case 9:
                agencyLogoImageView.setBackgroundResource(R.drawable.tip_tiptravel);
                break;
            case 10:
                agencyLogoImageView.setBackgroundResource(R.drawable.fti_fti_touristik);
                break;
            case 11:
                agencyLogoImageView.setBackgroundResource(R.drawable.kovotr_kovotour);
                break;
            case 12:
                agencyLogoImageView.setBackgroundResource(R.drawable.nav_header);
                break;
            default:
                agencyLogoImageView.setBackgroundResource(R.drawable.nav_header);
                break;
        }
        return 0;
    }


    // Sayfa ziyareti sunucuya bildirilir ve donen LastVisit degeri ReferIx olarak saklanir.
    public static void dealWithPageVisit(final Context context, final String tourName, final String tourIx, final String type) {

        // This outer try only covers creating and starting the task. Failures in the network work
        // happen later on the background thread and are caught inside.
        try {

            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... voids) {
                    // ReferIx takes one of three values. It is the stored value when that is
                    // neither the text "null" nor empty, "-1" when it is, and it stays "0" if
                    // reading it throws.
                    String referIx = "0";

                    try {

                        try {
                            if (!Variables.getReferIx(context).equals("null") && (!Variables.getReferIx(context).equals(null)) && !Variables.getReferIx(context).equals("")) {
                                referIx = Variables.getReferIx(context);
                            } else
                                referIx = "-1";
                        } catch (Exception e) {

                        }


                        // Each visit parameter is URL-encoded as UTF-8, and String.valueOf turns a
                        // null argument into the text "null". TOKEN_ID and LANGUAGE are appended
                        // unencoded, and LANGUAGE already carries its leading "&Lang=".
                        Variables.URL_PAGE_VISIT = "https://pagevisit-api.example/App/PageVisit.aspx?TokenId=" + Variables.TOKEN_ID
                                + Variables.LANGUAGE + "&TourName=" + URLEncoder.encode(String.valueOf(tourName), "UTF-8")
                                + "&TourIx=" + URLEncoder.encode(String.valueOf(tourIx), "UTF-8")
                                + "&Type=" + URLEncoder.encode(String.valueOf(type), "UTF-8")
                                + "&ReferIx=" + URLEncoder.encode(String.valueOf(referIx), "UTF-8");


                        // String.valueOf turns a null response into "null", which then fails JSON
                        // parsing and is logged by the inner catch.
                        String returnJSON = String.valueOf(JSONParser.getJSONFromURL(context, Variables.URL_PAGE_VISIT));
                        Log.i("URL_PAGE_VISIT", Variables.URL_PAGE_VISIT + "\nContext: " + context + "      JSON: " + returnJSON + "      Used ReferIx: " + referIx + "\n--------------------------------------------------------------------------------------------------");


                        JSONObject json_data;
                        // The response must be an object holding a "Table" array, and only its
                        // first row is read. An empty array throws here, so ReferIx is not
                        // updated.
                        JSONArray jsonArray = new JSONObject(returnJSON).getJSONArray("Table");
                        json_data = jsonArray.getJSONObject(0);
                        String LastVisit = "";

                        if (json_data.has("LastVisit")) {
                            LastVisit = json_data.getString("LastVisit");
                        }
                        // The returned LastVisit becomes the ReferIx for the next report, chaining
                        // each visit to the previous one. If the field is absent, "" is stored and
                        // the next call sends "-1".
                        Variables.setReferIx(context, LastVisit);


                    } catch (Exception e) {
                        Log.e("URL_PAGE_VISIT", "EXCEPTION dealWithPageVisit(INSIDE)    " + e.toString());
                    }

                    return null;
                }
            }.execute();

        } catch (Exception e) {
            Log.e("URL_PAGE_VISIT", "EXCEPTION dealWithPageVisit(OUTSIDE)    " + e.toString());
        }
    }

}
