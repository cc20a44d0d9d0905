/*
 * Screen shown when the user chooses to set up a mobile device later. It binds its title,
 * description and continue button, fills the texts from the loaded profile, and on continue picks
 * the next screen from the setup mode it was started with.
 */
package com.pelranor.parents.mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelranor.parents.R;
import com.pelranor.parents.dashboard.DashboardActivity;
import com.pelranor.parents.device.ProfileDeviceListActivity;
import com.pelranor.parents.profile.ProfileSetupSuccessActivity;
import com.pelranor.profile.Profile;

public class MobileSetupLaterActivity extends MobileSetupActivity {

    @BindView(R.id.title_text)
    TextView titleText;

    @BindView(R.id.description_text)
    TextView descriptionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate, so the mode and type extras are already read.
        overridePendingTransition(R.anim.in_left, R.anim.out_left);

        setContentView(R.layout.activity_mobile_setup_later);
        // Binding follows setContentView, because the views must exist in the inflated layout.
        ButterKnife.bind(this);

        setSectionName("Setup");
        setScreenName("Setup Mobile Later");
    }

    @OnClick(R.id.continue_button)
    void continuePressed() {
        // The mode must be set by the launching intent; a null mode makes this switch throw
        // NullPointerException.
        switch (mode) {
            case AccountSetup:
                showProfileSetupFinishedView();
                break;
            // Troubleshooting and child setup both return to the dashboard.
            case DeviceTroubleshoot:
            case ChildSetup:
                showDashboardView();
                break;
            case DeviceSetup:
                showProfileDeviceTableView();
                break;
        }
    }

    private void showDashboardView() {
        Intent intent = DashboardActivity.getActivityIntent(this);
        // CLEAR_TOP reuses an existing dashboard in the task and removes the setup screens above
        // it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.in_right, R.anim.out_right);
    }

    private void showProfileDeviceTableView() {
        Intent intent = ProfileDeviceListActivity.getActivityIntent(this, profile);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.in_right, R.anim.out_right);
    }

    private void showProfileSetupFinishedView() {
        // Only the AccountSetup case reaches this method, so the flag passed here is always true.
        startActivity(ProfileSetupSuccessActivity.getActivityIntent(this, profile,
                mode == Mode.AccountSetup));
    }

    @Override
    public void loadProfile(Profile loadProfile) {
        // Shared-device profiles use fixed strings; others fill placeholders in the template
        // strings.
        if (loadProfile.getType() == Profile.Type.Device) {
            titleText.setText(R.string.shared_device_add_later_title);
            descriptionText.setText(R.string.shared_device_add_later_description);
        } else {
            String title = getString(R.string.device_add_later_title)
                    .replace("{profile_name}", loadProfile.getName());
            titleText.setText(title);

            // The template's "{her/his}" placeholder is replaced with the profile's possessive
            // pronoun.
            String description = getString(R.string.device_add_later_description)
                    .replace("{her/his}", loadProfile.getPronounPossessiveDependent());
            descriptionText.setText(description);
        }
    }

    /**
     * No device type, device or start time is passed, so onCreate defaults the start to two
     * minutes before now.
     */
    public static Intent getActivityIntent(Context context, Mode mode, Profile profile) {
        return MobileSetupActivity.getActivityIntent(context, MobileSetupLaterActivity.class, mode,
                null, profile, null, null);
    }
}
