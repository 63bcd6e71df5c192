/*
 * Checks that a push token handed to MyFirebaseInstanceIDService becomes the DeviceId the backend
 * receives, both in the device record and in the welcome, once a member signs in through the login
 * screens. The token is delivered before signing in.
 */
package com.syteto.tusba.services;

import com.syteto.AppTestCase;
import com.syteto.login.LoginActivity;
import com.syteto.login.LoginActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Backend;

import static com.syteto.kullanicilar.KullaniciSecimActivityTest.signInThroughScreens;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyFirebaseInstanceIDServiceTest extends AppTestCase {

    @Test
    public void pushTokenIsSentAsDeviceIdWhenAMemberSignsIn() throws Exception {
        LoginActivity login = LoginActivityTest.openApp();
        // Opening the app starts the token service, and getNextStartedService removes that start
        // from the shadow's queue.
        assertEquals(MyFirebaseInstanceIDService.class.getName(),
                shadowOf(login).getNextStartedService().getComponent().getClassName());
        // The push service hands the new token in as Firebase would.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onNewToken("push-token-7");
        signInThroughScreens(login, "Yilmaz", "V12345", 0);
        waitFor("the welcome", () -> Backend.state().optJSONArray("welcomes").length() > 0);
        // Reads state under the same Backend.class lock that these tests take when they write it.
        synchronized (Backend.class) {
            assertEquals("push-token-7", Backend.state().getJSONArray("devices").getJSONObject(0).getString("DeviceId"));
            assertEquals("push-token-7", Backend.state().getJSONArray("welcomes").getJSONObject(0).getString("DeviceId"));
        }
    }
}
