/*
 * One step of the mobile troubleshooting flow asks whether VPN is enabled. Tapping connect opens
 * the finished screen, tapping not connect opens the VPN info screen, and back returns to the
 * previous screen. Every forward intent is built from the device field inherited from
 * MobileFixActivity, so the same device travels through each step.
 */
package com.pelranor.parents.mobile.troubleshoot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.pelranor.device.Device;
import com.pelranor.parents.R;

/* Troubleshoot Why is VPN Set-up? Not enabled */
public class MobileFixVpnSettingsActivity extends MobileFixActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSectionName("Mobile Troubleshoot");
        setScreenName("Is VPN Enabled?");

        // Replaces the default entry transition with the in_left/out_left slide pair.
        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_mobile_fix_vpn_settings);

        addClickListener(R.id.back_button, this);
        addClickListener(R.id.connect_button, this);
        addClickListener(R.id.not_connect_button, this);

        formatTextViewMedium(R.id.mobile_fix_vpn_settings_title_text);
        formatTextViewBook(R.id.mobile_fix_vpn_settings_description_text);
        formatTextViewBook(R.id.mobile_fix_vpn_settings_help_text);
        formatPrimaryButton(R.id.connect_button);
        formatPrimaryButton(R.id.not_connect_button);

        TextView descriptionText = findViewById(R.id.mobile_fix_vpn_settings_description_text);
        // Html.fromHtml turns the &ldquo; and &rdquo; entities into curly quotes around VPN; plain
        // setText would show the entity text as written.
        descriptionText.setText(
                Html.fromHtml("Look for the &ldquo;VPN&rdquo; section which should be right above"));

    }

    private void showMobileFixVpnInfoView() {
        // Hands the inherited device on, so the info screen works on the same device.
        Intent intent = MobileFixVpnInfoActivity.getActivityIntent(this, device);
        startActivity(intent);
    }

    private void showMobileFixFinishedView() {
        Intent intent = MobileFixFinishedActivity.getActivityIntent(this, device);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Only the three ids registered in onCreate reach this switch, and any other id is
        // ignored.
        switch (view.getId()) {
            case R.id.back_button:
                this.onBackPressed();
                break;
            case R.id.connect_button:
                showMobileFixFinishedView();
                break;
            case R.id.not_connect_button:
                showMobileFixVpnInfoView();
                break;
        }
    }

    public static Intent getActivityIntent(Context context, Device device) {
        // Delegates to the base builder with this class as the target, so callers need only a
        // context and a device.
        return MobileFixActivity.getActivityIntent(context, MobileFixVpnSettingsActivity.class, device);
    }
}
