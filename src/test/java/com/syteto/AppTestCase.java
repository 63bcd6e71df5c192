package com.syteto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import backend.Backend;
import tools.MySharedPreferences;
import tools.Variables;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in backend: starts the backend once, gives
 * every test fresh backend data and the app's static state as it was when first loaded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private static final Map<Field, Object> PRISTINE = new HashMap<>();

    /** Classes whose static fields carry state from one screen to the next. */
    protected static final List<Class<?>> STATIC_STATE = new ArrayList<>();

    static {
        STATIC_STATE.add(Variables.class);
    }

    private Set<Thread> threadsBefore;

    @Before
    public void startBackendAndResetState() throws Exception {
        Backend.start();
        Backend.reset();
        threadsBefore = new HashSet<>(Thread.getAllStackTraces().keySet());
        for (Class<?> type : STATIC_STATE) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                    continue;
                }
                field.setAccessible(true);
                if (!PRISTINE.containsKey(field)) {
                    PRISTINE.put(field, field.get(null));
                } else {
                    field.set(null, PRISTINE.get(field));
                }
            }
        }
        // The splash stores the start time that GetTokens measures the token's age from.
        Calendar now = Calendar.getInstance();
        new MySharedPreferences().savePreferences(context(), "FIRST TIME", now.get(Calendar.YEAR) + "."
                + now.get(Calendar.MONTH) + "." + now.get(Calendar.DAY_OF_MONTH) + "."
                + now.get(Calendar.HOUR) + "." + now.get(Calendar.MINUTE));
    }

    /**
     * Lets the test's background work (AsyncTasks and the screens' own threads) end within it and
     * hand its results to the main looper, so none of it lands in the next test; then checks that
     * none of the test's plain-http requests carried a token.
     */
    @After
    public void finishBackgroundWork() {
        ThreadPoolExecutor executor = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor("background work", () -> executor.getActiveCount() == 0 && executor.getQueue().isEmpty()
                && Thread.getAllStackTraces().keySet().stream().noneMatch(
                        thread -> thread.getName().startsWith("Thread-") && !threadsBefore.contains(thread)));
        ShadowLooper.idleMainLooper();
        // No screen sends a token in clear: token requests go over https.
        for (String request : Backend.plainRequests()) {
            assertFalse("token sent over plain http: " + request, request.contains("TokenId=") || request.contains("Token="));
        }
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores a family member as the selection screen does, so the app asks for that member's token. */
    protected void signInAs(String musNo, String name, String family, String voucher) {
        MySharedPreferences preferences = new MySharedPreferences();
        preferences.savePreferences(context(), "MUS NO", musNo);
        preferences.savePreferences(context(), "KULLANICI ADI", name);
        preferences.savePreferences(context(), "Family", family);
        preferences.savePreferences(context(), "Voucher", voucher);
        Variables.MUS_NO = musNo;
    }

    /** Takes the device off the network, as Tools.checkInternetConnection sees it. */
    protected void goOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
    }

    /** Runs the main looper until the condition holds, letting background work finish. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Waits for the activity to start another screen and launches that screen with the same intent. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent[] next = new Intent[1];
        waitFor(expected.getSimpleName() + " to start", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertTrue("started " + next[0].getComponent(), next[0].getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, next[0]).setup().get();
    }

    /** The texts of every shown TextView under the activity's content; an empty field gives its hint. */
    protected static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.findViewById(android.R.id.content), texts);
        return texts;
    }

    protected static void collectTexts(View view, List<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text == null || text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
