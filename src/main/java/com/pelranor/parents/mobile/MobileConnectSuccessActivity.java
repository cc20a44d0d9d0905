/*
 * Shows the screen confirming that a device connected during setup, and decides where setup goes
 * next. onCreate binds the image and description views, and loadDevice fills them with the
 * device's picture and name. The continue button then leaves by a route chosen from the setup mode
 * held by MobileSetupActivity. The dashboard and the profile device list are opened with
 * FLAG_ACTIVITY_CLEAR_TOP, so if that screen is already in the task, the setup screens above it
 * are finished.
 */
package com.pelranor.parents.mobile;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelranor.device.Device;
import com.pelranor.parents.R;
import com.pelranor.parents.dashboard.DashboardActivity;
import com.pelranor.parents.device.DeviceExtensions;
import com.pelranor.parents.device.ProfileDeviceListActivity;
import com.pelranor.profile.Profile;

public class MobileConnectSuccessActivity extends MobileSetupActivity {

    @BindView(R.id.mobile_image) ImageView deviceImage;
    @BindView(R.id.description_text) TextView descriptionText;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_mobile_connect_success);
        ButterKnife.bind(this);
        setSectionName("Setup");
        setScreenName("Device Setup Success");
    }

    /**
     * AccountSetup goes on to device selection, ChildSetup and DeviceTroubleshoot go to the
     * dashboard, and DeviceSetup returns to the profile's device list; any other mode leaves the
     * screen where it is.
     */
    @OnClick(R.id.continue_button) void continueButtonTapped() {
        switch (mode) {
            case AccountSetup:
                showMobileSelectView();
                break;
            case ChildSetup:
                showDashboardView();
                break;
            case DeviceSetup:
                showProfileDeviceTableView();
                break;
            case DeviceTroubleshoot:
                showDashboardView();
            default:
        }
    }

    /**
     * Calls super first so the base class takes the device, then puts the device's name in place
     * of {device_name} in the success text.
     */
    @Override public void loadDevice(Device device) {
        super.loadDevice(device);
        Drawable drawable = ContextCompat.getDrawable(this, DeviceExtensions.getImageResourceId(device));
        deviceImage.setImageDrawable(drawable);
        String description = getString(R.string.mobile_connect_success_description).replace("{device_name}", device.getName());
        descriptionText.setText(description);
    }

    protected void showDashboardView() {
        Intent intent = DashboardActivity.getActivityIntent(this);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.in_right, R.anim.out_right);
    }

    /**
     * Uses the activity's current profile, so the list opened belongs to the profile being set up.
     */
    protected void showProfileDeviceTableView() {
        Intent intent = ProfileDeviceListActivity.getActivityIntent(this, profile);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.in_right, R.anim.out_right);
    }

    private void showMobileSelectView() {
        // The false argument goes to MobileSelectActivity unchanged; MobileNearbyActivity passes
        // true in the same slot.
        startActivity(MobileSelectActivity.getActivityIntent(this, mode, profile, false));
    }

    /**
     * This screen needs no setup start time or activation code, so the base builder's last
     * argument is null.
     */
    public static Intent getActivityIntent(Context context, Mode mode, Device.SetupType type, Profile profile, Device
        device) {
        return MobileSetupActivity.getActivityIntent(context, MobileConnectSuccessActivity.class, mode, type, profile, device, null);
    }
}
