/*
 * Runs the account settings screen, where a parent edits their email, name, password, time zone,
 * alert switches and profile picture, sees their plan, and turns the service off or on. The
 * account is fetched once on resume and copied into the views, and it stays in `account` as the
 * last server copy. Done validates the form, builds one update request from the views and any
 * newly cropped picture, and closes the screen on success. Picking a picture goes through the
 * chooser, an optional storage permission request, and the crop screen, and ends as a Base64 JPEG
 * held until the next save.
 */
package com.pelranor.parents.account;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.theartofdev.edmodo.cropper.CropImage;
import com.pelranor.account.Account;
import com.pelranor.account.AccountApiService;
import com.pelranor.account.AccountServiceRequestBody;
import com.pelranor.account.AccountUpdateRequestBody;
import com.pelranor.api.ApiResponseException;
import com.pelranor.api.AuthManager;
import com.pelranor.date.Timezone;
import com.pelranor.image.Image;
import com.pelranor.parents.Events;
import com.pelranor.parents.R;
import com.pelranor.parents.subscription.BillingDetailsActivity;
import com.pelranor.parents.ui.SpinnerAdapter;
import com.pelranor.parents.ui.PelraNorActivity;
import com.pelranor.parents.utils.ImageTask;
import com.pelranor.subscription.Subscription;
import com.pelranor.subscription.SubscriptionPlan;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class AccountSettingsActivity extends PelraNorActivity {

    @BindView(R.id.header_title)
    TextView titleText;
    @BindView(R.id.account_email_input)
    EditText accountEmailInput;
    @BindView(R.id.account_name_input)
    EditText accountNameInput;
    @BindView(R.id.account_password_input)
    EditText accountPasswordInput;
    @BindView(R.id.account_timezone_spinner)
    Spinner timezoneSpinner;
    @BindView(R.id.account_observe_switch)
    SwitchCompat daylightSavingsSwitch;
    @BindView(R.id.account_time_is_up_switch)
    SwitchCompat notifyTimesUpSwitch;
    @BindView(R.id.account_image)
    CircleImageView accountImage;
    @BindView(R.id.click_to_add_text)
    TextView clickToAddText;
    @BindView(R.id.billing_details_button)
    RelativeLayout billingDetailsButton;
    @BindView(R.id.plan_price_layout)
    RelativeLayout planPriceLayout;
    @BindView(R.id.plan_price_value)
    TextView planPrice;
    @BindView(R.id.plan_type_value)
    TextView planTypeValue;
    @BindView(R.id.plan_expiration_layout)
    RelativeLayout planExpirationLayout;
    @BindView(R.id.plan_expiration_text)
    TextView planExpirationLabel;
    @BindView(R.id.plan_expiration_value)
    TextView planExpirationValue;
    @BindView(R.id.disable_pelranor_button_text)
    TextView disablePelranorButtonText;

    /**
     * Holds the display names of `Timezone.USTimezones` in list order; `getTimezone` maps the
     * selected name back to a `Timezone`.
     */
    SpinnerAdapter timezoneAdapter;
    /**
     * Target of the picture flow: first the file path prepared before the chooser, then the picked
     * image's URI, and null again once the crop screen has been launched.
     */
    private Uri cropImageUri;
    /**
     * Base64 JPEG of the last cropped picture; the empty string means no new picture, so the save
     * sends a null image and logs no image event.
     */
    private String accountImageEncode = "";
    /**
     * Last account returned by the server, null until the first load succeeds; `onResume`, the
     * service button and the email change check all read it.
     */
    private Account account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_settings);
        // Binding must follow `setContentView`, because the bound fields are looked up in the
        // layout just inflated.
        ButterKnife.bind(this);
        setSectionName("Account");
        setScreenName("Settings");
        titleText.setText(R.string.settings);

        // Only the display names go to the adapter, so the saved time zone name must match one of
        // them for the spinner to select it.
        List<String> timezones = new ArrayList<>();
        for (Timezone timezone : Timezone.USTimezones) {
            timezones.add(timezone.getDisplayName());
        }

        timezoneAdapter = new SpinnerAdapter(this, R.layout.spinner, timezones);
        timezoneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timezoneSpinner.setAdapter(timezoneAdapter);
        timezoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads the account once, so returning from the picker, crop or billing screens neither
        // fetches it again nor refills the fields over the user's unsaved edits and new picture.
        if (account == null) {
            loadAccount();
        }
    }

    ///////////////////////////////////////////////////
    // Button Bindings
    ///////////////////////////////////////////////////

    @OnClick(R.id.account_settings_layout)
    void screenPressed() {
        hideKeyboard();
    }

    @OnClick(R.id.settings_layout)
    void screenScrollPressed() {
        hideKeyboard();
    }

    @OnClick(R.id.account_image)
    void onImagePressed() {
        closeAlert();
        hideKeyboard();
        openImageIntent();
    }

    @OnClick(R.id.done_button)
    void doneButtonClicked() {

        closeAlert();
        hideKeyboard();
        // An invalid form has already shown its alert in `isValidInput`, so nothing is sent.
        if (!isValidInput()) {
            return;
        }
        saveAccount();
    }

    @OnClick(R.id.terms_service_button)
    void termsOfServiceClicked() {
        Uri uri = Uri.parse(getString(R.string.terms_of_service_url));
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    @OnClick(R.id.privacy_policy_button)
    void privacyPolicyClicked() {
        Uri uri = Uri.parse(getString(R.string.privacy_policy_url));
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    @OnClick(R.id.billing_details_button)
    void billingDetailsClicked() {
        startActivity(BillingDetailsActivity.getActivityIntent(this));
    }

    @OnClick(R.id.remove_kids_app_button)
    void removePelranorKidsClicked() {
        Uri uri = Uri.parse(getString(R.string.remove_kids_app_url));
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    @OnClick(R.id.disable_pelranor_button)
    void disablePelranorClicked() {
        closeAlert();
        hideKeyboard();

        // the account may still be loading
        if (account == null) {
            return;
        }

        // Turning the service back on needs no confirmation, while turning it off goes through a
        // dialog first.
        if (account.isServiceDisabled()) {
            updateService(false);
        } else {
            confirmTurnPelranorOff();
        }
    }

    ///////////////////////////////////////////////////
    // Api Methods
    ///////////////////////////////////////////////////

    private void loadAccount() {
        // Every exit path of the callback calls `stopWorking`, so the working state started here
        // always ends; on failure `account` stays null and the next resume tries again.
        startWorking();

        long accountId = AuthManager.getInstance().getAccountId();
        AccountApiService.getInstance().get(accountId).enqueue(new Callback<Account>() {

            @Override
            public void onResponse(Call<Account> call, Response<Account> response) {
                try {
                    stopWorking();
                    // A successful HTTP code with an empty body is treated as a failure, because
                    // the form cannot be filled without an account.
                    if (!response.isSuccessful() || response.body() == null) {
                        displayAlert(getString(R.string.account_load_failed));
                        Timber.e(new ApiResponseException(response));
                        return;
                    }

                    account = response.body();
                    // The body is stored before the views are filled, so `account` is set even if
                    // filling them throws and the catch shows the load alert.
                    loadAccount(response.body());
                } catch (Exception e) {
                    stopWorking();
                    displayAlert(getString(R.string.account_load_failed));
                    Timber.e(e);
                }
            }

            @Override
            public void onFailure(Call<Account> call, Throwable t) {
                stopWorking();
                displayAlert(getString(R.string.account_load_failed));
                Timber.e(t);
            }
        });
    }

    /**
     * Copies an account into every view; it is called after the first load and again after the
     * service is turned off or on, so it must set each view fully and not rely on earlier state.
     */
    private void loadAccount(Account account) {
        setAccountImage(account.getImageUrl());
        accountEmailInput.setText(account.getEmailAddress());
        // The order of the names comes from the `user_full_name` template; `trim` removes
        // whitespace left at either end, for example when the first name is empty.
        String fullName = getString(R.string.user_full_name)
                .replace("{last_name}", account.getLastName())
                .replace("{first_name}", account.getFirstName())
                .trim();
        accountNameInput.setText(fullName);

        // The spinner is selected by the account's time zone name as it appears in the adapter
        // list.
        int spinnerPosition = timezoneAdapter.getPosition(account.getTimeZoneName());
        timezoneSpinner.setSelection(spinnerPosition);

        daylightSavingsSwitch.setChecked(account.isDaylightSavingsObserved());
        notifyTimesUpSwitch.setChecked(account.shouldNotifyTimesUp());

        // The button label shows the action a tap will take: "turn on" when the service is
        // disabled, "turn off" otherwise.
        disablePelranorButtonText.setText(account.isServiceDisabled() ? getString(R.string.turn_pelranor_on) : getString(R.string.turn_pelranor_off));

        displaySubscriptionStatus(account);
    }

    private void displaySubscriptionStatus(Account account) {
        // Hides all optional plan rows first, so a refill after a service change shows no rows
        // left over from the last account.
        planPriceLayout.setVisibility(View.GONE);
        planExpirationLayout.setVisibility(View.GONE);
        billingDetailsButton.setVisibility(View.GONE);

        Subscription subscription = account.getSubscription();

        // Free, grandfathered and onboarding accounts read as free, a trial can also show its end
        // date, lapsed states read as free usage only, and only a subscribed account gets price,
        // billing and plan details.
        switch (account.getSubscriptionStatus()) {
            case NotSet:
            case Grandfathered:
            case Onboarding:
                planTypeValue.setText(R.string.free);
                break;
            case Trial:
                planTypeValue.setText(R.string.free_trial);
                // The end date row appears only when both the subscription and its expiration date
                // are present; otherwise just the plan label is set.
                if (subscription != null && subscription.getExpirationDate() != null) {
                    planExpirationLayout.setVisibility(View.VISIBLE);
                    planExpirationLabel.setText(R.string.free_trial_ends);
                    planExpirationValue.setText(subscription.getExpirationDate().toString("M/d/YY"));
                }
                break;
            case Subscribed:
                displaySubscription(subscription);
                break;
            case TrialEnded:
            case UserCanceled:
            case PaymentFailed:
                planTypeValue.setText(R.string.free_usage_only);
                break;
        }
    }

    private void displaySubscription(Subscription subscription) {
        // With no subscription object, the plan label keeps whatever text it had and the billing
        // button stays hidden.
        if (subscription == null) return;

        billingDetailsButton.setVisibility(View.VISIBLE);

        // Defaults to recurring, so a subscription without a plan that has an expiration date
        // labels it as the next payment.
        boolean isRecurring = true;

        SubscriptionPlan plan = subscription.getPlan();
        if (plan != null) {

            // Formats the price as US currency, for example a price of 4.99 shows as "$4.99".
            NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
            planPrice.setText(format.format(plan.getPrice().doubleValue()));
            planPriceLayout.setVisibility(View.VISIBLE);

            isRecurring = plan.isRecurring();

            switch (plan.getPlanType()) {
                case NotSet:
                    planTypeValue.setText(R.string.premium);
                    break;
                case Monthly:
                    planTypeValue.setText(R.string.premium_monthly);
                    break;
                case Annual:
                    // An annual plan that renews reads as premium annual, while one that does not
                    // renew reads as a single year of premium.
                    planTypeValue.setText(isRecurring ? R.string.premium_annual : R.string.premium_one_year);
                    break;
                case Lifetime:
                    planTypeValue.setText(R.string.premium_lifetime);
                    break;
            }
        } else {
            planTypeValue.setText(R.string.premium);
        }

        if (subscription.getExpirationDate() != null) {
            planExpirationLayout.setVisibility(View.VISIBLE);
            // The date is the next payment for a recurring plan and the end of access otherwise.
            planExpirationLabel.setText(isRecurring ? R.string.next_payment : R.string.expires);
            planExpirationValue.setText(subscription.getExpirationDate().toString("M/d/YY"));
        }
    }

    /**
     * An empty or null URL shows the placeholder avatar and the hint to add a picture; any other
     * URL is loaded by `ImageLoader` and the hint is hidden.
     */
    private void setAccountImage(String imageUrl) {
        if (imageUrl != null && !imageUrl.isEmpty()) {
            clickToAddText.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(imageUrl, accountImage);
        } else {
            Drawable placeholder = ContextCompat.getDrawable(this, R.drawable.empty_avatar);
            accountImage.setImageDrawable(placeholder);
            clickToAddText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks email, then password, then name, and stops at the first problem with its alert, so
     * only one message shows at a time.
     */
    private boolean isValidInput() {

        if (accountEmailInput.length() == 0) {
            displayAlert(getString(R.string.email_is_required));
            return false;
        }

        // An empty password field is allowed; only a non-empty one must have at least 8
        // characters, for example "abc" fails and the message has `{length}` replaced by 8.
        boolean isUpdatePassword = accountPasswordInput.length() != 0;
        if (isUpdatePassword && accountPasswordInput.length() < 8) {
            String message = getString(R.string.signup_password_length_message)
                    .replace("{length}", Integer.toString(8));
            displayAlert(message);
            return false;
        }

        // A name of only spaces counts as empty.
        if (accountNameInput.getText().toString().trim().length() == 0) {
            displayAlert(getString(R.string.name_is_required));
            return false;
        }

        return true;
    }

    /**
     * Reads every field at the time of the tap, so the request reflects what is on screen and not
     * the last loaded account.
     */
    private void saveAccount() {
        startWorking();

        long accountId = AuthManager.getInstance().getAccountId();
        final String newEmail = accountEmailInput.getText().toString();
        String password = accountPasswordInput.getText().toString();

        // the first word is the first name, the rest
        // is the last name, which could have spaces
        String[] names = accountNameInput.getText().toString().trim().split("\\s+");
        // For example "Mary Ann Smith" gives first name "Mary" and last name "Ann Smith", while a
        // single word "Cher" gives an empty first name and last name "Cher".
        String firstName = getFirstName(names);
        String lastName = getLastName(names);

        Timezone timezone = getTimezone();
        boolean observeDaylightSavings = daylightSavingsSwitch.isChecked();
        boolean notifyAccountTimesUp = notifyTimesUpSwitch.isChecked();

        Image accountImage = null;
        // The image is sent only when a new picture was cropped in this session; otherwise it is
        // null in the request body.
        if (!accountImageEncode.equals("")) {
            accountImage = new Image(Image.Format.JPEG, accountImageEncode);
        }

        AccountUpdateRequestBody updateBody = new AccountUpdateRequestBody(newEmail,
                password, firstName, lastName, notifyAccountTimesUp, accountImage, timezone, observeDaylightSavings);

        AccountApiService.getInstance().update(accountId, updateBody).enqueue(new Callback<Account>() {

            @Override
            public void onResponse(Call<Account> call, Response<Account> response) {
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        stopWorking();
                        Timber.e(new ApiResponseException(response));
                        displayAlert(getString(R.string.account_update_failed));
                        return;
                    }

                    logEvent("Account updated");
                    // `newEmail` is captured when the request is built, so it is compared with the
                    // email the account had before this save.
                    if (!account.getEmailAddress().equals(newEmail)) {
                        Events.updateEmail(getApplicationContext(), newEmail);
                    }

                    if (!accountImageEncode.equals("")) {
                        logEvent("Image added");
                    }

                    // The server may return the same image URL for a new picture, so cached copies
                    // are dropped before the avatar is shown again.
                    removeCacheImage(response.body());
                    stopWorking();
                    // A successful save closes the screen.
                    onBackPressed();

                } catch (Exception e) {
                    Timber.e(e);
                    stopWorking();
                    displayAlert(getString(R.string.account_update_failed));
                }
            }

            @Override
            public void onFailure(Call<Account> call, Throwable t) {
                stopWorking();
                displayAlert(getString(R.string.account_update_failed));
                Timber.e(t);
            }
        });
    }

    /**
     * Receives the whitespace split of a trimmed, non-blank name, so it has at least one element;
     * a single word counts as a last name and the first name is empty.
     */
    private String getFirstName(String[] nameSplit) {

        if (nameSplit.length == 1) {
            return "";
        }

        return nameSplit[0];
    }

    private String getLastName(String[] nameSplit) {

        if (nameSplit.length == 1) {
            return nameSplit[0];
        }

        // Joins every word after the first with single spaces; the final trim drops the leading
        // space added before the first of them.
        StringBuilder lastNameBuilder = new StringBuilder();
        for (int i = 1; i < nameSplit.length; i++) {
            lastNameBuilder.append(" ");
            lastNameBuilder.append(nameSplit[i]);
        }

        return lastNameBuilder.toString().trim();
    }

    /**
     * Compares display names without case and falls back to `Timezone.DefaultTimezone` when none
     * matches.
     */
    private Timezone getTimezone() {
        String accountTimezone = timezoneSpinner.getSelectedItem().toString();
        for (Timezone timezone : Timezone.USTimezones) {
            if (timezone.getDisplayName().equalsIgnoreCase(accountTimezone)) {
                return timezone;
            }
        }
        return Timezone.DefaultTimezone;
    }

    private void removeCacheImage(Account account) {
        // With no returned account or no image URL, there is nothing cached to clear.
        if (account == null) return;

        String imageUrl = account.getImageUrl();
        if (imageUrl == null || imageUrl.equals("")) return;

        // Deletes the disk cache file for the URL and its memory cache entries, so the following
        // `displayImage` downloads the image again.
        File cachedImage = ImageLoader.getInstance().getDiskCache().get(imageUrl);
        if (cachedImage.exists()) {
            cachedImage.delete();
        }
        MemoryCacheUtils.removeFromCache(imageUrl, ImageLoader.getInstance().getMemoryCache());
        ImageLoader.getInstance().displayImage(imageUrl, accountImage);
    }

    //////////////////////////////////////////////////
    // Image Methods
    //////////////////////////////////////////////////

    private void openImageIntent() {
        closeAlert();
        // Creates the pelraNor folder under external storage if it is missing; `mkdirs` also
        // creates any missing parents.
        final File root = new File(Environment.getExternalStorageDirectory() + File.separator + "pelraNor" + File.separator);
        root.mkdirs();
        // The file name is the current time in milliseconds, e.g. "1700000000000.jpg", so each
        // pick gets a new name in the pelraNor folder.
        final String fileName = Calendar.getInstance().getTimeInMillis() + ".jpg";
        final File imageFile = new File(root, fileName);
        // Stores the prepared path before the chooser opens, because `onActivityResult` checks
        // this file first.
        cropImageUri = Uri.fromFile(imageFile);

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 200 ties the chooser result to the first branch of `onActivityResult`.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.photo_gallery_title)), 200);
    }

    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 200) {
            File file = null;
            try {
                // If `cropImageUri` is null, the exception is logged and `file` stays null, which
                // moves control to the result data branch.
                file = new File(cropImageUri.getPath());
            } catch (Exception e) {
                Timber.e(e);
            }

            // An existing file at the prepared path wins; otherwise a successful pick supplies the
            // image URI, and a cancelled pick with no file does nothing.
            if (cropImageUri != null && file != null && file.exists()) {
                readImageFromUri(cropImageUri);
            } else if (resultCode == RESULT_OK) {
                cropImageUri = CropImage.getPickImageResultUri(this, data);
                readImageFromUri(cropImageUri);
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            // The crop screen startCropImageActivity opens. A cancelled crop leaves the current
            // avatar and accountImageEncode untouched.
            if (resultCode == RESULT_OK) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                // `ImageTask` loads the cropped image from its URI string and hands the bitmap to
                // this callback; a null bitmap leaves the avatar and the pending encoding as they
                // were.
                new ImageTask(bitmap -> {
                    if (bitmap == null) return;

                    accountImage.setImageBitmap(bitmap);
                    clickToAddText.setVisibility(View.GONE);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Compresses to JPEG at quality 80, and the Base64 text becomes the picture
                    // sent on the next save.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    byte[] b = baos.toByteArray();
                    accountImageEncode = Base64.encodeToString(b, Base64.DEFAULT);

                }).execute(result.getUri().toString());
            }
        }
    }

    @SuppressLint("NewApi")
    protected void readImageFromUri(Uri imageUri) {
        // Asks for read permission with request code 201 when the crop library reports the URI
        // needs it; otherwise cropping starts right away.
        if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
        } else {
            startCropImageActivity(imageUri);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {

        if (requestCode == 2011 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            CropImage.startPickImageActivity(this);
        }

        // A granted read permission for code 201 resumes the crop with the stored URI; a denial
        // leaves the picture unchanged.
        if (requestCode == 201 && cropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCropImageActivity(cropImageUri);
        }
    }

    /**
     * A null URI is ignored, so a pick that produced no URI never opens the crop screen.
     */
    private void startCropImageActivity(Uri imageUri) {
        if (imageUri == null) return;

        closeAlert();
        startActivityForResult(CropImage.activity(imageUri).setFixAspectRatio(true).getIntent(this), CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        // Clears the pending URI after launch, so a later permission result cannot start the crop
        // a second time.
        cropImageUri = null;
    }


    //////////////////////////////////////////////////
    // Other
    //////////////////////////////////////////////////

    private void confirmTurnPelranorOff() {
        // Any error while building or showing the dialog is only logged, and the service state
        // does not change.
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setCancelable(true);
            alertDialog.setTitle(getString(R.string.disable_pelranor_title));
            alertDialog.setMessage(getString(R.string.disable_pelranor_warning));
            // The positive button is labelled cancel and only closes the dialog; the turn off
            // action sits on the negative button.
            alertDialog.setPositiveButton(getString(R.string.cancel), (dialog, id) -> dialog.dismiss());
            alertDialog.setNegativeButton(getString(R.string.turn_off), (dialog, id) -> {
                updateService(true);
                dialog.dismiss();
            });
            alertDialog.create().show();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * `disableService` true turns the service off and false turns it on; a failure shows the
     * update alert and leaves `account` and the views as they were.
     */
    private void updateService(boolean disableService) {
        startWorking();

        long accountId = AuthManager.getInstance().getAccountId();
        // The request carries only the account id and the disabled flag, not the form's other
        // fields.
        AccountServiceRequestBody updateBody = new AccountServiceRequestBody(accountId, disableService);

        AccountApiService.getInstance().update(accountId, updateBody).enqueue(new Callback<Account>() {

            @Override
            public void onResponse(Call<Account> call, Response<Account> response) {

                try {
                    stopWorking();
                    if (!response.isSuccessful() || response.body() == null) {
                        Timber.e(new ApiResponseException(response));
                        displayAlert(getString(R.string.account_update_failed));
                        return;
                    }

                    logEvent(disableService ? "Account disabled" : "Account enabled");
                    // kept, so the next tap on the button reads the new state
                    account = response.body();
                    // Refills the form from the returned account, which also updates the button
                    // label and plan rows.
                    loadAccount(response.body());
                } catch (Exception e) {
                    Timber.e(e);
                    stopWorking();
                    displayAlert(getString(R.string.account_update_failed));
                }
            }

            @Override
            public void onFailure(Call<Account> call, Throwable e) {
                stopWorking();
                displayAlert(getString(R.string.account_update_failed));
                Timber.e(e);
            }
        });
    }

    /**
     * Intent that other screens use to open this screen.
     */
    public static Intent getActivityIntent(Context context) {
        return new Intent(context, AccountSettingsActivity.class);
    }
}
