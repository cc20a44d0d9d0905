/*
 * An information screen about VPN settings that starts the Connect On Demand path. It sets no text
 * in code and only styles the layout's views. Continue passes the inherited device on to the
 * on-demand-off screen. The class has no fields and overrides neither load hook, so nothing on it
 * waits for the device or profile to load.
 */
package com.pelranor.parents.mobile.troubleshoot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelranor.device.Device;
import com.pelranor.parents.R;

public class MobileFixVpnInfoActivity extends MobileFixActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSectionName("Mobile Troubleshoot");
        setScreenName("VPN Info Settings");
        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        // The layout must exist before the listeners and formatting below can find their views.
        setContentView(R.layout.activity_mobile_fix_vpn_info);

        // Click Listener
        addClickListener(R.id.back_button, this);
        addClickListener(R.id.continue_button, this);

        // Format Text
        formatTextViewMedium(R.id.mobile_fix_vpn_info_title_text);
        formatTextViewBook(R.id.mobile_fix_vpn_info_description_text);
        formatPrimaryButton(R.id.continue_button);
    }

    private void showMobileFixOnDemandOffView() {
        // The device is forwarded even though this screen never reads it, so the following screens
        // get the same device.
        Intent i = MobileFixOnDemandOffActivity.getActivityIntent(this, device);
        startActivity(i);
    }

    @Override
    public void onClick(View v) {
        // Only continue and back are registered, so no other id reaches this switch.
        switch (v.getId()) {
            case R.id.continue_button:
                showMobileFixOnDemandOffView();
                break;
            case R.id.back_button:
                onBackPressed();
                break;
        }
    }

    /**
     * A static factory that delegates to the shared builder in MobileFixActivity with this class
     * and the device.
     */
    public static Intent getActivityIntent(Context context, Device d) {
        return MobileFixActivity.getActivityIntent(context, MobileFixVpnInfoActivity.class, d);
    }

}
