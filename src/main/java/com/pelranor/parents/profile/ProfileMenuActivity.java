/*
 * Shows the menu screen for one profile: a header with its name and picture, a clock view,
 * switches for internet access and adult-content blocking, and rows that open other profile
 * screens. onCreate binds the views and hides every subscription-lock view. loadProfile,
 * overriding the base class and using the profile field it inherits, then fills the screen and
 * shows the lock views only when AuthManager reports that subscription features are unavailable.
 * Row taps either open another activity with the current profile or, for gated rows, call
 * displayFeatureLocked. Switch changes go to updateInternetAccess or updateBlockAdultContent,
 * which send an update through ProfileApiService and pass the returned profile back into
 * loadProfile.
 */
package com.pelranor.parents.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelranor.api.ApiResponseException;
import com.pelranor.api.AuthManager;
import com.pelranor.parents.R;
import com.pelranor.parents.chores.ProfileChoreListActivity;
import com.pelranor.parents.device.ProfileDeviceListActivity;
import com.pelranor.parents.schedule.EntertainmentDayListActivity;
import com.pelranor.parents.schedule.InternetAccessDayListActivity;
import com.pelranor.parents.timebank.TimeBankUsageActivity;
import com.pelranor.parents.ui.EntertainmentClockView;
import com.pelranor.parents.ui.ProfileActivity;
import com.pelranor.profile.Profile;
import com.pelranor.profile.ProfileAdultContentRequestBody;
import com.pelranor.profile.ProfileApiService;
import com.pelranor.profile.ProfileModeRequestBody;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class ProfileMenuActivity extends ProfileActivity {

    @BindView(R.id.header_title) TextView titleText;
    @BindView(R.id.profile_image) CircleImageView profileImage;
    @BindView(R.id.entertainment_clock_view) EntertainmentClockView entertainmentClockView;

    @BindView(R.id.time_bank) LinearLayout timeBankLayout;
    @BindView(R.id.chores_for_time) LinearLayout choresForTimeLayout;
    @BindView(R.id.kid_devices) LinearLayout kidDeviceLayout;
    @BindView(R.id.shared_devices) LinearLayout sharedDeviceLayout;

    @BindView(R.id.entertainment_premium) LinearLayout premiumEntertainmentLayout;
    @BindView(R.id.internet_premium) LinearLayout premiumInternetLayout;
    @BindView(R.id.timebank_premium) LinearLayout premiumTimebankLayout;
    @BindView(R.id.block_adult_premium_overlay) RelativeLayout blockAdultPremiumOverlay;
    @BindView(R.id.internet_access_premium_overlay) RelativeLayout internetAccessPremiumOverlay;

    @BindView(R.id.kid_devices_text) TextView kidDeviceText;
    @BindView(R.id.block_adult_content_text) TextView blockAdultContentText;
    @BindView(R.id.block_adult_content_switch) SwitchCompat blockAdultContentSwitch;
    @BindView(R.id.internet_access_text) TextView internetAccessText;
    @BindView(R.id.internet_access_switch) SwitchCompat internetAccessSwitch;

    /**
     * Delegates to the ProfileActivity helper and passes this class as the target, so the given
     * profile is attached to the intent that opens this screen.
     */
    public static Intent getActivityIntent(Context context, Profile profile) {
        return ProfileActivity.getActivityIntent(context, ProfileMenuActivity.class, profile);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the default enter and exit animations with the slide pair for this screen.
        this.overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_profile_settings);
        // Binding must follow setContentView, because the bindings look up each required view in
        // the window's decor view and would fail before the layout exists.
        ButterKnife.bind(this);
        setSectionName("Profile");
        setScreenName("Menu");

        // All lock views start hidden and are shown only after loadProfile finds that subscription
        // features are unavailable.
        premiumEntertainmentLayout.setVisibility(View.GONE);
        premiumInternetLayout.setVisibility(View.GONE);
        premiumTimebankLayout.setVisibility(View.GONE);
        blockAdultPremiumOverlay.setVisibility(View.GONE);
        internetAccessPremiumOverlay.setVisibility(View.GONE);
    }

    @OnClick(R.id.profile_image)
    void editButtonPressed() {
        startActivity(ProfileEditActivity.getActivityIntent(this, profile));
    }

    @OnClick(R.id.time_bank)
    void timeBankPressed() {
        // Checks access at tap time rather than using the state loadProfile saw, so a change in
        // access since the last load still takes effect here.
        if (AuthManager.getInstance().canAccessSubscriptionFeatures()) {
            startActivity(TimeBankUsageActivity.getActivityIntent(this, profile));
        }
        else {
            displayFeatureLocked("Time Bank");
        }
    }

    @OnClick(R.id.usage_report)
    void usageReportPressed() {
        startActivity(ProfileUsageReportActivity.getActivityIntent(this, profile));
    }

    @OnClick(R.id.chores_for_time)
    void choresPressed() {
        startActivity(ProfileChoreListActivity.getActivityIntent(this, profile));
    }

    @OnClick(R.id.entertainment_time_limit)
    void entertainmentTimePressed() {
        if(AuthManager.getInstance().canAccessSubscriptionFeatures()) {
            startActivity(EntertainmentDayListActivity.getActivityIntent(this, profile, false));
        }
        else {
            displayFeatureLocked("Entertainment Time Limits");
        }
    }

    @OnClick(R.id.internet_access_time)
    void internetAccessTimePressed() {
        if(AuthManager.getInstance().canAccessSubscriptionFeatures()) {
            startActivity(InternetAccessDayListActivity.getActivityIntent(this, profile));
        }
        else {
            displayFeatureLocked("Internet Access Times");
        }
    }

    @OnClick(R.id.kid_devices)
    void kidDevicesPressed() {
        startActivity(ProfileDeviceListActivity.getActivityIntent(this, profile));
    }

    /**
     * Opens the same device list as the kid devices row; loadProfile shows only one of these two
     * rows, chosen by profile type.
     */
    @OnClick(R.id.shared_devices)
    void sharedDevicesPressed() {
        startActivity(ProfileDeviceListActivity.getActivityIntent(this, profile));
    }

    @OnClick(R.id.block_adult_premium_overlay)
    void blockAdultPremiumOverlayPressed() {
        // The overlay is visible, and so tappable, only while loadProfile finds no subscription
        // access.
        displayFeatureLocked("Adult Content Blocking");
    }

    @OnClick(R.id.internet_access_premium_overlay)
    void internetAccessPremiumOverlayPressed() {
        displayFeatureLocked("Turning Internet Off");
    }

    /**
     * Redraws every part of the screen from the given profile; it runs again after each successful
     * switch update, so each step must be safe to repeat.
     */
    @Override
    public void loadProfile(Profile profile) {
        super.loadProfile(profile);
        // Read once, so all five lock views and the adult-content state agree within a single
        // pass.
        boolean canAccessSubscriptionFeatures = AuthManager.getInstance().canAccessSubscriptionFeatures();

        titleText.setText(profile.getName());

        // Device profiles show only the shared devices row; any other type shows chores, time bank
        // and the kid devices row with a personalised label.
        if (profile.getType() == Profile.Type.Device) {
            sharedDeviceLayout.setVisibility(View.VISIBLE);
            choresForTimeLayout.setVisibility(View.GONE);
            kidDeviceLayout.setVisibility(View.GONE);
            timeBankLayout.setVisibility(View.GONE);
        }
        // Profile
        else {
            // Replaces the {profile_name} placeholder in the string resource; for a profile named
            // Sam, Sam appears at that spot in the label.
            String kidDevicesLabel = getString(R.string.kids_devices).replace("{profile_name}", profile.getName());
            kidDeviceText.setText(kidDevicesLabel);
            sharedDeviceLayout.setVisibility(View.GONE);
            choresForTimeLayout.setVisibility(View.VISIBLE);
            kidDeviceLayout.setVisibility(View.VISIBLE);
            timeBankLayout.setVisibility(View.VISIBLE);
        }

        // Clock View
        entertainmentClockView.set(profile);
        setImage(profile);

        // The enabled state comes from the profile, so a profile that cannot toggle internet still
        // shows its current state on a switch that can't be flipped.
        internetAccessSwitch.setEnabled(profile.canTurnInternetOffOn());
        // setChecked runs only when the state differs; the previous pass's listener is still
        // attached, but updateInternetAccess returns early when profile and switch agree, so this
        // change sends no request.
        if (profile.isInternetOn() != internetAccessSwitch.isChecked()) {
            internetAccessSwitch.setChecked(profile.isInternetOn());
        }
        internetAccessText.setText(profile.isInternetOn() ? R.string.internet_access_on : R.string.internet_access_off);
        // Attaching a new listener replaces the previous one; the lambda ignores isChecked because
        // updateInternetAccess reads the switch itself.
        internetAccessSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> updateInternetAccess());

        // Blocking counts as on only with subscription access; without it the text reads allowed
        // even when the profile is set to block.
        boolean blockAdult = false;
        if (canAccessSubscriptionFeatures && profile.getShouldBlockAdultContent()) {
            blockAdult = true;
        }
        if (blockAdult != blockAdultContentSwitch.isChecked()) {
            blockAdultContentSwitch.setChecked(profile.getShouldBlockAdultContent());
        }
        blockAdultContentText.setText(blockAdult ? R.string.adult_content_blocked : R.string.adult_content_allowed);
        blockAdultContentSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> updateBlockAdultContent());

        premiumEntertainmentLayout.setVisibility(canAccessSubscriptionFeatures ? View.GONE : View.VISIBLE);
        premiumInternetLayout.setVisibility(canAccessSubscriptionFeatures ? View.GONE : View.VISIBLE);
        premiumTimebankLayout.setVisibility(canAccessSubscriptionFeatures ? View.GONE : View.VISIBLE);
        blockAdultPremiumOverlay.setVisibility(canAccessSubscriptionFeatures ? View.GONE : View.VISIBLE);
        internetAccessPremiumOverlay.setVisibility(canAccessSubscriptionFeatures ? View.GONE : View.VISIBLE);
    }

    /**
     * Chooses a picture in this order: a non-empty image URL loaded by ImageLoader, then a
     * drawable from ProfileExtensions for User profiles, then the shared kids drawable. The null
     * check covers the field being cleared by unbind.
     */
    private void setImage(Profile profile) {
        if (profileImage != null) {
            String imageUrl = profile.getImageUrl();
            if (imageUrl != null && !imageUrl.isEmpty()) {
                ImageLoader.getInstance().displayImage(imageUrl, profileImage);
            }
            else {
                if (profile.getType() == Profile.Type.User) {
                    Drawable drawable = ContextCompat.getDrawable(profileImage.getContext(), ProfileExtensions.getImageResourceId(profile));
                    profileImage.setImageDrawable(drawable);
                }
                else {
                    Drawable drawable = ContextCompat.getDrawable(profileImage.getContext(), R.drawable.kids);
                    profileImage.setImageDrawable(drawable);
                }
            }
        }
    }

    private void updateInternetAccess() {
        if (profile.isInternetOn() == internetAccessSwitch.isChecked()) {
            return;
        }

        // Checked maps to Schedule and unchecked to Off; the switch never sends any other mode.
        Profile.Mode mode;
        if (internetAccessSwitch.isChecked()) {
            mode = Profile.Mode.Schedule;
        }
        else {
            mode = Profile.Mode.Off;
        }

        ProfileModeRequestBody body = new ProfileModeRequestBody(profile.getId(), mode);
        // The local profile takes the new mode before the request is sent; on success the server's
        // copy replaces it, and on error or failure it keeps the mode set here.
        profile.setMode(mode);
        ProfileApiService.getInstance().update(profile.getId(), body).enqueue(new Callback<Profile>() {
            @Override
            public void onResponse(Call<Profile> call, Response<Profile> response) {
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        // The response replaces the field, and loadProfile redraws from it so the
                        // switch, the text and the lock views match what the server returned.
                        profile = response.body();
                        loadProfile(profile);
                        // The event name is chosen from the returned mode, not from the requested
                        // one.
                        logEvent(profile.getMode() == Profile.Mode.Schedule ? "Turned Kid On" : "Turned Kid Off");
                    }
                    else {
                        displayAlert(getString(R.string.update_error_message));
                        Timber.e(new ApiResponseException(response));
                    }
                }
                catch (Exception e) {
                    // An exception thrown while applying the response, including one from
                    // loadProfile, gets the same alert and log as an error response.
                    displayAlert(getString(R.string.update_error_message));
                    Timber.e(e);
                }
            }
            @Override
            public void onFailure(Call<Profile> call, Throwable ex) {
                // A network-level failure of the call ends in the same alert.
                displayAlert(getString(R.string.update_error_message));
                Timber.e(ex);
            }
        });
    }

    /**
     * Follows the same steps as updateInternetAccess for the adult-content flag: it skips when
     * profile and switch agree, sets the flag locally, then sends it and reloads from the
     * response; no event is logged on success.
     */
    private void updateBlockAdultContent() {
        if (profile.getShouldBlockAdultContent() == blockAdultContentSwitch.isChecked()) {
            return;
        }

        ProfileAdultContentRequestBody body = new ProfileAdultContentRequestBody(profile.getId(), blockAdultContentSwitch.isChecked());
        profile.setShouldBlockAdultContent(blockAdultContentSwitch.isChecked());
        ProfileApiService.getInstance().update(profile.getId(), body).enqueue(new Callback<Profile>() {
            @Override
            public void onResponse(Call<Profile> call, Response<Profile> response) {
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        profile = response.body();
                        loadProfile(profile);
                    }
                    else {
                        displayAlert(getString(R.string.update_error_message));
                        Timber.e(new ApiResponseException(response));
                    }
                }
                catch (Exception e) {
                    displayAlert(getString(R.string.update_error_message));
                    Timber.e(e);
                }
            }
            @Override
            public void onFailure(Call<Profile> call, Throwable ex) {
                displayAlert(getString(R.string.update_error_message));
                Timber.e(ex);
            }
        });
    }
}
