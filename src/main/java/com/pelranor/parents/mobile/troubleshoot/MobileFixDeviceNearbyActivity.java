/*
 * Asks whether the device being troubleshot is at hand and routes the answer. onCreate builds the
 * screen and keeps three views, loadDevice fills them from the Device, and onClick sends Yes, No
 * or Back to the next step. On Yes, a device whose troubleshoot type is MDMRemoved goes back into
 * setup in DeviceTroubleshoot mode, through the SMS screen for phones and the download screen for
 * other types. Any other troubleshoot type goes to the VPN check. On No, the flow moves to the
 * come-back-later screen. The device and profile fields come from MobileFixActivity, and the views
 * must be found in onCreate before loadDevice writes to them.
 */
package com.pelranor.parents.mobile.troubleshoot;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelranor.device.Device;
import com.pelranor.parents.R;
import com.pelranor.parents.device.DeviceExtensions;
import com.pelranor.parents.mobile.MobileDownloadActivity;
import com.pelranor.parents.mobile.MobileSetupActivity;
import com.pelranor.parents.mobile.MobileSmsSetupActivity;

public class MobileFixDeviceNearbyActivity extends MobileFixActivity implements View.OnClickListener {

    /**
     * These views are set once in onCreate and reused by loadDevice, so they stay null until
     * setContentView and findViewById have run.
     */
    private ImageView deviceImage;
    private TextView titleText;
    private TextView descriptionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSectionName("Mobile Troubleshoot");
        setScreenName("Is Device Nearby?");
        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        // The layout must be set before the listeners and lookups below, because they search its
        // view tree for these ids.
        setContentView(R.layout.activity_mobile_fix_device_nearby);

        // Click Listener
        addClickListener(R.id.back_button, this);
        addClickListener(R.id.yes_button, this);
        addClickListener(R.id.no_button, this);

        // Format Text
        formatTextViewMedium(R.id.mobile_fix_device_nearby_title_text);
        formatTextViewBook(R.id.mobile_fix_device_nearby_description_text);
        formatPrimaryButton(R.id.yes_button);
        formatPrimaryButton(R.id.no_button);

        // Find Views
        deviceImage = findViewById(R.id.mobile_fix_device_nearby_device_image);
        titleText = findViewById(R.id.mobile_fix_device_nearby_title_text);
        descriptionText = findViewById(R.id.mobile_fix_device_nearby_description_text);
    }

    @Override
    public void onClick(View v) {
        // Any id other than the three registered buttons falls through without doing anything.
        switch (v.getId()) {
            case R.id.yes_button:
                yesTapped();
                break;
            case R.id.no_button:
                showMobileFixLaterView();
                break;
            case R.id.back_button:
                onBackPressed();
                break;
        }
    }

    private void yesTapped() {
        Intent i;
        // The inherited device field is read without a null check, so it must be set before Yes is
        // tapped.
        if (device.getTroubleshootType() == Device.TroubleshootType.MDMRemoved) {
            if (device.getType() == Device.Type.Phone){
                // Phones restart setup through the SMS screen and every other type through the
                // download screen, both with the device's own setup type and the inherited
                // profile.
                i = MobileSmsSetupActivity.getActivityIntent(this, MobileSetupActivity.Mode.DeviceTroubleshoot, device.getSetupType(), profile, device, null);
            } else {
                i = MobileDownloadActivity.getActivityIntent(this, MobileSetupActivity.Mode.DeviceTroubleshoot, device.getSetupType(), profile, device, null, null);
            }
        } else {
            i = MobileFixVpnEnabledActivity.getActivityIntent(this, device);
        }
        startActivity(i);
    }

    @Override
    protected void loadDevice(Device d) {
        super.loadDevice(d);
        // DeviceExtensions picks the image resource id from the device, and ContextCompat loads
        // it.
        Drawable drawable = ContextCompat.getDrawable(this, DeviceExtensions.getImageResourceId(d));
        deviceImage.setImageDrawable(drawable);
        titleText.setText("Do you have " + d.getName() + " next to you?");
        // Only MDMRemoved gets the send-instructions text, which matches the branch yesTapped
        // takes for the same type.
        if (d.getTroubleshootType() == Device.TroubleshootType.MDMRemoved) {
            descriptionText.setText("We're going to send " + d.getName() + " instructions");
        } else {
            descriptionText.setText("We're going to walk you through a few things you should check.");
        }
    }

    private void showMobileFixLaterView() {
        Intent i = MobileFixLaterActivity.getActivityIntent(this, device);
        startActivity(i);
    }

    public static Intent getActivityIntent(Context context, Device d) {
        return MobileFixActivity.getActivityIntent(context, MobileFixDeviceNearbyActivity.class, d);
    }

}
