/*
 * This is the last step of the Connect On Demand path. It asks the user to tell the profile's
 * owner that the setting must stay on, and Done returns to the dashboard. The message needs the
 * profile's name, so loadProfile fills it into the view found in onCreate. The device is only used
 * by the intent factory.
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
import com.pelranor.parents.dashboard.DashboardActivity;
import com.pelranor.profile.Profile;

public class MobileFixOnDemandOnActivity extends MobileFixActivity implements View.OnClickListener {

    private TextView descriptionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSectionName("Mobile Troubleshoot");
        setScreenName("Turn On Demand On");
        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_mobile_fix_on_demand_on);

        // Click Listener
        addClickListener(R.id.back_button, this);
        addClickListener(R.id.done_button, this);

        // Format Text
        formatTextViewMedium(R.id.mobile_fix_on_demand_on_title_text);
        formatTextViewBook(R.id.mobile_fix_on_demand_on_description_text);
        formatPrimaryButton(R.id.done_button);

        // Find Views
        descriptionText = findViewById(R.id.mobile_fix_on_demand_on_description_text);
    }

    private void showDashboardView() {
        Intent i = DashboardActivity.getActivityIntent(this);
        // CLEAR_TOP finishes the troubleshoot screens above an existing dashboard, so the flow is
        // not left on the back stack.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        // This is called after startActivity so the opposite-named animation pair applies to
        // leaving this flow.
        overridePendingTransition(R.anim.in_right, R.anim.out_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.done_button:
                showDashboardView();
                break;
            case R.id.back_button:
                onBackPressed();
                break;
        }
    }

    @Override
    public void loadProfile(Profile p) {
        super.loadProfile(p);
        // p is read without a null check, so it must be non-null. For a profile named Alex,
        // fromHtml shows: Make sure to let Alex know that “Connect On Demand” should never be OFF.
        descriptionText.setText(Html.fromHtml("Make sure to let " +
                p.getName() + " know that &ldquo;Connect On Demand&rdquo; should never be OFF"));
    }

    /**
     * A static factory that delegates to the shared builder in MobileFixActivity with this class
     * and the device.
     */
    public static Intent getActivityIntent(Context context, Device d) {
        return MobileFixActivity.getActivityIntent(context, MobileFixOnDemandOnActivity.class, d);
    }

}
