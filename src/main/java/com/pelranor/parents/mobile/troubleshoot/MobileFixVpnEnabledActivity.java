/*
 * Shows a browser test to run on the device and branches on the answer. Yes ends at the finished
 * screen, and No leads to the instructions for the General settings section. The description needs
 * the device's name, so loadDevice fills it into the view found in onCreate. Both branches forward
 * the inherited device unchanged.
 */
package com.pelranor.parents.mobile.troubleshoot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelranor.device.Device;
import com.pelranor.parents.R;

public class MobileFixVpnEnabledActivity extends MobileFixActivity implements View.OnClickListener {

    private TextView descriptionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSectionName("Mobile Troubleshoot");
        setScreenName("Is VPN Enabled?");
        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        // The layout must be set before the listeners and lookups below, which search its views by
        // id.
        setContentView(R.layout.activity_mobile_fix_vpn_enabled);

        // Click Listener
        addClickListener(R.id.back_button, this);
        addClickListener(R.id.yes_button, this);
        addClickListener(R.id.no_button, this);

        // Format Text
        formatTextViewMedium(R.id.mobile_fix_vpn_enabled_title_text);
        formatTextViewBook(R.id.mobile_fix_vpn_enabled_description_text);
        // The help text is only styled here and is never given text in code.
        formatTextViewBook(R.id.mobile_fix_vpn_enabled_help_text);
        formatPrimaryButton(R.id.yes_button);
        formatPrimaryButton(R.id.no_button);

        // Find Views
        descriptionText = findViewById(R.id.mobile_fix_vpn_enabled_description_text);
    }

    private void showMobileFixGeneralSettingsView() {
        Intent i = MobileFixGeneralSettingsActivity.getActivityIntent(this, device);
        startActivity(i);
    }

    private void showMobileFixFinishedView() {
        Intent i = MobileFixFinishedActivity.getActivityIntent(this, device);
        startActivity(i);
    }

    @Override
    public void onClick(View v) {
        // Yes goes to the finished screen and No goes to the General settings instructions.
        switch (v.getId()) {
            case R.id.yes_button:
                showMobileFixFinishedView();
                break;
            case R.id.no_button:
                showMobileFixGeneralSettingsView();
                break;
            case R.id.back_button:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void loadDevice(Device d) {
        super.loadDevice(d);
        // Only the device's name changes in this fixed instruction, so it can be written only once
        // loadDevice has a device.
        descriptionText.setText("Using a browser on " + d.getName() + ", navigate to www.google.com");
    }

    public static Intent getActivityIntent(Context context, Device d) {
        // A static factory that delegates to the shared builder in MobileFixActivity with this
        // class and the device.
        return MobileFixActivity.getActivityIntent(context, MobileFixVpnEnabledActivity.class, d);
    }

}
