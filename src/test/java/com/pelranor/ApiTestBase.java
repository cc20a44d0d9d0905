package com.pelranor;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelranor.account.Account;
import com.pelranor.account.AccountApiService;
import com.pelranor.api.ApiServiceGenerator;
import com.pelranor.api.AuthManager;
import com.pelranor.api.Session;
import com.pelranor.api.SessionApiService;
import com.pelranor.api.SessionRequestBody;
import com.pelranor.date.Timezone;
import com.pelranor.extensions.SharedPrefs;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import standin.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's code under Robolectric against the API stand-in on 127.0.0.1. Tests reach the
 * stand-in over HTTP only, through the app's own services.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ApiTestBase {
    protected static final String PASSWORD = "secret123";
    private static final AtomicInteger emails = new AtomicInteger();

    @BeforeClass
    public static void startApiServer() {
        if (System.getProperty("pelranor.api.url") == null) {
            System.setProperty("pelranor.api.url", ApiServer.start(0).getBaseUrl());
        }
    }

    /** Every test starts with empty preferences: SharedPrefs keeps the first context it is given. */
    @Before
    public void resetPreferences() throws Exception {
        Field sharedPrefs = SharedPrefs.class.getDeclaredField("sharedPrefs");
        sharedPrefs.setAccessible(true);
        sharedPrefs.set(null, RuntimeEnvironment.getApplication()
                .getSharedPreferences("user_preferences", Context.MODE_PRIVATE));
        Field editor = SharedPrefs.class.getDeclaredField("editor");
        editor.setAccessible(true);
        editor.set(null, null);
        emptyHandOvers();
        // A click on a view that left the screen keeps ButterKnife's static debounce switch off.
        Field clicksEnabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicksEnabled.setAccessible(true);
        clicksEnabled.set(null, true);
    }

    /** Lets the calls this test started answer within it, so that none lands in the next test. */
    @After
    public void finishCalls() throws Exception {
        waitForCalls();
    }

    /** Runs the main looper until every API call the app made has answered. */
    protected static void waitForCalls() throws Exception {
        Field retrofit = ApiServiceGenerator.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) ((Retrofit) retrofit.get(null)).callFactory()).dispatcher();
        waitFor(() -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0);
    }

    /** Screens hand profiles and devices on through static one-slot holders: an earlier test's stay there. */
    private static void emptyHandOvers() throws Exception {
        for (String holder : new String[]{"ui.ProfileActivity", "ui.ProfileAppCompatActivity",
                "mobile.MobileSetupActivity", "mobile.troubleshoot.MobileFixActivity",
                "mobile.troubleshoot.MobileFixDeviceListActivity", "device.DeviceSettingsActivity",
                "chores.ProfileChoreActivity", "chores.ChoreRequestActivity", "monitor.MonitorSetupActivity"}) {
            for (Method get : Class.forName("com.pelranor.parents." + holder + "$DataHolder").getDeclaredMethods()) {
                if (get.getName().startsWith("get") && get.getParameterCount() == 0 && Modifier.isStatic(get.getModifiers())) {
                    get.setAccessible(true);
                    get.invoke(null);
                }
            }
        }
    }

    /** The texts a user sees on the activity's screen, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    protected static String newEmail() {
        return "parent" + emails.incrementAndGet() + "." + System.nanoTime() + "@example.com";
    }

    /** Runs the main looper (its clock 20 ms a step, so layout passes run) until the condition holds, for 10 s at most. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Creates an account on the stand-in and signs in as the app does after sign-up. */
    protected static Session signUp(String email) throws Exception {
        Account account = new Account(email, "Pat", "Smith", PASSWORD, Timezone.DefaultTimezone, true);
        assertTrue(AccountApiService.getInstance().create(account).execute().isSuccessful());
        return signIn(email, PASSWORD);
    }

    protected static Session signIn(String email, String password) throws Exception {
        Session session = SessionApiService.getInstance()
                .create(new SessionRequestBody().withUsername(email).withPassword(password))
                .execute().body();
        AuthManager.getInstance().setSession(session);
        return session;
    }
}
