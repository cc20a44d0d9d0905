/*
 * Robolectric tests of the profile menu and profile edit screens, run against the API test base
 * and the shared helpers from ProfileCreateTest. One test buys a plan first so the premium entries
 * are open. It checks that each menu row opens its screen and that each switch writes the
 * profile's mode or adult-content setting to the server. For an unpaid account, the tests check
 * that the premium entries show an unlock dialog and start no screen. The edit tests save a new
 * name and photo, hand the profile back to the menu, delete through a confirmation dialog, and
 * check the refusals for an empty or taken name and a failed delete.
 */
package com.pelranor.parents.profile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelranor.ApiTestBase;
import com.pelranor.api.AuthManager;
import com.pelranor.device.Device;
import com.pelranor.device.DeviceApiService;
import com.pelranor.parents.R;
import com.pelranor.parents.chores.ProfileChoreListActivity;
import com.pelranor.parents.dashboard.DashboardActivity;
import com.pelranor.parents.device.ProfileDeviceListActivity;
import com.pelranor.parents.schedule.EntertainmentDayListActivity;
import com.pelranor.parents.schedule.InternetAccessDayListActivity;
import com.pelranor.parents.timebank.TimeBankUsageActivity;
import com.pelranor.profile.Profile;
import com.pelranor.profile.ProfileApiService;
import com.pelranor.profile.SharedDeviceProfileRequestBody;
import com.pelranor.subscription.SubscriptionApiService;
import com.pelranor.subscription.SubscriptionEnrollRequestBody;
import com.pelranor.subscription.SubscriptionPurchase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.pelranor.parents.profile.ProfileCreateTest.click;
import static com.pelranor.parents.profile.ProfileCreateTest.newProfile;
import static com.pelranor.parents.profile.ProfileCreateTest.next;
import static com.pelranor.parents.profile.ProfileCreateTest.pickAndCropImage;
import static com.pelranor.parents.profile.ProfileCreateTest.read;
import static com.pelranor.parents.profile.ProfileCreateTest.start;
import static com.pelranor.parents.profile.ProfileCreateTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileMenuTest extends ApiTestBase {


    /** A new account that has bought the monthly plan. */
    private static void signUpPaid() throws Exception {
        String email = newEmail();
        signUp(email);
        // The purchase names the monthly product and the app's package with the current time, and
        // enrolling it must succeed for the account to count as paid.
        SubscriptionPurchase purchase = new SubscriptionPurchase("order-1", "token-1",
                "com.pelranor.parents.monthly.46", "com.pelranor.parents", System.currentTimeMillis());
        assertTrue(SubscriptionApiService.getInstance().enroll(new SubscriptionEnrollRequestBody(
                AuthManager.getInstance().getAccountId(), purchase)).execute().isSuccessful());
        // Signing in again comes after enrolling, so the session the menu uses is created once the
        // account is paid.
        signIn(email, PASSWORD);
    }

    private static ActivityController<ProfileMenuActivity> menu(Profile profile) {
        Intent intent = ProfileMenuActivity.getActivityIntent(RuntimeEnvironment.getApplication(), profile);
        return Robolectric.buildActivity(ProfileMenuActivity.class, intent).setup();
    }

    @Test
    public void menuOpensItsScreensAndSavesTheSwitches() throws Exception {
        signUpPaid();
        Profile kim = newProfile("Kim", Profile.Gender.Female);
        ProfileMenuActivity menu = menu(kim).get();
        assertEquals("Kim", text(menu, R.id.header_title));
        assertEquals("Kim's Devices", text(menu, R.id.kid_devices_text));
        // On a paid account the overlay over the internet switch is hidden, so the switch can be
        // clicked below.
        assertEquals(View.GONE, menu.findViewById(R.id.internet_access_premium_overlay).getVisibility());

        // Each row pairs a clickable view with the screen it must open; `next` removes each
        // started intent, so every row is checked against its own intent.
        Object[][] rows = {{R.id.profile_image, ProfileEditActivity.class},
                {R.id.usage_report, ProfileUsageReportActivity.class},
                {R.id.chores_for_time, ProfileChoreListActivity.class},
                {R.id.time_bank, TimeBankUsageActivity.class},
                {R.id.entertainment_time_limit, EntertainmentDayListActivity.class},
                {R.id.internet_access_time, InternetAccessDayListActivity.class},
                {R.id.kid_devices, ProfileDeviceListActivity.class}};
        for (Object[] row : rows) {
            click(menu, (Integer) row[0]);
            next(menu, (Class<?>) row[1]);
        }

        assertEquals("Internet access is on", text(menu, R.id.internet_access_text));
        // Turning internet off writes mode Off, and turning it back on writes Schedule, not a
        // separate on mode.
        click(menu, R.id.internet_access_switch);
        waitFor(() -> "Internet access is off".equals(text(menu, R.id.internet_access_text)));
        assertEquals(Profile.Mode.Off, read(kim.getId()).getMode());
        click(menu, R.id.internet_access_switch);
        waitFor(() -> "Internet access is on".equals(text(menu, R.id.internet_access_text)));
        assertEquals(Profile.Mode.Schedule, read(kim.getId()).getMode());

        assertEquals("Adult content is blocked", text(menu, R.id.block_adult_content_text));
        // On a paid profile adult content starts blocked, and one switch click stores false on the
        // server.
        click(menu, R.id.block_adult_content_switch);
        waitFor(() -> "Adult content is allowed".equals(text(menu, R.id.block_adult_content_text)));
        assertFalse(read(kim.getId()).getShouldBlockAdultContent());

        // A shared profile is made for a tablet device instead of a child, so the menu takes its
        // shared-device layout.
        Device tv = DeviceApiService.getInstance().create(new Device(AuthManager.getInstance().getAccountId(),
                "TV", Device.SetupType.AndroidTablet, Device.State.Active)).execute().body();
        Profile shared = ProfileApiService.getInstance().create(new SharedDeviceProfileRequestBody(
                AuthManager.getInstance().getAccountId(), tv.getId())).execute().body();
        ProfileMenuActivity sharedMenu = menu(shared).get();
        // The shared-device menu hides the chores, time bank and kid devices rows and shows a
        // shared-devices row in their place.
        for (int row : new int[]{R.id.chores_for_time, R.id.time_bank, R.id.kid_devices}) {
            assertEquals(View.GONE, sharedMenu.findViewById(row).getVisibility());
        }
        click(sharedMenu, R.id.shared_devices);
        next(sharedMenu, ProfileDeviceListActivity.class);
    }

    @Test
    public void unpaidAccountSeesTheGatedEntriesLocked() throws Exception {
        signUp(newEmail());
        Profile kim = newProfile("Kim", Profile.Gender.Female);
        ProfileMenuActivity menu = menu(kim).get();
        // Every lock and overlay view must be visible for an account without a plan.
        for (int lock : new int[]{R.id.entertainment_premium, R.id.internet_premium, R.id.timebank_premium,
                R.id.block_adult_premium_overlay, R.id.internet_access_premium_overlay}) {
            assertEquals(View.VISIBLE, menu.findViewById(lock).getVisibility());
        }
        // Without a plan the adult content line reads "allowed", where the paid profile above
        // starts blocked.
        assertEquals("Adult content is allowed", text(menu, R.id.block_adult_content_text));

        // Each gated entry is paired with the feature name its unlock dialog title must contain.
        Object[][] gated = {{R.id.time_bank, "Time Bank"},
                {R.id.entertainment_time_limit, "Entertainment Time Limits"},
                {R.id.internet_access_time, "Internet Access Times"},
                {R.id.block_adult_premium_overlay, "Adult Content Blocking"},
                {R.id.internet_access_premium_overlay, "Turning Internet Off"}};
        for (Object[] entry : gated) {
            click(menu, (Integer) entry[0]);
            // The latest dialog is the one this click opened; it is dismissed before the next
            // entry so each click is checked against its own dialog.
            Dialog locked = ShadowDialog.getLatestDialog();
            assertEquals("Unlock " + entry[1] + " with pelraNor Premium",
                    ((TextView) locked.findViewById(R.id.title)).getText().toString());
            locked.dismiss();
            // A gated click shows the dialog and starts no screen.
            assertNull(shadowOf(menu).getNextStartedActivity());
        }
        // The usage report is not gated and still opens without a plan.
        click(menu, R.id.usage_report);
        next(menu, ProfileUsageReportActivity.class);
    }

    @Test
    public void editNameAndPhotoThenDeleteTheProfile() throws Exception {
        signUp(newEmail());
        Profile kim = newProfile("Kim", Profile.Gender.Female);
        ActivityController<ProfileMenuActivity> controller = menu(kim);
        ProfileMenuActivity menu = controller.get();
        click(menu, R.id.profile_image);
        Intent toEdit = next(menu, ProfileEditActivity.class);
        ProfileEditActivity edit = start(toEdit);
        assertEquals("Edit Kim", text(edit, R.id.header_title));
        assertEquals("Delete Kim", text(edit, R.id.delete_button));

        ((EditText) edit.findViewById(R.id.name)).setText("Kimmy");
        pickAndCropImage(edit);
        click(edit, R.id.done_button);
        // Done saves and then finishes the edit screen; the finish is polled because the save
        // answer arrives later.
        waitFor(edit::isFinishing);
        Profile saved = read(kim.getId());
        assertEquals("Kimmy", saved.getName());
        assertNotNull(saved.getImageUrl());
        // back on the menu, which gets the saved profile handed back
        shadowOf(menu).receiveResult(toEdit, android.app.Activity.RESULT_CANCELED, null);
        // The header is refreshed from the handed-back profile when the menu resumes, so the new
        // name shows only after the pause and resume.
        controller.pause().resume();
        assertEquals("Kimmy", text(menu, R.id.header_title));

        click(menu, R.id.profile_image);
        ProfileEditActivity again = start(next(menu, ProfileEditActivity.class));
        click(again, R.id.delete_button);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete Kimmy?", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isShowing());
        assertEquals("Kimmy", read(kim.getId()).getName());

        click(again, R.id.delete_button);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After the delete, the dashboard intent must carry CLEAR_TOP and no other flag, and the
        // server then answers 404 for the profile.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next(again, DashboardActivity.class).getFlags());
        assertEquals(404, ProfileApiService.getInstance().get(kim.getId()).execute().code());
    }

    @Test
    public void editRulesRefuseAnEmptyOrTakenNameAndReportAFailedDelete() throws Exception {
        signUp(newEmail());
        newProfile("Max", Profile.Gender.Male);
        Profile kim = newProfile("Kim", Profile.Gender.Female);
        ProfileEditActivity edit = start(ProfileEditActivity.getActivityIntent(RuntimeEnvironment.getApplication(), kim));
        EditText name = edit.findViewById(R.id.name);

        name.setText("");
        click(edit, R.id.done_button);
        // An empty name only marks the field with the error background; the name test below
        // expects the plain background again.
        assertEquals(R.drawable.textedit_background_error,
                shadowOf(edit.findViewById(R.id.name_input_layout).getBackground()).getCreatedFromResId());
        name.setText("max");
        click(edit, R.id.done_button);
        assertEquals(R.drawable.textedit_background,
                shadowOf(edit.findViewById(R.id.name_input_layout).getBackground()).getCreatedFromResId());
        // A taken name is refused by the server; the toast names the profile by its stored name,
        // and the edit screen stays open.
        waitFor(() -> "We were unable to update Kim".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        assertEquals("Kim", read(kim.getId()).getName());

        // the profile is gone from the server (deleted on another phone) when the user confirms
        assertTrue(ProfileApiService.getInstance().delete(kim.getId()).execute().isSuccessful());
        click(edit, R.id.delete_button);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The delete request fails for a profile that no longer exists, and the screen reports it
        // with a toast instead of going to the dashboard.
        waitFor(() -> "We were unable to delete this profile.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(edit).getNextStartedActivity());
    }
}
