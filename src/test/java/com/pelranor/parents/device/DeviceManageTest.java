package com.pelranor.parents.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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

    // ---- helpers, also used by the mobile tests -------------------------------------------------

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(Activity activity, int viewId) {
        click(activity.findViewById(viewId));
    }

    /** Waits for the screen to start another one and returns its intent, checking its class. */
    public static Intent next(Activity activity, Class<?> expected) {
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
        return ProfileApiService.getInstance().create(
                new ProfileCreateRequestBody(accountId(), name, Profile.Gender.Female)).execute().body();
    }

    /** A device of that type on the account, in the profile's device set when a profile is given. */
    public static Device newDevice(String name, Device.SetupType type, Profile profile) throws Exception {
        Device device = DeviceApiService.getInstance().create(
                new Device(accountId(), name, type, Device.State.Active)).execute().body();
        if (profile != null) {
            List<Device> devices = new ArrayList<>(readProfile(profile.getId()).getDevices());
            devices.add(device);
            assertTrue(ProfileApiService.getInstance().update(profile.getId(),
                    new ProfileDeviceRequestBody(devices)).execute().isSuccessful());
        }
        return readDevice(device.getId());
    }

    public static Device readDevice(long id) throws Exception {
        return DeviceApiService.getInstance().get(id, DeviceApiService.ExpandProperty.Applications,
                DeviceApiService.ExpandProperty.Profiles).execute().body();
    }

    public static Profile readProfile(long id) throws Exception {
        return ProfileApiService.getInstance().get(id, ProfileApiService.ExpandProperty.Devices).execute().body();
    }

    public static List<Long> deviceIds(long profileId) throws Exception {
        List<Long> ids = new ArrayList<>();
        for (Device device : readProfile(profileId).getDevices()) {
            ids.add(device.getId());
        }
        return ids;
    }

    /** The profile the device belongs to, or null. */
    static Profile owner(long deviceId) throws Exception {
        List<Profile> owners = readDevice(deviceId).getProfiles();
        return owners.isEmpty() ? null : owners.get(0);
    }

    static List<Profile> profiles() throws Exception {
        return ProfileApiService.getInstance().getList(accountId(), ProfileApiService.ExpandProperty.Devices)
                .execute().body().getItems();
    }

    /** The list row whose name is the device's, after the list has laid out. */
    static View row(Activity activity, int listId, String deviceName) {
        RecyclerView list = activity.findViewById(listId);
        View[] found = new View[1];
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.name);
                if (name != null && name.getText().toString().equals(deviceName)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static List<String> rowNames(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            names.add(name.getText().toString());
        }
        return names;
    }

    /** Which child the row's internet state flipper shows: 0 = on, 1 = off. */
    static int shownState(View row) {
        return ((android.widget.ViewFlipper) row.findViewById(R.id.device_drawer_button)).getDisplayedChild();
    }

    static void pressDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(((AlertDialog) dialog).getButton(which));
    }

    static DeviceSettingsActivity settings(Device device, Profile profile) {
        DeviceSettingsActivity screen = start(DeviceSettingsActivity.getActivityIntent(
                RuntimeEnvironment.getApplication(), device, profile));
        Spinner children = screen.findViewById(R.id.device_child_spinner);
        waitFor(() -> children.getAdapter() != null);
        return screen;
    }

    static void choose(Activity screen, int spinnerId, int position) {
        ((Spinner) screen.findViewById(spinnerId)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void subscribe() throws Exception {
        SubscriptionPurchase purchase = new SubscriptionPurchase("GPA.1", "token",
                "com.pelranor.parents.monthly.46", "com.pelranor.parents", System.currentTimeMillis());
        assertTrue(SubscriptionApiService.getInstance()
                .enroll(new SubscriptionEnrollRequestBody(accountId(), purchase)).execute().isSuccessful());
    }

    // ---- jobs ----------------------------------------------------------------------------------

    /** Manage devices: sections per profile; the row drawer turns the internet off and on once subscribed. */
    @Test
    public void manageDevicesTurnsInternetOffAndOnWhenSubscribed() throws Exception {
        String email = newEmail();
        signUp(email);
        Profile kim = newChild("Kim");
        Device phone = newDevice("Kim's Phone", Device.SetupType.AndroidPhone, kim);
        newDevice("Laptop", Device.SetupType.AndroidTablet, null);

        DeviceListActivity list = start(DeviceListActivity.getActivityIntent(RuntimeEnvironment.getApplication()));
        View row = row(list, R.id.device_list, "Kim's Phone");
        assertEquals(Arrays.asList("Kim's Devices", "Kim's Phone", "Shared Devices", "Devices Not Monitored", "Laptop"),
                rowNames(list, R.id.device_list));
        assertEquals(0, shownState(row));

        // the account's trial has ended: turning the internet off is locked and nothing is sent
        click(row);
        click(row, R.id.layout_on_off_button);
        assertTrue(ShadowDialog.getLatestDialog() instanceof FeatureLockedDialog);
        assertEquals(Device.State.Active, readDevice(phone.getId()).getState());

        subscribe();
        signIn(email, PASSWORD);
        click(row);
        click(row, R.id.layout_on_off_button);
        waitFor(() -> shownState(row(list, R.id.device_list, "Kim's Phone")) == 1);
        assertEquals(Device.State.Off, readDevice(phone.getId()).getState());

        View offRow = row(list, R.id.device_list, "Kim's Phone");
        click(offRow);
        click(offRow, R.id.layout_on_off_button);
        waitFor(() -> shownState(row(list, R.id.device_list, "Kim's Phone")) == 0);
        assertEquals(Device.State.Active, readDevice(phone.getId()).getState());
    }

    /** A profile's devices: add starts the connect flow; the row drawer removes one device from the profile. */
    @Test
    public void profileDeviceListRemovesADeviceFromTheProfile() throws Exception {
        signUp(newEmail());
        Profile kim = newChild("Kim");
        Device phone = newDevice("Kim's Phone", Device.SetupType.AndroidPhone, kim);
        Device ipad = newDevice("Kim's iPad", Device.SetupType.iPad, kim);
        newDevice("Laptop", Device.SetupType.AndroidTablet, newChild("Lea"));

        ProfileDeviceListActivity list = start(ProfileDeviceListActivity.getActivityIntent(
                RuntimeEnvironment.getApplication(), readProfile(kim.getId())));
        View row = row(list, R.id.profile_device_list, "Kim's Phone");
        assertEquals("Kim's Devices", text(list, R.id.header_title));
        assertEquals(Arrays.asList("Kim's iPad", "Kim's Phone"), rowNames(list, R.id.profile_device_list));

        click(list, R.id.add_button);
        next(list, MobileNearbyActivity.class);

        click(row);
        click(row, R.id.layout_remove_button);
        assertEquals("Are you sure you want to remove Kim's Phone from Kim's devices?",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> rowNames(list, R.id.profile_device_list).equals(Arrays.asList("Kim's iPad")));
        assertEquals(Arrays.asList(ipad.getId()), deviceIds(kim.getId()));
        assertNull(owner(phone.getId()));
    }

    /** Removing from the full list sends the profile's other devices back: they stay in the profile. */
    @Test
    public void removingFromTheDeviceListKeepsTheProfilesOtherDevices() throws Exception {
        signUp(newEmail());
        Profile kim = newChild("Kim");
        Device phone = newDevice("Kim's Phone", Device.SetupType.AndroidPhone, kim);
        Device ipad = newDevice("Kim's iPad", Device.SetupType.iPad, kim);

        DeviceListActivity list = start(DeviceListActivity.getActivityIntent(RuntimeEnvironment.getApplication()));
        View row = row(list, R.id.device_list, "Kim's Phone");
        click(row);
        click(row, R.id.layout_remove_button);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(phone.getId(), ipad.getId()), deviceIds(kim.getId()));

        click(row);
        click(row, R.id.layout_remove_button);
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> rowNames(list, R.id.device_list).indexOf("Kim's Phone") > rowNames(list, R.id.device_list).indexOf("Devices Not Monitored"));
        assertEquals(Arrays.asList(ipad.getId()), deviceIds(kim.getId()));
    }

    /** Settings from a row: rename the device and give it to another child. */
    @Test
    public void settingsRenameAndAssignToAnotherChild() throws Exception {
        signUp(newEmail());
        Profile kim = newChild("Kim");
        Profile lea = newChild("Lea");
        Device phone = newDevice("Kim's Phone", Device.SetupType.AndroidPhone, kim);
        Device ipad = newDevice("Kim's iPad", Device.SetupType.iPad, kim);

        ProfileDeviceListActivity list = start(ProfileDeviceListActivity.getActivityIntent(
                RuntimeEnvironment.getApplication(), readProfile(kim.getId())));
        View row = row(list, R.id.profile_device_list, "Kim's Phone");
        click(row);
        click(row, R.id.layout_setting_button);
        DeviceSettingsActivity screen = start(next(list, DeviceSettingsActivity.class));
        Spinner children = screen.findViewById(R.id.device_child_spinner);
        waitFor(() -> children.getAdapter() != null && text(screen, R.id.device_name_input).equals("Kim's Phone"));
        assertEquals("Kim", children.getSelectedItem());
        assertEquals(View.GONE, screen.findViewById(R.id.delete_device_layout).getVisibility());

        ((EditText) screen.findViewById(R.id.device_name_input)).setText("Lea's Phone");
        choose(screen, R.id.device_child_spinner, 2);
        click(screen, R.id.done_button);
        waitFor(screen::isFinishing);
        assertEquals("Lea's Phone", readDevice(phone.getId()).getName());
        assertEquals(lea.getId(), owner(phone.getId()).getId());
        assertEquals(Arrays.asList(ipad.getId()), deviceIds(kim.getId()));
    }

    /** A guest profile is created for the device, linked to its host, and takes it from its child. */
    @Test
    public void settingsAssignToANewGuest() throws Exception {
        signUp(newEmail());
        Profile kim = newChild("Kim");
        Device phone = newDevice("Sam's Phone", Device.SetupType.AndroidPhone, kim);

        DeviceSettingsActivity screen = settings(phone, readProfile(kim.getId()));
        choose(screen, R.id.device_owner_spinner, 2);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.device_guest_name_layout).getVisibility());
        click(screen, R.id.done_button);
        assertEquals("Please enter the name of the guest", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.device_guest_name_input)).setText("Sam");
        choose(screen, R.id.device_whose_guest_spinner, 1);
        click(screen, R.id.done_button);
        waitFor(screen::isFinishing);
        Profile guest = owner(phone.getId());
        assertEquals("Sam", guest.getName());
        assertEquals(Profile.Type.Guest, guest.getType());
        assertEquals(kim.getId(), guest.getLinkedProfile().getId());
        assertTrue(deviceIds(kim.getId()).isEmpty());
    }

    /** The shared-devices profile is created for the first shared device and then reused. */
    @Test
    public void settingsShareDevicesInOneSharedProfile() throws Exception {
        signUp(newEmail());
        Profile kim = newChild("Kim");
        Device tv = newDevice("TV", Device.SetupType.AndroidTablet, null);
        Device ipad = newDevice("Family iPad", Device.SetupType.iPad, kim);

        DeviceSettingsActivity screen = settings(tv, null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.delete_device_layout).getVisibility());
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
        assertEquals(Arrays.asList(tv.getId(), ipad.getId()), deviceIds(shared.getId()));
        assertTrue(deviceIds(kim.getId()).isEmpty());
        int sharedProfiles = 0;
        for (Profile profile : profiles()) {
            sharedProfiles += profile.getType() == Profile.Type.Device ? 1 : 0;
        }
        assertEquals(1, sharedProfiles);
    }

    /** Stop monitoring: a device in a profile only leaves it; one in no profile becomes Excluded. */
    @Test
    public void settingsStopMonitoring() throws Exception {
        signUp(newEmail());
        Profile kim = newChild("Kim");
        Device phone = newDevice("Kim's Phone", Device.SetupType.AndroidPhone, kim);
        Device laptop = newDevice("Laptop", Device.SetupType.AndroidTablet, null);

        DeviceSettingsActivity screen = settings(phone, readProfile(kim.getId()));
        choose(screen, R.id.device_owner_spinner, 4);
        click(screen, R.id.done_button);
        waitFor(screen::isFinishing);
        assertNull(owner(phone.getId()));
        assertEquals(Device.State.Active, readDevice(phone.getId()).getState());

        DeviceSettingsActivity other = settings(laptop, null);
        click(other, R.id.done_button);
        waitFor(other::isFinishing);
        assertEquals(Device.State.Excluded, readDevice(laptop.getId()).getState());
    }

    /** Delete after the confirmation; a delete the server refuses keeps the screen open with an alert. */
    @Test
    public void settingsDeleteDevice() throws Exception {
        signUp(newEmail());
        Device laptop = newDevice("Laptop", Device.SetupType.AndroidTablet, null);
        Device tablet = newDevice("Old Tablet", Device.SetupType.AndroidTablet, null);

        DeviceSettingsActivity screen = settings(laptop, null);
        click(screen, R.id.delete_device_text);
        assertEquals("Delete Device", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        waitFor(screen::isFinishing);
        assertEquals(404, DeviceApiService.getInstance().get(laptop.getId()).execute().code());

        DeviceSettingsActivity stale = settings(tablet, null);
        assertTrue(DeviceApiService.getInstance().delete(tablet.getId()).execute().isSuccessful());
        click(stale, R.id.delete_device_text);
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> "We were unable to delete the device.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(stale.isFinishing());
    }

    /** Saving checks the owner's choice and the device name before anything is sent. */
    @Test
    public void settingsRefuseAnIncompleteChoice() throws Exception {
        signUp(newEmail());
        newChild("Kim");
        Device laptop = newDevice("Laptop", Device.SetupType.AndroidTablet, null);

        DeviceSettingsActivity screen = settings(laptop, null);
        choose(screen, R.id.device_owner_spinner, 1);
        click(screen, R.id.done_button);
        assertEquals("Please select the child's name", ShadowToast.getTextOfLatestToast());

        choose(screen, R.id.device_child_spinner, 1);
        waitFor(() -> text(screen, R.id.device_name_input).equals("Laptop"));
        ((EditText) screen.findViewById(R.id.device_name_input)).setText("");
        click(screen, R.id.done_button);
        assertEquals("Please enter your name.", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertNull(owner(laptop.getId()));
        assertEquals("Laptop", readDevice(laptop.getId()).getName());
    }

    private static void click(View row, int viewId) {
        click(row.findViewById(viewId));
    }
}
