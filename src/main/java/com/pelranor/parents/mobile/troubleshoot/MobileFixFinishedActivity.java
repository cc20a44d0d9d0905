/*
 * This is the final troubleshoot screen after the VPN check is answered yes. It names the device,
 * says the warning should clear once the profile starts using it, and offers Done, an email link
 * to support and Back. loadDevice and loadProfile build the same description. Each writes it only
 * when both a device and a profile are known, so the text appears whichever hook supplies the
 * missing half. loadDevice also falls back to the device's first profile when none is set.
 */
package com.pelranor.parents.mobile.troubleshoot;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelranor.device.Device;
import com.pelranor.parents.R;
import com.pelranor.parents.dashboard.DashboardActivity;
import com.pelranor.profile.Profile;

public class MobileFixFinishedActivity extends MobileFixActivity implements View.OnClickListener {

    private TextView titleText;
    private TextView descriptionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSectionName("Mobile Troubleshoot");
        setScreenName("Device Still unGlued");
        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_mobile_fix_finished);

        // Click Listener
        addClickListener(R.id.back_button, this);
        addClickListener(R.id.mobile_fix_finished_email_text, this);
        addClickListener(R.id.done_button, this);

        // Format Text
        formatTextViewMedium(R.id.mobile_fix_finished_title_text);
        formatTextViewBook(R.id.mobile_fix_finished_description_text);
        formatTextViewRoman(R.id.mobile_fix_finished_email_text);
        formatPrimaryButton(R.id.done_button);

        // Initialize text
        titleText = findViewById(R.id.mobile_fix_finished_title_text);
        descriptionText = findViewById(R.id.mobile_fix_finished_description_text);
    }

    private void showDashboardView() {
        Intent i = DashboardActivity.getActivityIntent(this);
        // setFlags replaces any flags already on the intent. CLEAR_TOP finishes the activities
        // above an existing dashboard in the task, so Back will not return into the troubleshoot
        // steps.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        // This is called after startActivity so that the opposite-named animation pair applies to
        // this transition.
        overridePendingTransition(R.anim.in_right, R.anim.out_right);
    }

    private void goToSupportPelraNor() {
        // For example "mailto:<support address>?subject=pelraNor". The address comes from the string
        // resources.
        String uriText = "mailto:" + getString(R.string.support_email) + "?subject=" + "pelraNor";
        Uri uri = Uri.parse(uriText);
        // ACTION_VIEW with a mailto URI lets a mail app open a draft with the subject already
        // filled in.
        Intent send = new Intent(Intent.ACTION_VIEW);
        send.setData(uri);
        // The chooser makes the user pick a mail app each time instead of using a default handler.
        startActivity(Intent.createChooser(send, "Email"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.done_button:
                showDashboardView();
                break;
            case R.id.mobile_fix_finished_email_text:
                goToSupportPelraNor();
                break;
            case R.id.back_button:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void loadDevice(Device d) {
        super.loadDevice(d);
        titleText.setText(d.getName() + " is Still unGlued");
        // Without a selected profile, the device's first profile is used. The null and size checks
        // cover a device with no profile list or an empty one.
        if (profile == null && d.getProfiles() != null && d.getProfiles().size() > 0) {
            profile = d.getProfiles().get(0);
        }
        // Nothing is written while no profile is known. If a profile arrives afterwards,
        // loadProfile writes the same text.
        if (profile != null) {
            descriptionText.setText("Everything looks good and is working as expected." +
                    "\n\nThis warning should go away once " + profile.getName() +
                    " starts using " + profile.getPronounPossessiveDependent() + " " + getDeviceDescription(true) + "." +
                    "\n\nIf there are any further issues, please contact us:\n");
        }
    }

    @Override
    protected void loadProfile(Profile profile) {
        super.loadProfile(profile);
        // The parameter shadows the inherited profile field and is what the text reads. The device
        // check stops the text being written before a device is known.
        if (device != null && profile != null) {
            descriptionText.setText("Everything looks good and is working as expected." +
                    "\n\nThis warning should go away once " + profile.getName() +
                    " starts using " + profile.getPronounPossessiveDependent() + " " + getDeviceDescription(true) + "." +
                    "\n\nIf there are any further issues, please contact us:\n");
        }
    }

    public static Intent getActivityIntent(Context context, Device d) {
        return MobileFixActivity.getActivityIntent(context, MobileFixFinishedActivity.class, d);
    }

}
