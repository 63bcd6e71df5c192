/*
 * Shows the splash layout and stores the screen size in Variables. On first use it picks a
 * language code and locale from the device country, and it saves the start time in preferences.
 * After a one-second delay it opens LoginActivity and finishes itself.
 */
package com.syteto.login;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;

import com.syteto.tusba.R;

import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import tools.MySharedPreferences;
import tools.Variables;

public class SplashActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_splash);

        /** DETERMINE SCREEN WIDTH AND HEIGHT **/
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // Display.getSize needs API 13; older versions store fixed values instead of measured
        // ones.
        if(Build.VERSION.SDK_INT >= 13) {
            display.getSize(size);
            Variables.SCREEN_WIDTH = size.x;
            Variables.SCREEN_HEIGHT = size.y;
        }else{
            Variables.SCREEN_WIDTH = 110;
            Variables.SCREEN_HEIGHT = 110;
        }



        /** IF LANGUAGE IS FIRST TIME USED, SET DEFAULT FOR THE COUNTRY OF USE **/
        MySharedPreferences mySharedPreferences = new MySharedPreferences();
        // The string "null" means no language has been saved yet; once a code is stored, this
        // block is skipped on later launches.
        if(mySharedPreferences.loadPreferences(this,"DIL").equals("null"))
        {
            String strLocaleCountry = getResources().getConfiguration().locale.getCountry();
            if(strLocaleCountry.equals("TR")){
                restartActivity("1","tr","TR");
            }
            else if(strLocaleCountry.equals("EN") | strLocaleCountry.equals("US")){
                restartActivity("2","en","US");
            }
            else if(strLocaleCountry.equals("DE")){
                restartActivity("3","de","DE");
            }
            else if(strLocaleCountry.equals("RU")){
                restartActivity("4","ru","RU");
            }
            else if(strLocaleCountry.equals("CZ")){
                restartActivity("10","cs","CZ");
            }
            else if(strLocaleCountry.equals("IR")){
                restartActivity("11","fa","IR");
            }
            else{
                restartActivity("2","en","US");
            }
        }


        setAgencyPictureNumber();
        saveStartTime();
        // Posted on the main thread's Looper, so the switch to LoginActivity happens after
        // onCreate returns, about 1000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        },1000);
    }




    /**
     * Saves the language code under "DIL", sets the JVM default locale and updates the base
     * context's resource configuration in place; nothing here recreates the activity.
     */
    private void restartActivity(String strLanguageNumber, String strLanguageName, String strLanguageCountry){
        MySharedPreferences mySharedPreferences = new MySharedPreferences();
        Configuration config = new Configuration();

        mySharedPreferences.savePreferences(this,"DIL",strLanguageNumber);
        Locale locale = new Locale(strLanguageName, strLanguageCountry);
        Locale.setDefault(locale);
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

    }


    private void setAgencyPictureNumber(){
        Random randomGenerator = new Random();
        randomGenerator.nextInt(12);
    }


    // SAVE THE APP START TIME INTO SHARED PREFERENCES
    private void saveStartTime(){
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int date = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from zero and HOUR uses the 12-hour clock. For example, 14:05 in
        // March is stored with month 2 and hour 2, giving a string ending in ".2.", then the day,
        // ".2.5".
        int hour = calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        String strSaveTime = year+"."+month+"."+date+"."+hour+"."+minute;
        // Overwrites "FIRST TIME" on every launch, so the key always holds the latest start.
        new MySharedPreferences().savePreferences(this,"FIRST TIME",strSaveTime);
    }

}
