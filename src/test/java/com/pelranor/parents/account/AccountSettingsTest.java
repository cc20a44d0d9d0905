/*
 * Drives the account settings screen against the API and checks what reaches the server. Each test
 * makes a fresh account with signUp and opens the screen through open(). open() waits until the
 * account's e-mail has loaded and keeps the ActivityController in a field for later lifecycle
 * steps. The test then edits fields, taps through click() and reads the saved Account back with
 * AccountApiService. The tests cover saving edits, refusing invalid input, picking and cropping a
 * photo, toggling the service with its confirmation dialog, and showing a paid plan.
 */
package com.pelranor.parents.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelranor.ApiTestBase;
import com.pelranor.account.Account;
import com.pelranor.account.AccountApiService;
import com.pelranor.parents.R;
import com.pelranor.parents.subscription.BillingDetailsActivity;
import com.pelranor.subscription.SubscriptionApiService;
import com.pelranor.subscription.SubscriptionEnrollRequestBody;
import com.pelranor.subscription.SubscriptionPlan;
import com.pelranor.subscription.SubscriptionPurchase;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountSettingsTest extends ApiTestBase {

    @Test
    public void showsTheAccountAndSavesNamesEmailPasswordTimeZoneAndNotifications() throws Exception {
        // The account from signUp is expected to read Pat Smith in Central Standard Time on the
        // free plan, with the billing button hidden while no plan is bought.
        long id = signUp(newEmail()).getAccount().getId();
        AccountSettingsActivity settings = open();
        assertEquals("Pat Smith", text(settings, R.id.account_name_input));
        assertEquals("Central Standard Time",
                ((Spinner) settings.findViewById(R.id.account_timezone_spinner)).getSelectedItem().toString());
        assertEquals(settings.getString(R.string.free_usage_only), text(settings, R.id.plan_type_value));
        assertEquals(View.GONE, settings.findViewById(R.id.billing_details_button).getVisibility());

        String email = newEmail();
        type(settings, R.id.account_email_input, email);
        // The name is saved trimmed and split at its first space: " Robin  de Vries " becomes
        // first name Robin and last name "de Vries", with the doubled space carried into neither
        // part.
        type(settings, R.id.account_name_input, " Robin  de Vries ");
        type(settings, R.id.account_password_input, "newsecret99");
        ((Spinner) settings.findViewById(R.id.account_timezone_spinner)).setSelection(4);
        ((SwitchCompat) settings.findViewById(R.id.account_observe_switch)).setChecked(false);
        // The notification switch is flipped from whatever it currently shows, so the check holds
        // for either default.
        boolean notify = ((SwitchCompat) settings.findViewById(R.id.account_time_is_up_switch)).isChecked();
        ((SwitchCompat) settings.findViewById(R.id.account_time_is_up_switch)).setChecked(!notify);
        click(settings.findViewById(R.id.done_button));
        // Waiting for the screen to finish lets the save complete before the account is read back.
        waitFor(settings::isFinishing);

        Account saved = AccountApiService.getInstance().get(id).execute().body();
        assertEquals(email, saved.getEmailAddress());
        assertEquals("Robin", saved.getFirstName());
        assertEquals("de Vries", saved.getLastName());
        // Spinner position 4 is stored as Pacific Standard Time with an offset of -8 hours, and
        // the observe switch turned off is stored as daylight savings not observed.
        assertEquals("Pacific Standard Time", saved.getTimeZoneName());
        assertEquals(-8, saved.getTimeZoneOffset());
        assertFalse(saved.isDaylightSavingsObserved());
        assertEquals(!notify, saved.shouldNotifyTimesUp());
        // Signing in with the new password proves that the password change was sent as well.
        assertNotNull(signIn(email, "newsecret99").getAccessToken());
    }

    @Test
    public void invalidInputIsRefusedWithItsMessage() throws Exception {
        String email = newEmail();
        long id = signUp(email).getAccount().getId();
        AccountSettingsActivity settings = open();

        // One refusal is shown per tap: an empty e-mail is refused first, with email_is_required
        // as a toast.
        type(settings, R.id.account_email_input, "");
        click(settings.findViewById(R.id.done_button));
        assertEquals(settings.getString(R.string.email_is_required), ShadowToast.getTextOfLatestToast());

        type(settings, R.id.account_email_input, "other." + email);
        // "short7!" has 7 characters, one short of the 8 that replaces {length} in the message.
        type(settings, R.id.account_password_input, "short7!");
        click(settings.findViewById(R.id.done_button));
        assertEquals(settings.getString(R.string.signup_password_length_message).replace("{length}", "8"),
                ShadowToast.getTextOfLatestToast());

        type(settings, R.id.account_password_input, "");
        // With the password emptied, the password check no longer refuses, so the empty name is
        // what gets reported.
        type(settings, R.id.account_name_input, "");
        click(settings.findViewById(R.id.done_button));
        assertEquals(settings.getString(R.string.name_is_required), ShadowToast.getTextOfLatestToast());

        assertFalse(settings.isFinishing());
        assertEquals(email, AccountApiService.getInstance().get(id).execute().body().getEmailAddress());
    }

    @Test
    public void newPhotoIsPickedCroppedAndUploaded() throws Exception {
        long id = signUp(newEmail()).getAccount().getId();
        AccountSettingsActivity settings = open();
        // click_to_add_text shows while the account has no picture and is gone once one is set.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.click_to_add_text).getVisibility());
        type(settings, R.id.account_name_input, "Robin Vries");

        // One tap, one chooser.
        click(settings.findViewById(R.id.account_image));
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a GET_CONTENT request, and nothing else was started, so a single tap
        // opens a single picker.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertNull(shadowOf(settings).getNextStartedActivity());

        File picked = new File(settings.getCacheDir(), "picked.png");
        // A 60 by 40 RGB PNG is written into the app's cache directory and returned as the
        // chooser's result, as a picked file would be.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", picked);
        shadowOf(settings).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent cropIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), cropIntent.getComponent().getClassName());
        // Building CropImageActivity from the intent the screen sent sets RESULT_OK during setup,
        // and that result is handed back to the settings screen as the crop's outcome.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(settings).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        // The cropped picture shows once the placeholder is gone. Then controller, the one open()
        // stored, takes this same screen through pause, stop, restart, start and resume, as if the
        // user had left and come back.
        waitFor(() -> settings.findViewById(R.id.click_to_add_text).getVisibility() == View.GONE);
        // Back on the screen, the unsaved name and the new picture stay.
        controller.pause().stop().restart().start().resume();
        assertEquals("Robin Vries", text(settings, R.id.account_name_input));
        assertEquals(View.GONE, settings.findViewById(R.id.click_to_add_text).getVisibility());

        click(settings.findViewById(R.id.done_button));
        waitFor(settings::isFinishing);
        // Saving writes the edited name too, and the image URL the server now returns must serve a
        // non-empty body.
        assertEquals("Vries", account(id).getLastName());
        String url = AccountApiService.getInstance().get(id).execute().body().getImageUrl();
        assertNotNull(url);
        try (InputStream served = new URL(url).openStream()) {
            assertTrue(served.readAllBytes().length > 0);
        }
    }

    @Test
    public void serviceTurnsOffAfterConfirmingAndBackOnAtOnce() throws Exception {
        long id = signUp(newEmail()).getAccount().getId();
        AccountSettingsActivity settings = open();
        assertEquals(settings.getString(R.string.turn_pelranor_off), text(settings, R.id.disable_pelranor_button_text));

        click(settings.findViewById(R.id.disable_pelranor_button));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Per these assertions, the positive button of the confirmation leaves the service on;
        // only the negative button turns it off.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(account(id).isServiceDisabled());

        click(settings.findViewById(R.id.disable_pelranor_button));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The label is polled until it reads turn on, and then the server is expected to hold the
        // service as disabled.
        waitFor(() -> settings.getString(R.string.turn_pelranor_on).equals(text(settings, R.id.disable_pelranor_button_text)));
        assertTrue(account(id).isServiceDisabled());

        // Clearing the recorded dialogs lets the null check below show that turning the service
        // back on asks for no confirmation.
        ShadowAlertDialog.reset();
        click(settings.findViewById(R.id.disable_pelranor_button));
        waitFor(() -> settings.getString(R.string.turn_pelranor_off).equals(text(settings, R.id.disable_pelranor_button_text)));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(account(id).isServiceDisabled());
    }

    @Test
    public void paidPlanShowsItsPriceAndOpensBillingDetails() throws Exception {
        long id = signUp(newEmail()).getAccount().getId();
        SubscriptionPlan annual = null;
        // The annual plan is picked from the effective plans returned by get(21). If none were
        // annual, annual would stay null and the enrol call would fail on it.
        for (SubscriptionPlan plan : SubscriptionApiService.getInstance().get(21).execute().body().getPlans().getEffective()) {
            if (plan.getPlanType() == SubscriptionPlan.PlanType.Annual) annual = plan;
        }
        // Enrolling records a purchase of that plan's product for the account, making it a paid
        // account before the screen opens.
        SubscriptionApiService.getInstance().enroll(new SubscriptionEnrollRequestBody(id, new SubscriptionPurchase(
                "GPA.1", "token", annual.getProductId(), "com.pelranor.parents", 1500000000000L))).execute();
        AccountSettingsActivity settings = open();

        assertEquals(settings.getString(R.string.premium_annual), text(settings, R.id.plan_type_value));
        // The price shows in dollars with exactly two decimals, so a price of 30 shows as $30.00.
        // setScale(2) without a rounding mode throws if the price has more decimals.
        assertEquals("$" + annual.getPrice().setScale(2).toPlainString(), text(settings, R.id.plan_price_value));
        assertEquals(settings.getString(R.string.next_payment), text(settings, R.id.plan_expiration_text));
        click(settings.findViewById(R.id.billing_details_button));
        Intent billing = shadowOf(settings).getNextStartedActivity();
        assertEquals(BillingDetailsActivity.class.getName(), billing.getComponent().getClassName());
    }

    /**
     * Set by open() and used to drive the lifecycle of the screen it opened; each call to open()
     * replaces it.
     */
    private ActivityController<AccountSettingsActivity> controller;

    private AccountSettingsActivity open() {
        controller = Robolectric.buildActivity(AccountSettingsActivity.class,
                AccountSettingsActivity.getActivityIntent(org.robolectric.RuntimeEnvironment.getApplication())).setup();
        AccountSettingsActivity settings = controller.get();
        // The e-mail field fills only once the account has loaded, so the screen is returned only
        // after that.
        waitFor(() -> text(settings, R.id.account_email_input).length() > 0);
        return settings;
    }

    private static Account account(long id) throws Exception {
        return AccountApiService.getInstance().get(id).execute().body();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A frame first, so a new dialog's views are attached and the click's debounce is released. */
    private static void click(View view) {
        // Without these 50 ms of idle time first, a click straight after another could be
        // swallowed by the debounce, and performClick would return false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
