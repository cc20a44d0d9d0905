/*
 * Robolectric tests for the screens that manage a parent account's devices: the account-wide
 * device list, one profile's device list and the per-device settings screen. Each test signs up
 * through the base class, creates child profiles and devices directly through the API services,
 * starts a screen from its real intent, clicks while idling the main looper, and then reads the
 * server state back. The static helpers are also imported by the mobile setup tests, so changing
 * their signatures affects both files. readDevice and readProfile call waitForCalls before reading
 * so that requests the screens have already sent are reflected in what comes back.
 */
package com.pelranor.parents.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelranor.ApiTestBase;
import com.pelranor.api.AuthManager;
import com.pelranor.device.Device;
import com.pelranor.device.DeviceApiService;
import com.pelranor.parents.R;
import com.pelranor.parents.mobile.MobileNearbyActivity;
import com.pelranor.parents.subscription.FeatureLockedDialog;
import com.pelranor.profile.Profile;
import com.pelranor.profile.ProfileApiService;
import com.pelranor.profile.ProfileCreateRequestBody;
import com.pelranor.profile.ProfileDeviceRequestBody;
import com.pelranor.subscription.SubscriptionApiService;
import com.pelranor.subscription.SubscriptionEnrollRequestBody;
import com.pelranor.subscription.SubscriptionPurchase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceManageTest extends ApiTestBase {

    // helpers, also used by the mobile tests

    /** Empties the screens' hand-over slots, which a screen routed to but not started leaves full. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws Exception {
        // Resolves the activity class from the intent's explicit component name and runs it
        // through Robolectric's setup() to the resumed state; an intent without a component fails
        // at getComponent(), so only explicit intents such as those returned by next() can be
        // passed.
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void click(View view) {
        // Idling the main looper after the click runs whatever the click posted, such as dialogs,
        // adapter updates or started activities, so the assertions that follow see its effects.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(Activity activity, int viewId) {
        click(activity.findViewById(viewId));
    }

    /** Waits for the screen to start another one and returns its intent, checking its class. */
    public static Intent next(Activity activity, Class<?> expected) {
        // peekNextStartedActivity only looks, while getNextStartedActivity also consumes, so a
        // later call to next() on the same screen sees the activity started after this one.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    public static long accountId() {
        return AuthManager.getInstance().getAccountId();
    }

    public static Profile newChild(String name) throws Exception {
        // execute() runs the call synchronously; body() is the created profile as the server
        // returned it, including its id, which later reads depend on.
        return ProfileApiService.getInstance().create(
                new ProfileCreateRequestBody(accountId(), name, Profile.Gender.Female)).execute().body();
    }

    /** A device of that type on the account, in the profile's device set when a profile is given. */
    public static Device newDevice(String name, Device.SetupType type, Profile profile) throws Exception {
        // Every device starts Active; the body carries the server-assigned id that addTo and
        // readDevice use.
        Device device = DeviceApiService.getInstance().create(
                new Device(accountId(), name, type, Device.State.Active)).execute().body();
        return profile == null ? device : addTo(profile, device);
    }

    public static Device addTo(Profile profile, Device device) throws Exception {
        // Starts from a fresh read of the profile's current devices and appends the new one, so
        // the update carries the full list; sending only the new device would leave the earlier
        // ones out of the request.
        List<Device> devices = new ArrayList<>(readProfile(profile.getId()).getDevices());
        devices.add(device);
        assertTrue(ProfileApiService.getInstance().update(profile.getId(),
                new ProfileDeviceRequestBody(devices)).execute().isSuccessful());
        // Re-reads the device so that its expanded profiles include the profile it was just added
        // to.
        return readDevice(device.getId());
    }

    /** What the stand-in holds once the screens' calls have answered. */
    public static Device readDevice(long id) throws Exception {
        waitForCalls();
        // Expanding Applications and Profiles fills getApplications and getProfiles, which
        // hasActiveKidsApp, owner and the MDM assertions rely on.
        return DeviceApiService.getInstance().get(id, DeviceApiService.ExpandProperty.Applications,
                DeviceApiService.ExpandProperty.Profiles).execute().body();
    }

    public static Profile readProfile(long id) throws Exception {
        waitForCalls();
        return ProfileApiService.getInstance().get(id, ProfileApiService.ExpandProperty.Devices).execute().body();
    }

    public static List<Long> deviceIds(long profileId) throws Exception {
        // The ids keep the order the server returns, and tests compare them against ordered lists,
        // for example [tv, ipad] in the shared-profile test.
        return readProfile(profileId).getDevices().stream().map(Device::getId).collect(Collectors.toList());
    }

    /** The profile the device belongs to, or null. */
    static Profile owner(long deviceId) throws Exception {
        List<Profile> owners = readDevice(deviceId).getProfiles();
        // Only the first profile is returned, so a device listed under several profiles reports
        // just one owner.
        return owners.isEmpty() ? null : owners.get(0);
    }

    /** The names in the list's rows, in order, once it has laid out (tall enough for all rows). */
    static List<String> rowNames(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        // A RecyclerView creates its row views only when it is laid out, so it is measured and
        // laid out here at a fixed 1080 by 4000 size; the height is large enough that rows below a
        // normal screen height also become children. Section headers are children too, which is
        // why header titles appear among the names.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every child, header rows included, must contain a TextView with id name; a row
            // without one makes this throw.
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    static View row(Activity activity, int listId, String deviceName) {
        // Waits until the name appears, then lays the list out again and returns the child at that
        // name's index; with duplicate names the first match wins.
        waitFor(() -> rowNames(activity, listId).contains(deviceName));
        return ((RecyclerView) activity.findViewById(listId)).getChildAt(rowNames(activity, listId).indexOf(deviceName));
    }

    /** Which child the row's internet state flipper shows: 0 = on, 1 = off. */
    static int shownState(View row) {
        // The returned index is the flipper's displayed child, not a device state, so the
        // assertions compare it against 0 and 1.
        return ((android.widget.ViewFlipper) row.findViewById(R.id.device_drawer_button)).getDisplayedChild();
    }

    static void pressDialogButton(int which) {
        // The latest dialog must be an AlertDialog; the click idles the looper so the button's
        // handler runs before the caller continues.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which));
    }

    static DeviceSettingsActivity settings(Device device, Profile profile) throws Exception {
        // The intent is built by the screen's own factory, so the screen receives the device and
        // profile the same way it does in the app; profile may be null for a device that is in no
        // profile.
        DeviceSettingsActivity screen = start(DeviceSettingsActivity.getActivityIntent(app(), device, profile));
        Spinner children = screen.findViewById(R.id.device_child_spinner);
        // The child spinner gets its adapter only after the screen has loaded its data; waiting
        // for it, and then for outstanding calls, keeps spinner choices in tests from racing that
        // load.
        waitFor(() -> children.getAdapter() != null);
        waitForCalls();
        return screen;
    }

    static void choose(Activity screen, int spinnerId, int position) {
        ((Spinner) screen.findViewById(spinnerId)).setSelection(position);
        // setSelection alone does not deliver onItemSelected; idling the looper runs the listener
        // so the screen updates the fields that depend on the choice.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void subscribe() throws Exception {
        // The purchase is stamped with the current time and enrolled straight through the API,
        // bypassing the app's purchase flow.
        SubscriptionPurchase purchase = new SubscriptionPurchase("GPA.1", "token",
                "com.pelranor.parents.monthly.46", "com.pelranor.parents", System.currentTimeMillis());
        assertTrue(SubscriptionApiService.getInstance()
                .enroll(new SubscriptionEnrollRequestBody(accountId(), purchase)).execute().isSuccessful());
    }


    /**
     * Manage devices: sections per profile; the row drawer turns the internet off and on once
     * subscribed, and removes a device from its profile, which keeps its other devices.
     */
    @Test
    public void manageDevicesTurnsInternetOffAndOnAndRemoves() throws Exception {
        // The email is kept because the test signs in again with it after subscribing.
        String email = newEmail();
        signUp(email);
        Profile kim = newChild("Kim");
        Device phone = newDevice("Kim's Phone", Device.SetupType.AndroidPhone, kim);
        Device ipad = newDevice("Kim's iPad", Device.SetupType.iPad, kim);
        // A device added with no profile shows up under the not-monitored section instead of a
        // profile's section.
        newDevice("Laptop", Device.SetupType.AndroidTablet, null);

        DeviceListActivity list = start(DeviceListActivity.getActivityIntent(app()));
        View row = row(list, R.id.device_list, "Kim's Phone");
        // The expected order is the profile's section header and its devices, then the shared
        // section header, which is empty here, and then the not-monitored header with the laptop.
        assertEquals(Arrays.asList("Kim's Devices", "Kim's iPad", "Kim's Phone", "Shared Devices", "Devices Not Monitored", "Laptop"),
                rowNames(list, R.id.device_list));
        // 0 means the phone's internet is shown as on.
        assertEquals(0, shownState(row));

        // the account's trial has ended: turning the internet off is locked and nothing is sent
        click(row);
        click(row, R.id.layout_on_off_button);
        assertTrue(ShadowDialog.getLatestDialog() instanceof FeatureLockedDialog);
        // With the feature locked, the device is read back still Active, showing nothing was
        // changed on the server.
        assertEquals(Device.State.Active, readDevice(phone.getId()).getState());

        subscribe();
        // Signs in again after enrolling, before the on/off action is retried.
        signIn(email, PASSWORD);
        click(row);
        click(row, R.id.layout_on_off_button);
        // The row is looked up again on every poll because the list may rebind, and a view kept
        // from before the change could show stale state.
        waitFor(() -> shownState(row(list, R.id.device_list, "Kim's Phone")) == 1);
        assertEquals(Device.State.Off, readDevice(phone.getId()).getState());

        // The row is looked up again here for the same reason: after the state flipped, the
        // earlier View need not still be the phone's row.
        View offRow = row(list, R.id.device_list, "Kim's Phone");
        click(offRow);
        click(offRow, R.id.layout_on_off_button);
        waitFor(() -> shownState(row(list, R.id.device_list, "Kim's Phone")) == 0);
        assertEquals(Device.State.Active, readDevice(phone.getId()).getState());

        View onRow = row(list, R.id.device_list, "Kim's Phone");
        click(onRow);
        click(onRow, R.id.layout_remove_button);
        // In these confirmation dialogs the negative button is the one that confirms the removal,
        // as the asserted result shows.
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        // After removal the list reads "Kim's Devices", "Kim's iPad", "Shared Devices", "Devices
        // Not Monitored" at indices 0 to 3, so an index above 3 means the phone has moved into the
        // not-monitored section.
        waitFor(() -> rowNames(list, R.id.device_list).indexOf("Kim's Phone") > 3);
        // The profile keeps only the iPad; removal takes one device out and leaves the others in
        // place.
        assertEquals(Arrays.asList(ipad.getId()), deviceIds(kim.getId()));
    }

    /** A profile's devices: add starts the connect flow; the row drawer removes one device from the profile. */
    @Test
    public void profileDeviceListRemovesADeviceFromTheProfile() throws Exception {
        signUp(newEmail());
        Profile kim = newChild("Kim");
        Device phone = newDevice("Kim's Phone", Device.SetupType.AndroidPhone, kim);
        Device ipad = newDevice("Kim's iPad", Device.SetupType.iPad, kim);
        // The laptop belongs to another child, so it must not appear in kim's list.
        newDevice("Laptop", Device.SetupType.AndroidTablet, newChild("Lea"));

        ProfileDeviceListActivity list = start(ProfileDeviceListActivity.getActivityIntent(app(), readProfile(kim.getId())));
        View row = row(list, R.id.profile_device_list, "Kim's Phone");
        assertEquals("Kim's Devices", text(list, R.id.header_title));
        assertEquals(Arrays.asList("Kim's iPad", "Kim's Phone"), rowNames(list, R.id.profile_device_list));

        click(list, R.id.add_button);
        // Only checks and consumes the started intent; the connect flow is not started, and the
        // list screen stays usable for the drawer steps below.
        next(list, MobileNearbyActivity.class);

        click(row);
        click(row, R.id.layout_remove_button);
        assertEquals("Are you sure you want to remove Kim's Phone from Kim's devices?",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> rowNames(list, R.id.profile_device_list).equals(Arrays.asList("Kim's iPad")));
        assertEquals(Arrays.asList(ipad.getId()), deviceIds(kim.getId()));
        // After removal from the profile, the phone has no owner left.
        assertNull(owner(phone.getId()));
    }

    /** Settings from a row: rename the device and give it to another child (once both are given). */
    @Test
    public void settingsRenameAndAssignToAnotherChild() throws Exception {
        signUp(newEmail());
        Profile kim = newChild("Kim");
        Profile lea = newChild("Lea");
        Device phone = newDevice("Kim's Phone", Device.SetupType.AndroidPhone, kim);
        Device ipad = newDevice("Kim's iPad", Device.SetupType.iPad, kim);

        ProfileDeviceListActivity list = start(ProfileDeviceListActivity.getActivityIntent(app(), readProfile(kim.getId())));
        View row = row(list, R.id.profile_device_list, "Kim's Phone");
        click(row);
        click(row, R.id.layout_setting_button);
        DeviceSettingsActivity screen = start(next(list, DeviceSettingsActivity.class));
        Spinner children = screen.findViewById(R.id.device_child_spinner);
        // The check waits for both the spinner adapter and the prefilled name, since they can
        // arrive separately.
        waitFor(() -> children.getAdapter() != null && text(screen, R.id.device_name_input).equals("Kim's Phone"));
        assertEquals("Kim", children.getSelectedItem());
        // The delete option is hidden for a device that already belongs to a profile; the
        // shared-profile test shows it visible for one that does not.
        assertEquals(View.GONE, screen.findViewById(R.id.delete_device_layout).getVisibility());

        // nothing is sent without a child or a name
        choose(screen, R.id.device_child_spinner, 0);
        click(screen, R.id.done_button);
        assertEquals("Please select the child's name", ShadowToast.getTextOfLatestToast());
        // Position 2 selects lea, as the owner assertion at the end confirms; with an empty name
        // the screen still refuses to save.
        choose(screen, R.id.device_child_spinner, 2);
        ((EditText) screen.findViewById(R.id.device_name_input)).setText("");
        click(screen, R.id.done_button);
        assertEquals("Please enter a name.", ShadowToast.getTextOfLatestToast());
        // After both refused attempts the phone still belongs to kim, showing that nothing was
        // sent.
        assertEquals(kim.getId(), owner(phone.getId()).getId());

        ((EditText) screen.findViewById(R.id.device_name_input)).setText("Lea's Phone");
        click(screen, R.id.done_button);
        // The screen finishes itself only after its save succeeds, so waiting for isFinishing
        // orders the reads after the update.
        waitFor(screen::isFinishing);
        assertEquals("Lea's Phone", readDevice(phone.getId()).getName());
        assertEquals(lea.getId(), owner(phone.getId()).getId());
        // Reassigning the phone also takes it out of kim's device list, leaving only the iPad.
        assertEquals(Arrays.asList(ipad.getId()), deviceIds(kim.getId()));
    }

    /** A guest profile is created for the device, linked to its host, and takes it from its child. */
    @Test
    public void settingsAssignToANewGuest() throws Exception {
        signUp(newEmail());
        Profile kim = newChild("Kim");
        Device phone = newDevice("Sam's Phone", Device.SetupType.AndroidPhone, kim);

        DeviceSettingsActivity screen = settings(phone, readProfile(kim.getId()));
        // Owner position 2 is the guest choice; without a guest name, done is refused with a
        // toast.
        choose(screen, R.id.device_owner_spinner, 2);
        click(screen, R.id.done_button);
        assertEquals("Please enter the name of the guest", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.device_guest_name_input)).setText("Sam");
        // Position 1 of the whose-guest spinner is kim, which becomes the guest's linked profile.
        choose(screen, R.id.device_whose_guest_spinner, 1);
        click(screen, R.id.done_button);
        waitFor(screen::isFinishing);
        Profile guest = owner(phone.getId());
        assertEquals("Sam", guest.getName());
        assertEquals(Profile.Type.Guest, guest.getType());
        assertEquals(kim.getId(), guest.getLinkedProfile().getId());
        // The phone has moved to the new guest profile, so kim has no devices left.
        assertTrue(deviceIds(kim.getId()).isEmpty());
    }

    /** The shared-devices profile is created for the first shared device and then reused. */
    @Test
    public void settingsShareDevicesInOneSharedProfile() throws Exception {
        signUp(newEmail());
        Profile kim = newChild("Kim");
        Device tv = newDevice("TV", Device.SetupType.AndroidTablet, null);
        Device ipad = newDevice("Family iPad", Device.SetupType.iPad, kim);

        // Opening settings with a null profile is the device-in-no-profile case, for which the
        // delete option is shown.
        DeviceSettingsActivity screen = settings(tv, null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.delete_device_layout).getVisibility());
        // Owner position 3 is the shared-devices choice; the first use creates a Device-type
        // profile named "Shared Devices".
        choose(screen, R.id.device_owner_spinner, 3);
        click(screen, R.id.done_button);
        waitFor(screen::isFinishing);
        Profile shared = owner(tv.getId());
        assertEquals(Profile.Type.Device, shared.getType());
        assertEquals("Shared Devices", shared.getName());

        DeviceSettingsActivity second = settings(ipad, readProfile(kim.getId()));
        choose(second, R.id.device_owner_spinner, 3);
        click(second, R.id.done_button);
        waitFor(second::isFinishing);
        // The second shared device joins the same profile instead of creating another, giving [tv,
        // ipad] in that order.
        assertEquals(Arrays.asList(tv.getId(), ipad.getId()), deviceIds(shared.getId()));
        assertTrue(deviceIds(kim.getId()).isEmpty());
    }

    /** Stop monitoring: a device in a profile only leaves it; one in no profile becomes Excluded. */
    @Test
    public void settingsStopMonitoring() throws Exception {
        signUp(newEmail());
        Profile kim = newChild("Kim");
        Device phone = newDevice("Kim's Phone", Device.SetupType.AndroidPhone, kim);
        Device laptop = newDevice("Laptop", Device.SetupType.AndroidTablet, null);

        DeviceSettingsActivity screen = settings(phone, readProfile(kim.getId()));
        // Owner position 4 is stop monitoring; for a device in a profile it only removes the
        // device from that profile.
        choose(screen, R.id.device_owner_spinner, 4);
        click(screen, R.id.done_button);
        waitFor(screen::isFinishing);
        assertNull(owner(phone.getId()));
        // The device leaves the profile but its state stays Active.
        assertEquals(Device.State.Active, readDevice(phone.getId()).getState());

        DeviceSettingsActivity other = settings(laptop, null);
        // Pressing done without changing the owner choice on a device in no profile sets its state
        // to Excluded.
        click(other, R.id.done_button);
        waitFor(other::isFinishing);
        assertEquals(Device.State.Excluded, readDevice(laptop.getId()).getState());
    }

    /** A configuration change recreates the settings screen, which keeps its device and owner. */
    @Test
    public void settingsKeepTheirDeviceWhenRecreated() throws Exception {
        signUp(newEmail());
        Profile kim = newChild("Kim");
        Device phone = newDevice("Kim's Phone", Device.SetupType.AndroidPhone, kim);

        // recreate() destroys the activity and builds a new instance, as a configuration change
        // does; get() returns the new instance, so every following check is made on the recreated
        // screen.
        Activity screen = Robolectric.buildActivity(DeviceSettingsActivity.class, DeviceSettingsActivity.getActivityIntent(
                app(), phone, readProfile(kim.getId()))).setup().recreate().get();
        Spinner children = screen.findViewById(R.id.device_child_spinner);
        waitFor(() -> children.getAdapter() != null);
        assertEquals("Kim's Phone", text(screen, R.id.header_title));
        assertEquals("Kim", children.getSelectedItem());
        assertEquals(View.GONE, screen.findViewById(R.id.delete_device_layout).getVisibility());
    }

    /** Delete after the confirmation; a delete the server refuses keeps the screen open with an alert. */
    @Test
    public void settingsDeleteDevice() throws Exception {
        signUp(newEmail());
        Device laptop = newDevice("Laptop", Device.SetupType.AndroidTablet, null);
        Device tablet = newDevice("Old Tablet", Device.SetupType.AndroidTablet, null);

        DeviceSettingsActivity screen = settings(laptop, null);
        click(screen, R.id.delete_device_text);
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        waitFor(screen::isFinishing);
        // A 404 from a direct read confirms the device is gone on the server.
        assertEquals(404, DeviceApiService.getInstance().get(laptop.getId()).execute().code());

        DeviceSettingsActivity stale = settings(tablet, null);
        // The tablet is deleted directly through the API while the screen is still open, so the
        // screen's own delete request is then refused.
        assertTrue(DeviceApiService.getInstance().delete(tablet.getId()).execute().isSuccessful());
        click(stale, R.id.delete_device_text);
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> "We were unable to delete the device.".equals(ShadowToast.getTextOfLatestToast()));
        // After a refused delete the screen stays open and only shows the message.
        assertFalse(stale.isFinishing());
    }

    /**
     * Clicks a view inside a row; because the argument is a View rather than an Activity, calls
     * with a row resolve to this overload.
     */
    private static void click(View row, int viewId) {
        click(row.findViewById(viewId));
    }
}
