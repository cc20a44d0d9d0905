/*
 * Drives the home-monitor setup screens under Robolectric against the API reached through
 * ApiTestBase, signing up a fresh account in each test. Screens built through open are recorded so
 * stopAll can stop the hub and press each connect screen's back button after the test. next and
 * follow chain screens by taking the intent the previous screen started and building that activity
 * from it. A Hub is started with the API url and a list of network devices, and pairing builds the
 * body that links it to the signed-in account by email and token. The device and profile APIs are
 * then read back to check what the screens stored.
 */
package com.pelranor.parents.monitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelranor.ApiTestBase;
import com.pelranor.api.AuthManager;
import com.pelranor.api.Session;
import com.pelranor.device.Device;
import com.pelranor.device.DeviceApiService;
import com.pelranor.homemonitor.RouterApiService;
import com.pelranor.homemonitor.RouterRequestBody;
import com.pelranor.parents.R;
import com.pelranor.parents.dashboard.DashboardActivity;
import com.pelranor.profile.Profile;
import com.pelranor.profile.ProfileApiService;
import com.pelranor.profile.ProfileCreateRequestBody;
import com.pelranor.profile.ProfileDeviceRequestBody;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * signUp, newEmail, waitFor and visibleTexts are not declared here, so they come from ApiTestBase
 * or its supertypes.
 */
public class HomeMonitorSetupTest extends ApiTestBase {
    /**
     * Every activity built through open, in build order; the activities two tests build directly
     * with Robolectric.buildActivity are not added and get no cleanup here.
     */
    private final List<Activity> screens = new ArrayList<>();
    /**
     * Null until a test starts a hub, and stays null in tests that never do, which is why stopAll
     * checks it.
     */
    private Hub hub;

    @After
    public void stopAll() {
        // Runs first, so the hub is stopped before any connect screen is closed.
        if (hub != null) hub.stop();
        // A connect screen's back button closes its UDP socket, which would else keep port 46464.
        for (Activity screen : screens) {
            // Only connect screens are clicked; every other recorded screen is left as it is.
            if (screen instanceof HomeMonitorConnectActivity) screen.findViewById(R.id.back_button).performClick();
        }
        // Runs whatever those back clicks posted to the main looper before the next test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist and its
     * start-up work has been posted by the time it is returned.
     */
    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        screens.add(activity);
        return activity;
    }

    /** Clicks the view and opens the screen it started, which must be of the given class. */
    private <T extends Activity> T next(Activity from, int viewId, Class<T> cls) {
        // The click idles the looper first, so follow sees the intent the click started.
        click(from, viewId);
        return follow(from, cls);
    }

    /**
     * getNextStartedActivity consumes the intent, so a second call returns the next one started;
     * the assertions fail when nothing was started or when the component is another class.
     */
    private <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), started);
        assertEquals(cls.getName(), started.getComponent().getClassName());
        // The started intent, extras included, becomes the new activity's intent, so values passed
        // between screens carry over.
        return open(cls, started);
    }

    /**
     * Idling runs the handlers the click posted, but work on other threads is not waited for;
     * tests use waitFor for that.
     */
    private static void click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    /**
     * idleFor moves the main looper clock ahead and runs the delayed tasks that fall due, such as
     * the connect screen's 20-second and 5-minute steps, without waiting in real time.
     */
    private static void advance(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static Hub.NetworkDevice device(String name, String type, String ip) {
        // The last MAC byte is 10 plus the name length: "Kid tablet" gives 00:11:22:33:44:20, "Dad
        // phone" gives ...:19 and the empty name gives ...:10.
        return new Hub.NetworkDevice(name, type, "00:11:22:33:44:" + (10 + name.length()), ip);
    }

    /**
     * Runs the request synchronously for the signed-in account, with each device's profiles
     * expanded.
     */
    private static List<Device> accountDevices() throws Exception {
        return DeviceApiService.getInstance().getList(AuthManager.getInstance().getAccountId(),
                DeviceApiService.ExpandProperty.Profiles).execute().body().getItems();
    }

    /**
     * Picks the first device of type PelraNor and returns null when there is none.
     */
    private static Device hubOf(List<Device> devices) {
        for (Device device : devices) {
            if (device.getType() == Device.Type.PelraNor) return device;
        }
        return null;
    }

    /** The row texts of a list once it has laid out its rows. */
    private static List<String> rows(RecyclerView list) {
        // The adapter is set only after the screen's data arrives, so this waits for it before
        // laying out.
        waitFor(() -> list.getAdapter() != null);
        list.measure(0, 0);
        // Measuring and laying out by hand within a 1000 by 2000 box makes the list bind its rows;
        // only rows that fit in that box become children and are read.
        list.layout(0, 0, 1000, 2000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.item_name)).getText().toString());
        }
        return texts;
    }

    @Test
    public void softwareSetupPairsTheHubAndCountsItsDevices() throws Exception {
        signUp(newEmail());
        HomeMonitorIntroActivity intro = open(HomeMonitorIntroActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeMonitorIntroActivity.class));
        HomeMonitorWifiActivity wifi = next(intro, R.id.begin_button, HomeMonitorWifiActivity.class);
        SoftwareRequirementsActivity requirements = next(wifi, R.id.continue_button, SoftwareRequirementsActivity.class);
        click(requirements, R.id.need_button);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SoftwareRequirementsNeedDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.close_button).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        SoftwareDownloadActivity download = next(requirements, R.id.yes_button, SoftwareDownloadActivity.class);
        HomeMonitorConnectActivity connect = next(download, R.id.continue_button, HomeMonitorConnectActivity.class);
        assertEquals(connect.getString(R.string.home_monitor_searching_desktop), text(connect, R.id.home_monitor_connect_title));

        // The hub starts only after the connect screen is showing its searching title, so the test
        // sees the screen move from searching to found.
        hub = Hub.start(System.getProperty("pelranor.api.url"), Arrays.asList(
                device("Kid tablet", "Tablet", "192.168.1.20"),
                device("Dad phone", "Phone", "192.168.1.21"),
                device("Upstairs router", "Router", "192.168.1.1")));
        // isConnected is read straight from the activity's field.
        waitFor(() -> connect.isConnected);
        assertEquals("Found your desktop!", text(connect, R.id.home_monitor_connect_title));
        assertEquals(View.GONE, connect.findViewById(R.id.back_button).getVisibility());
        // The move to the found screen is delayed; 20 seconds of looper time lets it fall due.
        advance(Duration.ofSeconds(20));
        waitFor(() -> shadowOf(connect).peekNextStartedActivity() != null);
        HomeMonitorDeviceFoundActivity found = follow(connect, HomeMonitorDeviceFoundActivity.class);
        // Three devices were reported, and the expected title counts two of them.
        assertEquals("We've found 2 devices. Let's assign them to your children.",
                text(found, R.id.home_monitor_device_found_title));

        List<Device> devices = accountDevices();
        // Four records: the hub plus the three reported network devices.
        assertEquals(4, devices.size());
        assertTrue(hubOf(devices).hasActivity(5));
    }

    @Test
    public void foundDevicesAreNamedAndAssignedThenTheDashboardOpens() throws Exception {
        signUp(newEmail());
        long accountId = AuthManager.getInstance().getAccountId();
        Profile amy = ProfileApiService.getInstance().create(
                new ProfileCreateRequestBody(accountId, "Amy", Profile.Gender.Female)).execute().body();
        hub = Hub.start(System.getProperty("pelranor.api.url"), Arrays.asList(
                device("Kid tablet", "Tablet", "192.168.1.20"), device("Dad phone", "Phone", "192.168.1.21")));
        // Pairs straight through the router API with the account's refresh token instead of the
        // connect screen.
        assertNotNull(RouterApiService.getInstance().updateAccount(pairing(AuthManager.getInstance().getRefreshToken()))
                .execute().body());

        HomeMonitorDeviceFoundActivity found = open(HomeMonitorDeviceFoundActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeMonitorDeviceFoundActivity.class)
                        .putExtra(HomeMonitorDeviceFoundActivity.EXTRA_MONITOR_DEVICE_NUMBERS, 2));
        HomeMonitorDeviceTableActivity table = next(found, R.id.continue_button, HomeMonitorDeviceTableActivity.class);
        RecyclerView devices = table.findViewById(R.id.home_monitor_device_list);
        // The rows come in a different order from the one the hub was given.
        assertEquals(Arrays.asList("Dad phone", "Kid tablet"), rows(devices));
        assertEquals("192.168.1.20", ((TextView) devices.getChildAt(1).findViewById(R.id.ip_address)).getText().toString());
        // Done stays hidden until a device has been assigned, and continue with no device chosen
        // only shows a toast.
        assertEquals(View.GONE, table.findViewById(R.id.done_button).getVisibility());
        click(table, R.id.continue_button);
        assertEquals("Please click on device to start the setup", ShadowToast.getTextOfLatestToast());

        // The second row is "Kid tablet", so its name screen opens pre-filled with that name.
        devices.getChildAt(1).performClick();
        HomeMonitorDeviceNameActivity name = follow(table, HomeMonitorDeviceNameActivity.class);
        EditText input = name.findViewById(R.id.name_input);
        assertEquals("Kid tablet", input.getText().toString());
        // An empty name is refused with a toast and no screen is started.
        input.setText("");
        click(name, R.id.continue_button);
        assertEquals(name.getString(R.string.name_is_required), ShadowToast.getTextOfLatestToast());
        input.setText("Amy's tablet");
        click(name, R.id.continue_button);
        waitFor(() -> shadowOf(name).peekNextStartedActivity() != null);
        HomeMonitorDeviceAssignTableActivity assign = follow(name, HomeMonitorDeviceAssignTableActivity.class);
        // The header puts the device name between quotes with a space on each side.
        assertEquals("Who does \" Amy's tablet \" belong to?", text(assign, R.id.header_title));
        RecyclerView owners = assign.findViewById(R.id.home_monitor_assign_device_list);
        assertEquals(Arrays.asList("Amy"), rows(owners));
        click(assign, R.id.done_button);
        // Done with no child chosen only shows a toast naming the device.
        assertEquals("Please select a child to assign Amy's tablet to", ShadowToast.getTextOfLatestToast());
        owners.getChildAt(0).performClick();
        click(assign, R.id.done_button);
        waitFor(() -> shadowOf(assign).peekNextStartedActivity() != null);

        // The assign screen leads back to a new device table, whose done button shows once it has
        // reloaded and finds an assigned device.
        table = follow(assign, HomeMonitorDeviceTableActivity.class);
        Button done = table.findViewById(R.id.done_button);
        waitFor(() -> done.getVisibility() == View.VISIBLE);
        HomeMonitorFinishedActivity finished = next(table, R.id.done_button, HomeMonitorFinishedActivity.class);
        click(finished, R.id.done_button);
        waitFor(() -> shadowOf(finished).peekNextStartedActivity() != null);
        Intent dashboard = shadowOf(finished).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());

        // Reads Amy's profile with its devices to confirm the assignment and the new name were
        // saved.
        List<Device> amysDevices = ProfileApiService.getInstance().get(amy.getId(), ProfileApiService.ExpandProperty.Devices)
                .execute().body().getDevices();
        assertEquals(1, amysDevices.size());
        assertEquals("Amy's tablet", amysDevices.get(0).getName());
        DashboardActivity home = open(DashboardActivity.class, dashboard);
        waitFor(() -> visibleTexts(home).contains("Amy"));
        assertFalse(visibleTexts(home).contains(home.getString(R.string.hm_puck_activity_warning)));
        assertTrue(hubOf(accountDevices()).hasActivity(5));
    }

    /**
     * A device found without a name gets a generic one; a recreated name screen keeps its device;
     * with no profiles yet, the owners list offers the shared-devices profile.
     */
    @Test
    public void unnamedDeviceIsNamedOnARecreatedScreenAndOfferedTheSharedProfile() throws Exception {
        signUp(newEmail());
        // The only reported device has an empty name.
        hub = Hub.start(System.getProperty("pelranor.api.url"), Arrays.asList(device("", "Tablet", "192.168.1.20")));
        assertNotNull(RouterApiService.getInstance().updateAccount(pairing(AuthManager.getInstance().getRefreshToken()))
                .execute().body());
        List<Device> devices = accountDevices();
        // Removes the hub so the first entry left is the tablet.
        devices.remove(hubOf(devices));

        // The name screen gets no profile, and recreate() destroys and rebuilds it, so the
        // assertions check that the device survives rebuilding.
        HomeMonitorDeviceNameActivity name = Robolectric.buildActivity(HomeMonitorDeviceNameActivity.class,
                HomeMonitorDeviceNameActivity.getActivityIntent(RuntimeEnvironment.getApplication(), null, devices.get(0)))
                .setup().recreate().get();
        EditText input = name.findViewById(R.id.name_input);
        // The empty reported name is replaced by the generic "Device".
        assertEquals("Device", input.getText().toString());
        input.setText("Family tablet");
        click(name, R.id.continue_button);
        waitFor(() -> shadowOf(name).peekNextStartedActivity() != null);
        HomeMonitorDeviceAssignTableActivity assign = follow(name, HomeMonitorDeviceAssignTableActivity.class);
        // The account has no child profiles, so the shared-device entry is the only row.
        assertEquals(Arrays.asList("It's a shared device"), rows(assign.findViewById(R.id.home_monitor_assign_device_list)));
    }

    /** Done with an owner handed over before the owners list has loaded, for another child's device: an alert. */
    @Test
    public void doneBeforeTheOwnersLoadShowsAnAlert() throws Exception {
        signUp(newEmail());
        long accountId = AuthManager.getInstance().getAccountId();
        Profile amy = ProfileApiService.getInstance().create(
                new ProfileCreateRequestBody(accountId, "Amy", Profile.Gender.Female)).execute().body();
        Profile lea = ProfileApiService.getInstance().create(
                new ProfileCreateRequestBody(accountId, "Lea", Profile.Gender.Female)).execute().body();
        Device tablet = DeviceApiService.getInstance().create(
                new Device(accountId, "Tablet", Device.SetupType.AndroidTablet, Device.State.Active)).execute().body();
        // The tablet now belongs to Lea.
        ProfileApiService.getInstance().update(lea.getId(), new ProfileDeviceRequestBody(Arrays.asList(tablet))).execute();

        // create() alone leaves the screen unresumed with its owners list not yet loaded; Amy is
        // passed in as the owner and the device comes with its profiles.
        HomeMonitorDeviceAssignTableActivity assign = Robolectric.buildActivity(HomeMonitorDeviceAssignTableActivity.class,
                HomeMonitorDeviceAssignTableActivity.getActivityIntent(RuntimeEnvironment.getApplication(), amy,
                        DeviceApiService.getInstance().get(tablet.getId(), DeviceApiService.ExpandProperty.Profiles).execute().body()))
                .create().get();
        click(assign, R.id.done_button);
        // The tablet already belongs to Lea, so assigning it to Amy gives an error toast: the base
        // message followed by " Tablet to Amy".
        assertEquals(assign.getString(R.string.error_message_unable_to_add) + " Tablet to Amy", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hardwareSetupWithoutHubEndsOnNotConnectedAndItsHelp() throws Exception {
        signUp(newEmail());
        SoftwareRequirementsActivity requirements = open(SoftwareRequirementsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SoftwareRequirementsActivity.class));
        // Answering no leads to the hardware path, which searches for the adapter instead of the
        // desktop.
        HardwareRouterConnectActivity router = next(requirements, R.id.no_button, HardwareRouterConnectActivity.class);
        HardwarePlugInActivity plugIn = next(router, R.id.continue_button, HardwarePlugInActivity.class);
        HomeMonitorConnectActivity connect = next(plugIn, R.id.continue_button, HomeMonitorConnectActivity.class);
        assertEquals(connect.getString(R.string.home_monitor_searching_adapter), text(connect, R.id.home_monitor_connect_title));

        // With no hub started, 5 minutes of looper time lets the search give up and open the
        // not-connected screen.
        advance(Duration.ofMinutes(5));
        HomeMonitorNotConnectedActivity notConnected = follow(connect, HomeMonitorNotConnectedActivity.class);
        assertEquals(connect.getString(R.string.home_monitor_adapter_not_connected),
                text(notConnected, R.id.home_monitor_not_connected_title));
        click(notConnected, R.id.try_button);
        // Try again only finishes this screen, returning to the one beneath it.
        assertTrue(notConnected.isFinishing());
        HomeMonitorHelpMeActivity help = next(notConnected, R.id.help_button, HomeMonitorHelpMeActivity.class);
        HomeMonitorContactUsActivity contact = next(help, R.id.contactus_button, HomeMonitorContactUsActivity.class);
        click(contact, R.id.contact_us_email_text);
        Intent chooser = shadowOf(contact).getNextStartedActivity();
        // The contact screen starts a chooser, and the mail intent it wraps travels in
        // EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:" + contact.getString(R.string.support_email) + "?subject=pelraNor", email.getDataString());
        click(contact, R.id.done_button);
        assertEquals(DashboardActivity.class.getName(), shadowOf(contact).getNextStartedActivity().getComponent().getClassName());

        click(help, R.id.try_button);
        Intent retry = shadowOf(help).getNextStartedActivity();
        assertEquals(HomeMonitorConnectActivity.class.getName(), retry.getComponent().getClassName());
        // Masking with the flag checks that CLEAR_TOP is set, whatever other flags are present.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, retry.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(help.isFinishing());
    }

    @Test
    public void skippingWifiLeavesSetupForLater() throws Exception {
        signUp(newEmail());
        HomeMonitorWifiActivity wifi = open(HomeMonitorWifiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeMonitorWifiActivity.class));
        HomeMonitorInstallLaterActivity later = next(wifi, R.id.skip_button, HomeMonitorInstallLaterActivity.class);
        click(later, R.id.done_button);
        Intent dashboard = shadowOf(later).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, dashboard.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void onlyTheUsersOwnRefreshTokenPairsTheLatestHub() throws Exception {
        Session other = signUp(newEmail());
        // Signing up a second time leaves "mine" as the signed-in account, so pairing sends its
        // email with every token below.
        Session mine = signUp(newEmail());
        hub = Hub.start(System.getProperty("pelranor.api.url"), Arrays.asList(device("Kid tablet", "Tablet", "192.168.1.20")));
        RouterApiService router = RouterApiService.getInstance();
        // Another account's refresh token is refused with 403.
        retrofit2.Response<Integer> refused = router.updateAccount(pairing(other.getRefreshToken())).execute();
        assertEquals(403, refused.code());
        // The signed-in account's access token is refused too; only its refresh token pairs.
        assertEquals(403, router.updateAccount(pairing(mine.getAccessToken())).execute().code());
        // The two refused attempts stored no devices.
        assertEquals(0, accountDevices().size());

        // The body of a successful pairing is the hub's device id.
        Integer hubId = router.updateAccount(pairing(mine.getRefreshToken())).execute().body();
        List<Device> devices = accountDevices();
        assertEquals(2, devices.size());
        assertEquals(hubId.longValue(), hubOf(devices).getId());
        // Takes whichever of the two records is not the hub, since their order is not fixed.
        Device tablet = devices.get(devices.get(0) == hubOf(devices) ? 1 : 0);
        assertEquals(Device.Type.Tablet, tablet.getType());
        assertEquals(Arrays.asList("192.168.1.20"), tablet.getIpAddress());

        // The hub is paired now: its next datagram reaches the screen, but no hub is left to pair.
        HomeMonitorConnectActivity connect = open(HomeMonitorConnectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeMonitorConnectActivity.class));
        // Waits at least 2 real seconds and until the screen has cleared receiveSocket, so a
        // datagram has time to arrive before the timeout is forced.
        long end = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > end && connect.receiveSocket == null);
        // The search then times out and ends on the desktop not-connected screen.
        advance(Duration.ofMinutes(5));
        HomeMonitorNotConnectedActivity notConnected = follow(connect, HomeMonitorNotConnectedActivity.class);
        assertEquals(connect.getString(R.string.home_monitor_deskop_not_connected),
                text(notConnected, R.id.home_monitor_not_connected_title));
        // The screen added no devices: the account still has the hub and the tablet.
        assertEquals(2, accountDevices().size());
    }

    /**
     * The username always comes from AuthManager's current email, so only the token changes
     * between calls.
     */
    private static RouterRequestBody pairing(String token) {
        RouterRequestBody body = new RouterRequestBody();
        body.setUsername(AuthManager.getInstance().getEmailAddress());
        body.setToken(token);
        return body;
    }
}
