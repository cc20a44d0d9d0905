/*
 * Robolectric tests for connecting a child's mobile device and for the troubleshooting screens
 * reached from the dashboard or a push. The tests reuse DeviceManageTest's static helpers for
 * accounts, devices and navigation. Screens that broadcast and poll over UDP are built through
 * startUdp and tracked in udpScreens, so pause() and the @After method can stop them. A KidDevice
 * started by startKid talks to the API at the URL in a system property and plays the child's side.
 * Because those screens run on timers, waitTicking, tick and nextTicking advance the main looper's
 * clock while they wait.
 */
package com.pelranor.parents.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.pelranor.ApiTestBase;
import com.pelranor.account.AccountApiService;
import com.pelranor.appInfo.AppInfo;
import com.pelranor.device.Device;
import com.pelranor.device.DeviceApiService;
import com.pelranor.extensions.JsonDateTimeSerializer;
import com.pelranor.extensions.SharedPrefs;
import com.pelranor.parents.R;
import com.pelranor.parents.dashboard.DashboardActivity;
import com.pelranor.parents.mobile.troubleshoot.*;
import com.pelranor.parents.device.ProfileDeviceListActivity;
import com.pelranor.parents.profile.ProfileSetupSuccessActivity;
import com.pelranor.parents.profile.TipVideoActivity;
import com.pelranor.parents.services.PushNotificationListenerService;
import com.pelranor.profile.Profile;
import com.pelranor.profile.ProfileApiService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.KidDevice;

import static com.pelranor.parents.device.DeviceManageTest.accountId;
import static com.pelranor.parents.device.DeviceManageTest.addTo;
import static com.pelranor.parents.device.DeviceManageTest.app;
import static com.pelranor.parents.device.DeviceManageTest.click;
import static com.pelranor.parents.device.DeviceManageTest.deviceIds;
import static com.pelranor.parents.device.DeviceManageTest.newChild;
import static com.pelranor.parents.device.DeviceManageTest.newDevice;
import static com.pelranor.parents.device.DeviceManageTest.next;
import static com.pelranor.parents.device.DeviceManageTest.readDevice;
import static com.pelranor.parents.device.DeviceManageTest.readProfile;
import static com.pelranor.parents.device.DeviceManageTest.start;
import static com.pelranor.parents.device.DeviceManageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MobileSetupTest extends ApiTestBase {

    /**
     * Controllers of screens whose UDP timers are still running; stopping them after each test
     * keeps one test's broadcasts out of the next.
     */
    private final List<ActivityController<?>> udpScreens = new ArrayList<>();
    private KidDevice kid;
    private ActivityController<DashboardActivity> dashboard;

    @BeforeClass
    public static void broadcastToThisMachine() {
        // Set once before any test, so setup screens broadcast to the loopback address, where the
        // KidDevice receives them.
        System.setProperty("pelranor.udp.broadcast", "127.0.0.1");
    }

    @After
    public void stopBroadcastsAndKid() throws Exception {
        // Stops every tracked UDP screen first, then the kid device, then the dashboard if a test
        // opened one.
        for (ActivityController<?> screen : udpScreens) {
            screen.pause().stop();
        }
        if (kid != null) {
            kid.stop();
        }
        if (dashboard != null) {
            dashboard.pause().stop();
        }
    }

    /** Runs the main looper with its clock moving: the UDP screens send and poll on timers. */
    static void waitTicking(BooleanSupplier condition) {
        waitFor(() -> {
            // Every evaluation of the condition first moves the looper's clock forward 100 ms and
            // runs what falls due, so timer-driven sends and polls keep happening while the test
            // waits.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Lets the UDP screens send and poll for that many of their seconds. */
    static void tick(int seconds) {
        // The counter lives in an array because the lambda can only capture an effectively final
        // variable.
        int[] steps = {0};
        // Each evaluation advances 100 ms, so tick(3) becomes true on its 31st evaluation, when
        // steps[0] is 30, after 3.1 s of looper time.
        waitTicking(() -> steps[0]++ >= seconds * 10);
    }

    static Intent nextTicking(Activity activity, Class<?> expected) {
        // The next screen is started from a timer-driven poll, so the wait must keep the clock
        // moving; next() then consumes the intent and checks its class.
        waitTicking(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return next(activity, expected);
    }

    <T extends Activity> T startUdp(Class<T> screen, Intent intent) {
        // setup() runs the screen to resumed, which starts its timers, and the controller is kept
        // so that it can be stopped later.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        udpScreens.add(controller);
        return controller.get();
    }

    void pause(Activity udpScreen) {
        // pause().stop() returns its controller, which is never null, so the condition is true
        // exactly for the controller holding that screen; only that one is stopped and dropped
        // from the list.
        udpScreens.removeIf(screen -> screen.get() == udpScreen && screen.pause().stop() != null);
    }

    Activity waitScreen(Profile profile, Device.SetupType type, Device device, DateTime started, String key) {
        // Opens the waiting screen in device-setup mode with the given setup start time and key,
        // either of which may be null, as the waiting-screen test passes them.
        return startUdp(MobileConnectWaitActivity.class, MobileConnectWaitActivity.getActivityIntent(
                app(), MobileSetupActivity.Mode.DeviceSetup, type, profile, device, started, key));
    }

    void startKid() {
        // The kid device is pointed at the same API base URL the app uses, taken from a system
        // property.
        kid = KidDevice.start(System.getProperty("pelranor.api.url"));
    }

    static boolean hasActiveKidsApp(long deviceId) {
        try {
            // Checked exceptions are wrapped because this method is called inside BooleanSupplier
            // lambdas, which cannot throw them.
            return readDevice(deviceId).getApplications().stream().anyMatch(app -> app.getState() == AppInfo.State.Active);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A device of the profile whose stored state (e.g. DeviceManagement, Activity) is the JSON given. */
    static Device troubledDevice(String name, Device.SetupType type, Profile profile, String state) throws Exception {
        // The DateTime adapter makes the device's date fields serialise in the form the JSON
        // overlay and the server use.
        Gson gson = new GsonBuilder().registerTypeAdapter(DateTime.class, new JsonDateTimeSerializer()).create();
        JsonObject json = gson.toJsonTree(new Device(accountId(), name, type, Device.State.Active)).getAsJsonObject();
        // Each top-level key of the state JSON replaces or adds that key on the device JSON; for
        // example REMOVED sets DeviceManagement to a Status of Removed.
        gson.fromJson(state, JsonObject.class).entrySet().forEach(entry -> json.add(entry.getKey(), entry.getValue()));
        // The merged JSON is turned back into a Device, created on the server, and then added to
        // the profile with addTo.
        return addTo(profile, DeviceApiService.getInstance().create(gson.fromJson(json, Device.class)).execute().body());
    }

    static final String REMOVED = "{\"DeviceManagement\":{\"Status\":\"Removed\"}}";

    static String silentSince(int days) {
        // Builds an Activity.LastReported timestamp the given number of days in the past, using
        // DateTime's default string form.
        return "{\"Activity\":{\"LastReported\":\"" + new DateTime().minusDays(days) + "\"}}";
    }

    /** Opens the dashboard and taps its device warning, once it shows that text. */
    private Activity tapDeviceWarning(String warning) {
        // The controller is kept in a field so that the @After method can stop the dashboard.
        dashboard = Robolectric.buildActivity(DashboardActivity.class, DashboardActivity.getActivityIntent(app(), false)).setup();
        // One second of looper time lets the dashboard's loading run before its rows are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = dashboard.get().findViewById(R.id.list_view);
        View[] row = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView description = list.getChildAt(i).findViewById(R.id.description_text);
                // Keeps the last row whose description equals the warning exactly; rows without a
                // description view are skipped.
                row[0] = description != null && description.getText().toString().equals(warning) ? list.getChildAt(i) : row[0];
            }
            return row[0] != null;
        });
        click(row[0]);
        return dashboard.get();
    }

    /** Continue setup → tips → nearby → tablet: the download link, then the kid's tablet connects while the app waits. */
    @Test
    public void connectAnAndroidTabletWithTheDownloadLink() throws Exception {
        signUp(newEmail());
        Profile kim = newChild("Kim");

        Activity continueScreen = start(MobileContinueActivity.getActivityIntent(
                app(), readProfile(kim.getId())));
        assertEquals("Would you like to continue setting up Kim's mobile device?", text(continueScreen, R.id.title_text));
        click(continueScreen, R.id.continue_button);
        Activity tips = start(next(continueScreen, TipVideoActivity.class));
        click(tips, R.id.continue_button);
        Activity nearby = start(next(tips, MobileNearbyActivity.class));
        click(nearby, R.id.yes_button);
        Activity select = start(next(nearby, MobileSelectActivity.class));
        assertEquals("Which kind of device do you want to connect to her profile?", text(select, R.id.title_text));
        click(select, R.id.android_tablet_button);
        // Tapping the tablet type creates the device on the server before the download screen
        // opens, which the next lines check.
        Intent toDownload = next(select, MobileDownloadActivity.class);

        List<Device> devices = readProfile(kim.getId()).getDevices();
        Device tablet = devices.get(0);
        // Exactly one device exists, so devices.get(0) is the new tablet.
        assertEquals(1, devices.size());

        // The download screen is started through startUdp because it uses the UDP timers and must
        // be stopped later.
        Activity download = startUdp(MobileDownloadActivity.class, toDownload);
        assertEquals("Install the pelraNor kids app on Kim's Android Tablet", text(download, R.id.title_text));
        // Waits, with the clock moving, until the shown link is the loopback address, a port, /s/
        // and six letters from the listed set.
        waitTicking(() -> text(download, R.id.url_text).matches("127\\.0\\.0\\.1:\\d+/s/[abcdefghkmnprstvwxyz]{6}"));
        click(download, R.id.continue_button);
        Intent toWait = next(download, MobileConnectWaitActivity.class);
        // The download screen is stopped before the waiting screen starts, so only one screen
        // broadcasts at a time.
        pause(download);
        // Before the kid device starts, the tablet has no active kids app.
        assertFalse(hasActiveKidsApp(tablet.getId()));

        Activity waiting = startUdp(MobileConnectWaitActivity.class, toWait);
        assertEquals("Waiting for her device to connect…", text(waiting, R.id.title_text));
        // The kid device starts only once the waiting screen is up, so the connection is made
        // during this setup.
        startKid();
        Activity success = start(nextTicking(waiting, MobileConnectSuccessActivity.class));
        assertTrue(hasActiveKidsApp(tablet.getId()));
        assertEquals("Kim's Android Tablet is now connected to pelraNor.", text(success, R.id.description_text));
        click(success, R.id.continue_button);
        next(success, DashboardActivity.class);
    }

    /** From a profile's device list: an iPhone gets the setup link by text message and enrolls. */
    @Test
    public void connectAnIPhoneByTextMessage() throws Exception {
        signUp(newEmail());
        Profile kim = newChild("Kim");

        Activity list = start(ProfileDeviceListActivity.getActivityIntent(
                app(), readProfile(kim.getId())));
        click(list, R.id.add_button);
        Activity nearby = start(next(list, MobileNearbyActivity.class));
        click(nearby, R.id.yes_button);
        Activity select = start(next(nearby, MobileSelectActivity.class));
        click(select, R.id.iphone_button);
        Activity sms = start(next(select, MobileSmsSetupActivity.class));
        // Choosing the iPhone creates a device in kim's profile before the message screen opens.
        Device iphone = readProfile(kim.getId()).getDevices().get(0);
        assertEquals("Kim's iPhone", iphone.getName());
        assertTrue(text(sms, R.id.description_text).contains("Send it to Kim's phone"));

        // The screen stores the device's activation key in shared preferences under
        // DeviceAuthCode_, the profile id and the device id; the test waits for it to be written.
        String stored = "DeviceAuthCode_" + kim.getId() + "_" + iphone.getId();
        waitFor(() -> !SharedPrefs.getInstance().getString(stored, "").isEmpty());
        String key = SharedPrefs.getInstance().getString(stored, "");
        click(sms, R.id.continue_button);
        // Continue opens the messaging app with an sms: intent whose body carries the activation
        // link ending in the stored key.
        Intent message = shadowOf(sms).getNextStartedActivity();
        assertEquals("sms:", message.getData().toString());
        assertEquals("Tap this link to set up pelraNor on this phone: https://kids.sample-service.example/activate/" + key,
                message.getStringExtra("sms_body"));
        // Handing RESULT_OK back as if the messaging app returned is what moves the screen on to
        // the waiting screen.
        shadowOf(sms).receiveResult(message, Activity.RESULT_OK, null);

        Activity waiting = startUdp(MobileConnectWaitActivity.class, next(sms, MobileConnectWaitActivity.class));
        // Before the kid device runs, the iPhone has no device-management data.
        assertNull(readDevice(iphone.getId()).getDeviceManagement());
        startKid();
        Activity success = start(nextTicking(waiting, MobileConnectSuccessActivity.class));
        assertTrue(readDevice(iphone.getId()).isEnrolledMDM());
        click(success, R.id.continue_button);
        next(success, ProfileDeviceListActivity.class);
    }

    /** Not now, a Kindle, or no mobile device at all: each way out of the account-setup flow. */
    @Test
    public void setUpLaterOrWithoutAMobileDevice() throws Exception {
        signUp(newEmail());
        Profile kim = newChild("Kim");

        Activity nearby = start(MobileNearbyActivity.getActivityIntent(app(),
                MobileSetupActivity.Mode.AccountSetup, readProfile(kim.getId())));
        // No on the nearby screen goes to the set-up-later screen; the nearby screen stays open,
        // and the test uses it again below.
        click(nearby, R.id.no_button);
        Activity later = start(next(nearby, MobileSetupLaterActivity.class));
        assertEquals("Connect Kim's device later", text(later, R.id.title_text));
        click(later, R.id.continue_button);
        next(later, ProfileSetupSuccessActivity.class);

        click(nearby, R.id.yes_button);
        Activity select = start(next(nearby, MobileSelectActivity.class));
        click(select, R.id.kindle_button);
        Activity kindle = start(next(select, MobileKindleActivity.class));
        click(kindle, R.id.continue_button);
        // The kindle screen finishes itself on continue instead of starting another screen.
        assertTrue(kindle.isFinishing());

        // The select screen's continue button offers the no-device way out; taking it marks device
        // setup complete with no devices.
        assertEquals("She doesn't have a mobile device", text(select, R.id.continue_button));
        click(select, R.id.continue_button);
        next(select, ProfileSetupSuccessActivity.class);
        assertTrue(readProfile(kim.getId()).getIsDeviceSetupComplete());
        assertTrue(readProfile(kim.getId()).getDevices().isEmpty());
    }

    /** Adding the device fails (her profile was removed meanwhile): the alert, and notifications are unmuted again. */
    @Test
    public void failedDeviceAddUnmutesNotifications() throws Exception {
        signUp(newEmail());
        Profile kim = newChild("Kim");
        Activity select = start(MobileSelectActivity.getActivityIntent(app(),
                MobileSetupActivity.Mode.ChildSetup, readProfile(kim.getId()), true));
        // Deleting the profile before the tap makes adding the device fail.
        assertTrue(ProfileApiService.getInstance().delete(kim.getId()).execute().isSuccessful());
        click(select, R.id.android_tablet_button);
        waitFor(() -> select.getString(R.string.unable_to_add_device).equals(ShadowToast.getTextOfLatestToast()));
        waitForCalls();
        // After the failure the account's device notifications are read back as not muted.
        assertFalse(AccountApiService.getInstance().get(accountId()).execute().body().isDeviceNotificationsMuted());
        // A failed add leaves the select screen where it is and starts nothing.
        assertNull(shadowOf(select).peekNextStartedActivity());
    }

    /** A setup screen opened without a device type names an unnamed device generically. */
    @Test
    public void setupWithoutATypeNamesTheDeviceGenerically() throws Exception {
        signUp(newEmail());
        Profile kim = readProfile(newChild("Kim").getId());
        // An empty device name together with a null type passed to the screen makes the title use
        // a generic device name.
        Device unnamed = newDevice("", Device.SetupType.AndroidTablet, kim);
        Activity download = startUdp(MobileDownloadActivity.class, MobileDownloadActivity.getActivityIntent(
                app(), MobileSetupActivity.Mode.DeviceSetup, null, kim, unnamed, null, null));
        assertEquals("Install the pelraNor kids app on Kim's Device", text(download, R.id.title_text));
    }

    /** An activation code that arrives after the screen stopped (left as soon as it opened) starts no broadcast until it is back. */
    @Test
    public void codeArrivingAfterTheScreenStoppedWaitsForItsReturn() throws Exception {
        signUp(newEmail());
        Profile kim = readProfile(newChild("Kim").getId());
        Device tablet = newDevice("Kim's Tablet", Device.SetupType.AndroidTablet, kim);
        startKid();
        ActivityController<MobileConnectWaitActivity> waiting = Robolectric.buildActivity(MobileConnectWaitActivity.class,
                MobileConnectWaitActivity.getActivityIntent(app(), MobileSetupActivity.Mode.DeviceSetup,
                        Device.SetupType.AndroidTablet, kim, tablet, null, null)).create().start().stop();
        tick(3);
        // Three seconds with the screen stopped bring no connection, showing that no broadcast
        // went out.
        assertFalse(hasActiveKidsApp(tablet.getId()));
        // Resuming starts the broadcast, and the controller is tracked so that the @After method
        // stops it.
        udpScreens.add(waiting.start().resume());
        nextTicking(waiting.get(), MobileConnectSuccessActivity.class);
    }

    /**
     * The waiting screen moves on only for this device's kids app started since the setup began
     * (Android) or for an enrolled Apple device; a key nobody issued changes nothing.
     */
    @Test
    public void waitingScreenMovesOnOnlyForThisSetupsConnection() throws Exception {
        signUp(newEmail());
        Profile kim = readProfile(newChild("Kim").getId());
        Device tablet = newDevice("Kim's Tablet", Device.SetupType.AndroidTablet, kim);
        Device ipad = newDevice("Kim's iPad", Device.SetupType.iPad, kim);
        startKid();

        // A key nobody issued: the screen does not move on, and the tablet gets no applications.
        Activity unknownKey = waitScreen(kim, Device.SetupType.AndroidTablet, tablet, null, "zzzzzz");
        tick(3);
        assertNull(shadowOf(unknownKey).peekNextStartedActivity());
        assertTrue(readDevice(tablet.getId()).getApplications().isEmpty());
        pause(unknownKey);

        // A setup start an hour in the future makes the kids app's start count as earlier than the
        // setup, so the screen must not move on even after the app becomes active.
        Activity laterSetup = waitScreen(kim, Device.SetupType.AndroidTablet, tablet, new DateTime().plusHours(1), null);
        waitTicking(() -> hasActiveKidsApp(tablet.getId()));
        tick(3);
        assertNull(shadowOf(laterSetup).peekNextStartedActivity());
        pause(laterSetup);

        // With no start time and no key, the screen moves on once this tablet's kids app is
        // active.
        Activity thisSetup = waitScreen(kim, Device.SetupType.AndroidTablet, tablet, null, null);
        nextTicking(thisSetup, MobileConnectSuccessActivity.class);
        pause(thisSetup);

        // An Apple device moves the screen on by enrolling, with no applications recorded.
        Activity apple = waitScreen(kim, Device.SetupType.iPad, ipad, null, null);
        nextTicking(apple, MobileConnectSuccessActivity.class);
        Device enrolled = readDevice(ipad.getId());
        assertTrue(enrolled.isEnrolledMDM());
        assertTrue(enrolled.getApplications().isEmpty());
    }

    /** One device in trouble: the dashboard opens its intro, which removes it from the profile after the confirmation. */
    @Test
    public void dashboardWarningOpensTheIntroThatRemovesTheDevice() throws Exception {
        signUp(newEmail());
        Profile kim = newChild("Kim");
        // Only the iPhone carries the removed state; the tablet is a normal device, so the
        // dashboard shows the single-device warning.
        Device iphone = troubledDevice("Kim's iPhone", Device.SetupType.iPhone, kim, REMOVED);
        Device tablet = newDevice("Kim's Tablet", Device.SetupType.AndroidTablet, kim);

        Activity home = tapDeviceWarning("Kim's iPhone has not checked in with pelraNor lately. Tap here to fix it.");
        Activity intro = start(next(home, MobileFixDeviceIntroActivity.class));
        assertEquals("Troubleshoot\nKim's iPhone", text(intro, R.id.mobile_fix_device_manage_title_text));
        assertEquals("It look like Kim removed pelraNor from her iPhone.\n\nLet's set up pelraNor again.",
                text(intro, R.id.mobile_fix_device_manage_description_text));
        assertEquals("Remove this iPhone from Kim", text(intro, R.id.remove_device_button));

        click(intro, R.id.remove_device_button);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to remove Kim's iPhone from Kim's devices?", shadowOf(dialog).getMessage().toString());
        // The negative button confirms; the intro then returns to the dashboard.
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        next(intro, DashboardActivity.class);
        assertEquals(Arrays.asList(tablet.getId()), deviceIds(kim.getId()));
        // The iPhone still exists on the server but no longer belongs to any profile.
        assertTrue(DeviceApiService.getInstance().get(iphone.getId()).execute().body().getProfiles().isEmpty());
    }

    /** A push opens the intro by device id; the device is nearby: the connect flow again, in troubleshoot mode. */
    @Test
    public void pushOpensTheIntroAndTheSetupStartsAgain() throws Exception {
        signUp(newEmail());
        Profile kim = newChild("Kim");
        Device iphone = troubledDevice("Kim's iPhone", Device.SetupType.iPhone, kim, REMOVED);
        newDevice("Kim's Tablet", Device.SetupType.AndroidTablet, kim);

        Bundle push = new Bundle();
        // The push payload is a JSON string under "data" that names the troubleshoot request type
        // and the device id.
        push.putString("data", "{\"requestType\":\"device-troubleshoot\",\"itemId\":\"" + iphone.getId() + "\"}");
        // The service is created through Robolectric and its handler is called directly with a
        // sender and the payload.
        Robolectric.buildService(PushNotificationListenerService.class).create().get().onMessageReceived("sender", push);
        NotificationManager notifications = (NotificationManager)
                app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The intro's intent is taken from the content intent of the first notification posted.
        Intent opened = shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent();

        Activity intro = start(opened);
        // The screen loads the device by id, so the test waits until the button text shows the
        // loaded device.
        waitFor(() -> text(intro, R.id.remove_device_button).equals("Remove this iPhone from Kim"));
        click(intro, R.id.begin_button);
        Activity nearby = start(next(intro, MobileFixDeviceNearbyActivity.class));
        assertEquals("Do you have Kim's iPhone next to you?", text(nearby, R.id.mobile_fix_device_nearby_title_text));

        click(nearby, R.id.yes_button);
        Activity sms = start(next(nearby, MobileSmsSetupActivity.class));
        // The mode travels as the string extra "MobileSetupActivity.Mode"; troubleshoot mode
        // reuses the same text-message screen.
        assertEquals("DeviceTroubleshoot", sms.getIntent().getStringExtra("MobileSetupActivity.Mode"));
        assertTrue(text(sms, R.id.description_text).contains("Send it to Kim's phone"));
    }

    /** Several devices: the list, then the checklist to each of its ends. */
    @Test
    public void deviceListAndTheChecklistToItsEnds() throws Exception {
        signUp(newEmail());
        Profile kim = newChild("Kim");
        // Both devices last reported three days ago, which gives the multi-device warning that
        // lists both by name.
        troubledDevice("Kim's iPod", Device.SetupType.iPod, kim, silentSince(3));
        troubledDevice("Kim's iPad", Device.SetupType.iPad, kim, silentSince(3));

        Activity home = tapDeviceWarning(
                "These devices have not checked in with pelraNor lately:\nKim's iPod\nKim's iPad\nTap here to fix them.");
        Activity list = start(next(home, MobileFixDeviceListActivity.class));
        click(list, R.id.continue_button);
        // Continue with no device chosen only shows a toast.
        assertEquals("Please click on a device to start troubleshooting", ShadowToast.getTextOfLatestToast());
        RecyclerView rows = list.findViewById(R.id.mobile_fix_device_list);
        waitFor(() -> rows.getChildCount() == 2);
        // The iPad is the first row, although it was created second.
        assertEquals("Kim's iPad", ((TextView) rows.getChildAt(0).findViewById(R.id.item_name)).getText().toString());
        click(rows.getChildAt(0));

        Activity intro = start(next(list, MobileFixDeviceIntroActivity.class));
        assertTrue(text(intro, R.id.mobile_fix_device_manage_description_text)
                .startsWith("We haven\u2019t heard from Kim's iPad since "));
        click(intro, R.id.begin_button);
        Activity nearby = start(next(intro, MobileFixDeviceNearbyActivity.class));
        click(nearby, R.id.yes_button);
        Activity vpn = start(next(nearby, MobileFixVpnEnabledActivity.class));

        click(vpn, R.id.yes_button);
        // Yes on the VPN question ends the checklist at the finished screen.
        Activity finished = start(next(vpn, MobileFixFinishedActivity.class));
        assertEquals("Kim's iPad is Still unGlued", text(finished, R.id.mobile_fix_finished_title_text));
        click(finished, R.id.done_button);
        next(finished, DashboardActivity.class);

        // The VPN screen is still open, so the no branch is tried on it after the yes branch.
        click(vpn, R.id.no_button);
        Activity general = start(next(vpn, MobileFixGeneralSettingsActivity.class));
        click(general, R.id.continue_button);
        Activity manage = start(next(general, MobileFixDeviceManageActivity.class));
        click(manage, R.id.yes_button);
        Activity vpnSettings = start(next(manage, MobileFixVpnSettingsActivity.class));
        click(vpnSettings, R.id.not_connect_button);
        Activity vpnInfo = start(next(vpnSettings, MobileFixVpnInfoActivity.class));
        click(vpnInfo, R.id.continue_button);
        Activity onDemandOff = start(next(vpnInfo, MobileFixOnDemandOffActivity.class));
        click(onDemandOff, R.id.continue_button);
        Activity onDemandOn = start(next(onDemandOff, MobileFixOnDemandOnActivity.class));
        click(onDemandOn, R.id.done_button);
        next(onDemandOn, DashboardActivity.class);

        // No on the manage screen leads to the removed screen.
        click(manage, R.id.no_button);
        Activity removed = start(next(manage, MobileFixRemovedActivity.class));
        click(removed, R.id.continue_button);
        Intent download = next(removed, MobileDownloadActivity.class);
        assertEquals("DeviceTroubleshoot", download.getStringExtra("MobileSetupActivity.Mode"));
        // Continue from the removed screen starts the download screen in troubleshoot mode, with
        // the device type passed as the extra "iPad".
        assertEquals("iPad", download.getStringExtra("MobileSetupActivity.Type"));
    }
}
