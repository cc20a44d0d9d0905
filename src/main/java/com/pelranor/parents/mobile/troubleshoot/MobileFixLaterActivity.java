/*
 * Shown when the user answers no to the device-nearby question. It asks them to come back once
 * they have the device and offers a button to the dashboard. loadDevice puts the device's name
 * into the description view found in onCreate. The dashboard is opened with CLEAR_TOP, so the
 * troubleshoot screens above it are cleared.
 */
package com.pelranor.parents.mobile.troubleshoot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelranor.device.Device;
import com.pelranor.parents.R;
import com.pelranor.parents.dashboard.DashboardActivity;

public class MobileFixLaterActivity extends MobileFixActivity implements View.OnClickListener {

    private TextView descriptionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The section name here is Setup, unlike the Mobile Troubleshoot name used by the sibling
        // screens.
        setSectionName("Setup");
        setScreenName("Setup Mobile Later");
        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_mobile_fix_later);

        // Click Listener
        addClickListener(R.id.back_button, this);
        addClickListener(R.id.continue_later_button, this);

        // Format Text
        formatTextViewMedium(R.id.mobile_fix_later_title_text);
        formatTextViewBook(R.id.mobile_fix_later_description_text);
        formatPrimaryButton(R.id.continue_later_button);

        // Find Views
        descriptionText = findViewById(R.id.mobile_fix_later_description_text);
    }

    private void showDashboardView() {
        Intent i = DashboardActivity.getActivityIntent(this);
        // CLEAR_TOP finishes the screens stacked above an existing dashboard, so Back from the
        // dashboard does not reopen this flow.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        overridePendingTransition(R.anim.in_right, R.anim.out_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.continue_later_button:
                showDashboardView();
                break;
            case R.id.back_button:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void loadDevice(Device d) {
        super.loadDevice(d);
        // For example, a device named Tablet gives "Once you have Tablet, come back and we can
        // check that it's still unGlued."
        descriptionText.setText("Once you have " + d.getName() + ", come back and we can check that it's still unGlued.");
    }

    public static Intent getActivityIntent(Context context, Device d) {
        return MobileFixActivity.getActivityIntent(context, MobileFixLaterActivity.class, d);
    }

}
