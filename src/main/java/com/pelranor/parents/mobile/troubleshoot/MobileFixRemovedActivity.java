/*
 * Explains that the removal happened, using the profile and device names, and restarts setup when
 * Continue is tapped. loadDevice and loadProfile write the same description, each only once both a
 * device and a profile are known, so the text appears whichever hook supplies the missing half.
 * loadDevice also falls back to the device's first profile. Continue picks the SMS setup screen
 * for phones and the download screen for other device types.
 */
package com.pelranor.parents.mobile.troubleshoot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelranor.device.Device;
import com.pelranor.parents.R;
import com.pelranor.parents.mobile.MobileDownloadActivity;
import com.pelranor.parents.mobile.MobileSetupActivity;
import com.pelranor.parents.mobile.MobileSmsSetupActivity;
import com.pelranor.profile.Profile;

/**
 * Shown when pelraNor was removed from the device. Continue restarts setup in DeviceTroubleshoot
 * mode.
 */
public class MobileFixRemovedActivity extends MobileFixActivity implements View.OnClickListener {

    /**
     * Found in onCreate and written by both load hooks.
     */
    private TextView descriptionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSectionName("Mobile Troubleshoot");
        setScreenName("pelraNor Removed");
        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_mobile_fix_removed);

        // Click Listener
        addClickListener(R.id.back_button, this);
        addClickListener(R.id.continue_button, this);

        // Format Text
        formatTextViewMedium(R.id.mobile_fix_removed_title_text);
        formatTextViewBook(R.id.mobile_fix_removed_description_text);
        formatPrimaryButton(R.id.continue_button);

        // Find Views
        descriptionText = findViewById(R.id.mobile_fix_removed_description_text);
    }

    private void continueButtonTapped() {
        Intent i;
        // The inherited device is read without a null check, so it must be set before Continue is
        // tapped. The profile passed on may be the fallback chosen in loadDevice, or null if none
        // was found.
        if (device.getType() == Device.Type.Phone){
            i = MobileSmsSetupActivity.getActivityIntent(this, MobileSetupActivity.Mode.DeviceTroubleshoot, device.getSetupType(), profile, device, null);
        } else {
            i = MobileDownloadActivity.getActivityIntent(this, MobileSetupActivity.Mode.DeviceTroubleshoot, device.getSetupType(), profile, device, null, null);
        }
        startActivity(i);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.continue_button:
                continueButtonTapped();
                break;
            case R.id.back_button:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void loadDevice(Device d) {
        super.loadDevice(d);
        // With no selected profile, the device's first profile is used. The null and size checks
        // cover a missing or empty list.
        if (profile == null && d.getProfiles() != null && d.getProfiles().size() > 0) {
            profile = d.getProfiles().get(0);
        }
        // Without a profile the description is left as it is; loadProfile fills it if a profile
        // arrives later.
        if (profile != null) {
            // For example: "It looks like <name> removed pelraNor from <pronoun> <device>." followed
            // by a blank line and "Let's set up pelraNor again on <device name>."
            String description = "It looks like " + profile.getName() + " removed pelraNor from " +
                    profile.getPronounPossessiveDependent() + " " + getDeviceDescription(true) + "." +
                    "\n\nLet's set up pelraNor again on " + d.getName() + ".";
            descriptionText.setText(description);
        }
    }

    @Override
    protected void loadProfile(Profile p) {
        super.loadProfile(p);
        // loadDevice checks for a profile and this hook checks for a device, so whichever hook
        // supplies the missing half writes the text.
        if (device != null && p != null) {
            String description = "It looks like " + p.getName() + " removed pelraNor from " +
                    p.getPronounPossessiveDependent() + " " + getDeviceDescription(true) + "." +
                    "\n\nLet's set up pelraNor again on " + device.getName() + ".";
            descriptionText.setText(description);
        }
    }

    /**
     * A static factory that delegates to the shared builder in MobileFixActivity with this class
     * and the device.
     */
    public static Intent getActivityIntent(Context context, Device d) {
        return MobileFixActivity.getActivityIntent(context, MobileFixRemovedActivity.class, d);
    }

}
