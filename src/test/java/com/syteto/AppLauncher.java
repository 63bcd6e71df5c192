package com.syteto;

import android.app.Activity;

import com.syteto.login.LoginActivity;
import com.syteto.login.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The start command (see README): launches the app's launcher screen in Robolectric against the
 * stand-in backend, lets the splash's 1000 ms pass and prints the screen it reaches.
 */
public class AppLauncher extends AppTestCase {

    @Test
    public void start() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        Activity screen = follow(splash, LoginActivity.class);
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : visibleTexts(screen)) {
            System.out.println("  " + text);
        }
    }
}
