/*
 * Says that the VPN's Connect On Demand setting should be on and may have been switched off by the
 * profile's owner. Continue moves to the screen about turning it back on. The description needs
 * the profile's name, so it is filled in loadProfile, into the view found in onCreate. The device
 * field is only passed along to the next step.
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
import com.pelranor.profile.Profile;

public class MobileFixOnDemandOffActivity extends MobileFixActivity implements View.OnClickListener {

    private TextView descriptionText;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSectionName("Mobile Troubleshoot");
        setScreenName("VPN On Demand Off");
        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_mobile_fix_on_demand_off);

        // Click Listener
        addClickListener(R.id.back_button, this);
        addClickListener(R.id.continue_button, this);

        // Format Text
        formatTextViewMedium(R.id.mobile_fix_on_demand_off_title_text);
        formatTextViewBook(R.id.mobile_fix_on_demand_off_description_text);
        // The help text is only styled here and is never given text in code.
        formatTextViewBook(R.id.mobile_fix_on_demand_off_help_text);
        formatPrimaryButton(R.id.continue_button);

        // Find Views
        descriptionText = findViewById(R.id.mobile_fix_on_demand_off_description_text);
    }

    private void showMobileFixOnDemandOnView() {
        // The device this screen was opened with is passed on, so the next screen works on the
        // same device.
        Intent i = MobileFixOnDemandOnActivity.getActivityIntent(this, device);
        startActivity(i);
    }

    @Override
    public void onClick(View v) {
        // Ids that were not registered do nothing.
        switch (v.getId()) {
            case R.id.continue_button:
                showMobileFixOnDemandOnView();
                break;
            case R.id.back_button:
                onBackPressed();
                break;
        }
    }

    @Override
    public void loadProfile(Profile p) {
        super.loadProfile(p);
        // p is read without a null check, so it must be non-null here. fromHtml renders the
        // &ldquo; and &rdquo; entities as curly quotes.
        descriptionText.setText(Html.fromHtml("&ldquo;Connect On Demand&rdquo; should be turned ON. " +
                p.getName() + " " + " may have turned it OFF."));
    }

    /**
     * A static factory that delegates to the shared builder in MobileFixActivity with this class
     * and the device.
     */
    public static Intent getActivityIntent(Context context, Device d) {
        return MobileFixActivity.getActivityIntent(context, MobileFixOnDemandOffActivity.class, d);
    }

}
