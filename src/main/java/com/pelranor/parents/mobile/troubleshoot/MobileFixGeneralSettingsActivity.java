/*
 * Gives a fixed instruction to open the General section of Settings; this screen is reached when
 * the VPN check is answered no. Because the text does not depend on the device or profile, it is
 * set in onCreate instead of a load hook. Continue passes the inherited device on to the
 * device-management step.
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

public class MobileFixGeneralSettingsActivity extends MobileFixActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSectionName("Mobile Troubleshoot");
        setScreenName("General Settings");
        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        // The layout must exist before the listeners and the description lookup below can find
        // their views.
        setContentView(R.layout.activity_mobile_fix_general_settings);

        // Click Listener
        addClickListener(R.id.back_button, this);
        addClickListener(R.id.continue_button, this);

        // Format Text
        formatTextViewMedium(R.id.mobile_fix_general_settings_title_text);
        formatTextViewBook(R.id.mobile_fix_general_settings_description_text);
        formatPrimaryButton(R.id.continue_button);

        // Set Text
        TextView descriptionText = findViewById(R.id.mobile_fix_general_settings_description_text);
        // fromHtml turns the &ldquo; and &rdquo; entities into curly quotes around "General".
        descriptionText.setText(Html.fromHtml("In Settings, click on the &ldquo;General&rdquo; section"));

    }

    private void showMobileFixDeviceManageView() {
        // The device is forwarded unchanged, so the next screen troubleshoots the same device.
        Intent i = MobileFixDeviceManageActivity.getActivityIntent(this, device);
        startActivity(i);
    }

    @Override
    public void onClick(View v) {
        // Only continue and back are registered, so only those ids reach this switch.
        switch (v.getId()) {
            case R.id.continue_button:
                showMobileFixDeviceManageView();
                break;
            case R.id.back_button:
                onBackPressed();
                break;
        }
    }

    /**
     * This is a static factory: callers pass the device, and the shared builder in
     * MobileFixActivity makes the intent for this class.
     */
    public static Intent getActivityIntent(Context context, Device d) {
        return MobileFixActivity.getActivityIntent(context, MobileFixGeneralSettingsActivity.class, d);
    }

}
