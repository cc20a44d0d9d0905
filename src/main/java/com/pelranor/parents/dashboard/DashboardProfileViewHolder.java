/*
 * Binds one family profile to a dashboard row. It shows the profile's name and picture, a line
 * about its internet and time status, and only the action buttons that the profile and account
 * allow. setProfile is the entry point: it stores the account and profile, derives the flags and
 * minute count into fields, then draws the status text and sets which buttons are visible. Taps
 * either start other screens or call ProfileApiService, and a successful add-time or mode change
 * calls reloadProfile. reloadProfile passes the fresh profile to the handler and rebinds the row
 * through setProfile. The derived fields are shared by the display methods and the internet
 * toggle, so calculateInternetState must run before displayInternetState and setButtons.
 */
package com.pelranor.parents.dashboard;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelranor.account.Account;
import com.pelranor.api.ApiResponseException;
import com.pelranor.api.AuthManager;
import com.pelranor.extensions.IntExtensions;
import com.pelranor.parents.R;
import com.pelranor.parents.mobile.MobileNearbyActivity;
import com.pelranor.parents.mobile.MobileSetupActivity;
import com.pelranor.parents.profile.ProfileExtensions;
import com.pelranor.parents.profile.ProfileMenuActivity;
import com.pelranor.parents.profile.ProfileUsageReportActivity;
import com.pelranor.profile.Profile;
import com.pelranor.profile.ProfileAddTimeRequestBody;
import com.pelranor.profile.ProfileApiService;
import com.pelranor.profile.ProfileCalendar;
import com.pelranor.profile.ProfileModeRequestBody;

import de.hdodenhof.circleimageview.CircleImageView;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * A recycled row keeps the previous profile's fields until setProfile overwrites them, so every
 * derived field is reassigned on each bind.
 */
class DashboardProfileViewHolder extends DashboardDrawerViewHolder {

    private Profile profile;
    private Account account;
    private UpdateProfileHandler updateProfileHandler;

    /**
     * These are local copies of the profile's state. internetOnTapped changes isInternetOn and
     * internetState before the server answers, so the drawer button reflects a tap at once.
     */
    private boolean isInternetOn;
    private Profile.InternetState internetState;
    private boolean canTurnInternetOnOff;
    private boolean canAdjustTime;
    private int entertainmentMinutesLeft;
    private boolean unlimitedEntertainment;

    /**
     * Receives the profile fetched after a change succeeds. It may be null, and then reloadProfile
     * only rebinds the row.
     */
    interface UpdateProfileHandler {
        void onSuccess(Profile profile);
    }

    DashboardProfileViewHolder(View view) {
        super(view);
        // ButterKnife.bind finds the binding for this runtime class. That binding's constructor
        // calls its parent binding first, so inherited views are bound too.
        ButterKnife.bind(this, view);
    }

    @BindView(R.id.item_image)
    CircleImageView imageView;

    @BindView(R.id.name)
    TextView nameView;

    @BindView(R.id.time_info)
    TextView timeInfoView;

    @BindView(R.id.adjust_time_button)
    View addTimeButton;

    /**
     * Drawers close first so the add-time panel opens alone. Accounts without subscription
     * features see the locked-feature message instead.
     */
    @OnClick(R.id.adjust_time_button) void addTimePressed() {
        logger.logEvent("Tapped Add Time", null);
        closeDrawers();
        if (AuthManager.getInstance().canAccessSubscriptionFeatures()) {
            openDrawer(addTimeView);
        } else {
            displayFeatureLocked("Adding Time");
        }
    }

    @BindView(R.id.add_devices_button)
    View addDevicesButton;

    @OnClick(R.id.add_devices_button) void addDevicesPressed() {
        closeDrawers();
        // Starts device setup in ChildSetup mode for this profile.
        Intent intent = MobileNearbyActivity.getActivityIntent(itemView.getContext(), MobileSetupActivity.Mode.ChildSetup, profile);
        itemView.getContext().startActivity(intent);
    }

    @BindView(R.id.time_drawer_layout)
    LinearLayout addTimeView;

    @BindView(R.id.time15_button)
    View buttonTime15;

    @BindView(R.id.time30_button)
    View buttonTime30;

    @BindView(R.id.time60_button)
    View buttonTime60;

    @OnClick(R.id.time15_button) void add15MinPressed() {
        // The request is only queued here, so the panel closes without waiting for the response.
        addMins(15);
        closeDrawers();
    }

    @OnClick(R.id.time30_button) void add30MinPressed() {
        addMins(30);
        closeDrawers();
    }

    @OnClick(R.id.time60_button) void add60MinPressed() {
        addMins(60);
        closeDrawers();
    }

    @BindView(R.id.usage_button)
    View usageButton;

    @OnClick(R.id.usage_button) void usagePressed() {
        closeDrawers();
        logger.logEvent("Tapped Profile Usage", null);
        Intent intent = ProfileUsageReportActivity.getActivityIntent(itemView.getContext(), profile);
        itemView.getContext().startActivity(intent);
    }

    @OnClick(R.id.settings_button) void settingsPressed() {
        closeDrawers();
        logger.logEvent("Tapped Profile More", null);

        Intent intent = ProfileMenuActivity.getActivityIntent(itemView.getContext(), profile);
        itemView.getContext().startActivity(intent);
    }

    @OnClick(R.id.turn_on_off_button) void internetOnTapped() {
        closeDrawers();
        // Taps are ignored when the profile cannot toggle internet, but the drawers have already
        // closed.
        if (!canTurnInternetOnOff) {
            return;
        }

        if (!AuthManager.getInstance().canAccessSubscriptionFeatures()) {
            displayFeatureLocked("Turning Internet Off");
            return;
        }

        // The local state flips before the request is sent. For example, On becomes ManualOff and
        // an Off request follows. A ScheduleOff state is left as it is, and only isInternetOn
        // flips.
        isInternetOn = !isInternetOn;
        if (internetState == Profile.InternetState.On) {
            internetState = Profile.InternetState.ManualOff;
        } else if (internetState == Profile.InternetState.ManualOff) {
            internetState = Profile.InternetState.On;
        }
        openDrawerButton.setDisplayedChild(isInternetOn ? ON_BUTTON : OFF_BUTTON);
        // Internet on maps to Schedule mode and internet off maps to Off mode. A successful reply
        // then triggers a reload.
        update(isInternetOn ? Profile.Mode.Schedule : Profile.Mode.Off);
    }

    public void setProfile(Account account, Profile profile, UpdateProfileHandler updateProfileHandler) {
        this.updateProfileHandler = updateProfileHandler;
        setProfile(account, profile);
    }

    private void setProfile(Account account, Profile profile) {
        this.account = account;
        this.profile = profile;
        nameView.setText(profile.getName());
        setImage(profile);
        // Service-disabled accounts get no drawer and none of the six action views, only the
        // unsupervised label. setButtons sets the visibility of all six again in the other branch,
        // which matters when a row is reused.
        if (account.isServiceDisabled()) {
            isDrawerEnabled = false;
            openDrawerButton.setVisibility(View.GONE);
            internetOnButton.setVisibility(View.GONE);
            addTimeButton.setVisibility(View.GONE);
            usageButton.setVisibility(View.GONE);
            settingsButton.setVisibility(View.GONE);
            addDevicesButton.setVisibility(View.GONE);
            timeInfoView.setText(R.string.unsupervised);
        } else {
            isDrawerEnabled = true;
            calculateInternetState();
            displayInternetState();
            setButtons();
        }
    }

    /**
     * Chooses the image source: the remote URL when it is non-empty, else a per-profile drawable
     * for User profiles, else the generic kids drawable.
     */
    private void setImage(Profile profile) {
        // Returns early when no image view is bound.
        if (imageView == null) {
            return;
        }
        // A load still pending for the profile this row showed before would replace the image.
        ImageLoader.getInstance().cancelDisplayTask(imageView);
        String imageUrl = profile.getImageUrl();
        if (imageUrl != null && !imageUrl.isEmpty()) {
            ImageLoader.getInstance().displayImage(imageUrl, imageView);
        } else if (profile.getType() == Profile.Type.User) {
            Drawable resDrawable = ContextCompat.getDrawable(itemView.getContext(), ProfileExtensions.getImageResourceId(profile));
            imageView.setImageDrawable(resDrawable);
        } else {
            Drawable resDrawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.kids);
            imageView.setImageDrawable(resDrawable);
        }
    }

    /**
     * Derives the fields from the profile first, then lets the account state override them. The
     * minute count starts at 0 on every call.
     */
    private void calculateInternetState() {
        isInternetOn = profile.isInternetOn();
        internetState = profile.getInternetState();
        canTurnInternetOnOff = profile.canTurnInternetOffOn();
        canAdjustTime = profile.canAddTime();
        // Unlimited needs a schedule for today, so a missing schedule counts as limited.
        unlimitedEntertainment = profile.getScheduleToday() != null && profile.getScheduleToday().isEntertainmentUnlimited();
        entertainmentMinutesLeft = 0;

        // A non-active account wins over the profile: internet is shown as turned off by the
        // parent, and both toggling and adding time are disabled.
        if (account.getState() != Account.State.Active) {
            isInternetOn = false;
            internetState = Profile.InternetState.ManualOff;
            canTurnInternetOnOff = false;
            canAdjustTime = false;

        } else if (profile.getMode() == Profile.Mode.Schedule && profile.getScheduleToday() != null) {
            // Minutes left are read only for Schedule mode with a schedule present. Otherwise they
            // stay 0, not the count of the profile this recycled row showed before.
            entertainmentMinutesLeft = profile.getScheduleToday().getEntertainmentMinutesLeft();
        }
    }

    /**
     * Chooses the status line from internetState and the cached values.
     */
    private void displayInternetState() {
        switch (internetState) {
            case On:
                // Under On, unlimited wins first. Otherwise, 25 minutes left puts "25" in place of
                // {min}. At 0 minutes, the text depends on whether today's schedule names a next
                // entertainment-on time.
                if (unlimitedEntertainment) {
                    timeInfoView.setText(R.string.unlimited);
                } else if (entertainmentMinutesLeft > 0) {
                    String displayMinutesLeft = itemView.getContext().getString(R.string.et_min_left).replace("{min}", Integer.toString(entertainmentMinutesLeft));
                    timeInfoView.setText(displayMinutesLeft);
                } else if (profile.getScheduleToday() != null && profile.getScheduleToday().getNextEntertainmentOn() != null) {
                    timeInfoView.setText(R.string.out_of_time_morning);
                } else {
                    timeInfoView.setText(R.string.out_of_time_today);
                }
                break;

            case ManualOff:
                timeInfoView.setText(R.string.parent_turned_off);
                break;

            case ScheduleOff:
                // Stays 0 when there is no schedule for today, which shows the off-for-night text.
                int minutesNetworkOn = 0;
                if (profile.getScheduleToday() != null) {
                    minutesNetworkOn = profile.getScheduleToday().getNextNetworkOn();
                }
                if (minutesNetworkOn > 0) {
                    // A positive minute count goes through IntExtensions.minutesToTime and is
                    // formatted as h:mma in place of {time}.
                    DateTime nextNetworkOn = IntExtensions.minutesToTime(minutesNetworkOn);
                    String networkOnString = itemView.getContext().getString(R.string.internet_on_at).replace("{time}", nextNetworkOn.toString("h:mma"));
                    timeInfoView.setText(networkOnString);
                } else {
                    timeInfoView.setText(R.string.internet_off_for_night);
                }
                break;
        }
    }

    /**
     * The drawer and settings buttons are always shown here. The other four depend on whether
     * device setup is complete.
     */
    private void setButtons() {
        openDrawerButton.setVisibility(View.VISIBLE);
        settingsButton.setVisibility(View.VISIBLE);

        if (profile.getIsDeviceSetupComplete()) {
            addDevicesButton.setVisibility(View.GONE);
            // The drawer button shows the current state, while internetOnButton shows the opposite
            // action: the off choice when internet is on.
            openDrawerButton.setDisplayedChild(isInternetOn ? ON_BUTTON : OFF_BUTTON);
            internetOnButton.setVisibility(canTurnInternetOnOff ? View.VISIBLE : View.GONE);
            internetOnButton.setDisplayedChild(isInternetOn ? OFF_BUTTON : ON_BUTTON);
            addTimeButton.setVisibility(canAdjustTime ? View.VISIBLE : View.GONE);
            usageButton.setVisibility(View.VISIBLE);

        } else {
            // Before device setup, the drawer button shows the device choice and only add-devices
            // is offered.
            openDrawerButton.setDisplayedChild(DEVICE_BUTTON);
            addDevicesButton.setVisibility(View.VISIBLE);
            internetOnButton.setVisibility(View.GONE);
            addTimeButton.setVisibility(View.GONE);
            usageButton.setVisibility(View.GONE);
        }
    }

    @Override
    void closeDrawers() {
        // When the add-time panel is visible, hides drawerView and closes that panel. Otherwise
        // the parent's drawers close.
        if (addTimeView.getVisibility() == View.VISIBLE) {
            drawerView.setVisibility(View.GONE);
            closeDrawer(addTimeView);
        } else {
            super.closeDrawers();
        }
    }

    /**
     * Posts the minutes to the profile's add-time endpoint. Error replies and failures are only
     * logged, and the row keeps its current text.
     */
    private void addMins(final int mins) {
        ProfileAddTimeRequestBody addTime = new ProfileAddTimeRequestBody(mins);
        ProfileApiService.getInstance().addTime(profile.getId(), addTime).enqueue(new Callback<ProfileCalendar>() {
            @Override
            public void onResponse(Call<ProfileCalendar> call, Response<ProfileCalendar> response) {
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        JSONObject attributes = new JSONObject();
                        // If the attribute cannot be added, the error is logged and the event is
                        // still sent.
                        try {
                            attributes.put("Minutes", mins);
                        } catch (JSONException e) {
                            Timber.e(e);
                        }
                        logger.logEvent("Added Time", attributes);

                        // The reload rebinds the row, so the new minute count appears only after
                        // this second request.
                        reloadProfile();
                    } else {
                        Timber.e(new ApiResponseException(response));
                    }
                } catch (Exception ex) {
                    Timber.e(ex);
                }
            }

            @Override
            public void onFailure(Call<ProfileCalendar> call, Throwable t) {
                Timber.e(t);
            }
        });
    }

    /**
     * Sends the requested mode for this profile. Nothing is rolled back here if the request fails,
     * so the locally flipped state stays.
     */
    private void update(Profile.Mode mode) {
        ProfileModeRequestBody modeRequestBody = new ProfileModeRequestBody(profile.getId(), mode);
        ProfileApiService.getInstance().update(profile.getId(), modeRequestBody).enqueue(new Callback<Profile>() {
            @Override
            public void onResponse(Call<Profile> call, Response<Profile> response) {
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        // The profile is replaced by the reply before reloadProfile reads its id.
                        profile = response.body();

                        // The event name follows the mode the server returned, not the mode that
                        // was requested.
                        logger.logEvent(response.body().getMode() == Profile.Mode.Schedule ? "Turned Kid On" : "Turned Kid Off", null);

                        reloadProfile();
                    } else {
                        Timber.e(new ApiResponseException(response));
                    }
                } catch (Exception ex) {
                    Timber.e(ex);
                }
            }

            @Override
            public void onFailure(Call<Profile> call, Throwable t) {
                Timber.e(t);
            }
        });
    }

    private void reloadProfile() {
        // Fetches the profile with its devices expanded. An unsuccessful reply is not logged here,
        // unlike in addMins and update.
        ProfileApiService.getInstance().get(profile.getId(), ProfileApiService.ExpandProperty.Devices).enqueue(new Callback<Profile>() {
            @Override
            public void onResponse(Call<Profile> call, Response<Profile> response) {
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        // The handler receives the fetched profile, which setProfile then applies.
                        if (updateProfileHandler != null) {
                            updateProfileHandler.onSuccess(response.body());
                        }

                        // Rebinds with the stored account, which recomputes all derived fields
                        // from the fetched profile.
                        setProfile(account, response.body());
                    }
                } catch (Exception ex) {
                    Timber.e(ex);
                }
            }

            @Override
            public void onFailure(Call<Profile> call, Throwable t) {
                Timber.e(t);
            }
        });
    }
}
