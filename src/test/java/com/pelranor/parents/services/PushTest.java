/*
 * Exercises the app's push messaging under Robolectric against the API server that ApiTestBase
 * provides. It covers token registration through the registration intent service and token refresh
 * through the Instance ID listener. It also covers GCM broadcasts reaching the listener service,
 * which posts a notification that opens a screen when tapped. The helpers drive Android components
 * by hand: the shadow application queues every started service and activity, and each helper pops
 * the next one, asserts its class and runs it, so calls must follow the order in which the app
 * starts things. The push helper clears all notifications after reading one, so each push in a
 * test is checked on its own.
 */
package com.pelranor.parents.services;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.pelranor.ApiTestBase;
import com.pelranor.api.AuthManager;
import com.pelranor.appInfo.AppInfo;
import com.pelranor.appInfo.AppInfoApiService;
import com.pelranor.appInfo.AppRegistrar;
import com.pelranor.parents.LaunchActivity;
import com.pelranor.parents.R;
import com.pelranor.parents.account.LoginActivity;
import com.pelranor.parents.chores.ChoreRequestActivity;
import com.pelranor.parents.mobile.MobileContinueActivity;
import com.pelranor.parents.mobile.troubleshoot.MobileFixDeviceIntroActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static com.pelranor.parents.account.Screens.start;
import static com.pelranor.parents.account.Screens.started;
import static com.pelranor.parents.account.Screens.tap;
import static com.pelranor.parents.account.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends ApiTestBase {
    /**
     * The GCM receive action; push() broadcasts with it and asserts that the service started in
     * response carries the same action.
     */
    private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the service that the app asked to start last, as the system would. */
    private static void runStartedService(Class<?> expected) {
        // getNextStartedService removes the intent from the shadow's queue, so each call consumes
        // one start, and a call with nothing queued fails on the null check.
        Intent intent = shadowOf(app()).getNextStartedService();
        assertNotNull("no service started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // handleIntent runs the service's onHandleIntent on the calling thread; values the service
        // sets later are still awaited with waitFor by the tests.
        Robolectric.buildIntentService(RegistrationIntentService.class, intent).create().handleIntent();
    }

    /** The GCM token on the stand-in's record of this app, as JSON text. */
    private static String tokenOnRecord() throws Exception {
        // Reads the app record back from the server by the registered id, so the comparison shows
        // that the token reached the server and not only the local registrar.
        AppInfo app = AppInfoApiService.getInstance().retrieve(AppRegistrar.getInstance().getAppId()).execute().body();
        // The Android config is turned into a JSON tree and its GcmToken field is read as text.
        return new Gson().toJsonTree(app.getAndroidConfig()).getAsJsonObject().get("GcmToken").getAsString();
    }

    @Test
    public void aSignedInAppSendsItsTokenAndARefreshedOne() throws Exception {
        // Signing up before launch gives the app an account, so launch registers the app; its id
        // turns positive only once that has happened, and only then is the registration service
        // popped and run.
        signUp(newEmail());
        Robolectric.buildActivity(LaunchActivity.class).setup();
        waitFor(() -> AppRegistrar.getInstance().getAppId() > 0);
        runStartedService(RegistrationIntentService.class);
        waitFor(() -> AppRegistrar.getInstance().getGcmToken() != null);
        String token = AppRegistrar.getInstance().getGcmToken();
        // Equality shows the service sent the server the same token it keeps locally.
        assertEquals(token, tokenOnRecord());

        // Instance ID hands out a new token and tells the app so.
        app().getSharedPreferences("gms_instance_id", Context.MODE_PRIVATE).edit().clear().commit();
        // startCommand(0, 1) delivers the refresh intent with flags 0 and start id 1; the listener
        // is expected to start the registration service again, which is popped and run on the next
        // line.
        Robolectric.buildService(GcmIdListenerService.class, new Intent("com.google.android.gms.iid.InstanceID"))
                .create().startCommand(0, 1);
        runStartedService(RegistrationIntentService.class);
        // Waits until the registrar holds a token other than the first before comparing it with
        // the server's record.
        waitFor(() -> !token.equals(AppRegistrar.getInstance().getGcmToken()));
        assertEquals(AppRegistrar.getInstance().getGcmToken(), tokenOnRecord());
    }

    @Test
    public void aSignedOutAppKeepsItsTokenUntilSignInRegistersIt() throws Exception {
        String email = newEmail();
        signUp(email);
        // After logout the account exists on the server but no session is signed in, so launch
        // cannot register an app record.
        AuthManager.getInstance().logOut();

        Robolectric.buildActivity(LaunchActivity.class).setup();
        runStartedService(RegistrationIntentService.class);
        String token = AppRegistrar.getInstance().getGcmToken();
        assertNotNull(token);
        // An app id of 0 means no app record exists yet, although a token was already fetched and
        // kept locally.
        assertEquals(0, AppRegistrar.getInstance().getAppId());

        LoginActivity login = start(LoginActivity.getActivityIntent(app()));
        type(login, R.id.email_address_edit, email);
        type(login, R.id.password_edit, PASSWORD);
        tap(login, R.id.sign_in_button);
        // started(login) shows the login screen moved on; a positive app id shows sign-in
        // registered the app, and the check below proves the token obtained while signed out is
        // the one stored.
        waitFor(() -> started(login) && AppRegistrar.getInstance().getAppId() > 0);
        assertEquals(token, tokenOnRecord());
    }

    /** Delivers a message as GCM does: a broadcast to the app's GcmReceiver, which starts the listener. */
    private static Notification push(String data, String title, String text) {
        // The category is the app's package name so the broadcast matches the app's own receiver;
        // each extra is only put when its argument is non-null, so tests can send messages missing
        // a field.
        Intent message = new Intent(RECEIVE).addCategory(app().getPackageName()).putExtra("from", "12345");
        if (data != null) message.putExtra("data", data);
        if (title != null) message.putExtra("title", title);
        if (text != null) message.putExtra("text", text);
        app().sendBroadcast(message);
        // The receiver may start the listener after the broadcast returns, so this waits until a
        // started service is queued before popping it.
        waitFor(() -> shadowOf(app()).peekNextStartedService() != null);
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(RECEIVE, service.getAction());
        // Resolving through the package manager checks that the manifest routes the receive action
        // to PushNotificationListenerService, not merely that some intent was started.
        String listener = app().getPackageManager().resolveService(service, 0).serviceInfo.name;
        assertEquals(PushNotificationListenerService.class.getName(), listener);
        Robolectric.buildService(PushNotificationListenerService.class, service).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 0 is read, giving null when the listener posted nothing; cancelAll then
        // empties the manager so the next push is judged on its own.
        Notification shown = shadowOf(nm).getNotification(0);
        nm.cancelAll();
        return shown;
    }

    /** Taps the notification and returns the screen it opens. */
    private static Intent tapOn(Notification notification, Class<?> expected) throws Exception {
        // Sending the content PendingIntent starts its activity, which the shadow records as the
        // next started activity.
        notification.contentIntent.send();
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(expected.getName(), opened.getComponent().getClassName());
        return opened;
    }

    @Test
    public void eachRequestTypeOpensItsScreenForTheItem() throws Exception {
        // The data extra is a JSON object with requestType and itemId; itemId is JSON text, yet
        // the screen receives it as a long extra, so "41" arrives as 41.
        Notification chore = push("{\"requestType\":\"chore-request\",\"itemId\":\"41\"}", "Chore done", "Sam finished a chore");
        assertEquals("Chore done", chore.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Sam finished a chore", chore.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent choreScreen = tapOn(chore, ChoreRequestActivity.class);
        assertEquals(41, choreScreen.getLongExtra("ChoreRequestActivity.ChoreRequestId", 0));
        // The chore screen is opened with FLAG_ACTIVITY_SINGLE_TOP set.
        assertTrue((choreScreen.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);

        Intent setup = tapOn(push("{\"requestType\":\"continue-setup\",\"itemId\":\"42\"}", "Finish setup", null),
                MobileContinueActivity.class);
        assertEquals(42, setup.getLongExtra("item_id", 0));
        // Even with both title and text null the message still posts a notification that opens its
        // screen.
        Intent fix = tapOn(push("{\"requestType\":\"device-troubleshoot\",\"itemId\":\"43\"}", null, null),
                MobileFixDeviceIntroActivity.class);
        assertEquals(43, fix.getLongExtra("MobileFixDeviceIntroActivity.DeviceId", 0));
    }

    @Test
    public void textsFallBackAndOtherMessagesShowNothing() {
        Notification untitled = push("{\"requestType\":\"continue-setup\",\"itemId\":\"7\"}", null, null);
        String appName = app().getString(R.string.app_name);
        // With neither title nor text, both fall back to the app name; the next push shows that
        // with only a title, the text repeats that title.
        assertEquals(appName, untitled.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(appName, untitled.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Notification titled = push("{\"requestType\":\"continue-setup\",\"itemId\":\"7\"}", "Hello", null);
        assertEquals("Hello", titled.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // An unknown requestType, a missing itemId or a missing data extra each post no
        // notification, so push returns null.
        assertNull(push("{\"requestType\":\"birthday\",\"itemId\":\"7\"}", "Hi", "there"));
        assertNull(push("{\"requestType\":\"chore-request\"}", "Hi", "there"));
        assertNull(push(null, "Hi", "there"));
    }
}
