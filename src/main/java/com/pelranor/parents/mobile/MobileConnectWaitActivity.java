/*
 * Shows a waiting animation while the child's device pairs, with a title worded for the kind of
 * profile. It extends MobileSetupUdpActivity, so the setup start time and activation code from the
 * previous step travel in its intent. The animation starts in onCreate, and the title is set when
 * loadProfile runs.
 */
package com.pelranor.parents.mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelranor.device.Device;
import com.pelranor.parents.R;
import com.pelranor.profile.Profile;

import org.joda.time.DateTime;

public class MobileConnectWaitActivity extends MobileSetupUdpActivity {

    @BindView(R.id.waiting_image) ImageView waitingImage;
    @BindView(R.id.title_text) TextView titleText;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_mobile_connect_wait);
        ButterKnife.bind(this);
        setSectionName("Setup");
        setScreenName("Device Connecting...");
        // Has to come after ButterKnife.bind, because waitingImage is null until then.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.waiting_animator);
        waitingImage.startAnimation(animation);
    }

    @Override public void loadProfile(Profile profile) {
        super.loadProfile(profile);
        // A shared device profile gets fixed text; for any other profile, {her/his} is replaced
        // with that profile's possessive pronoun.
        if (profile.getType() == Profile.Type.Device) {
            titleText.setText(R.string.trying_to_pair);
        } else {
            String description = getString(R.string.trying_to_pair_kid).replace("{her/his}", profile.getPronounPossessiveDependent());
            titleText.setText(description);
        }
    }

    /**
     * Passes setupStarted and activationCode on unchanged, so this screen continues the session
     * that MobileDownloadActivity started.
     */
    public static Intent getActivityIntent(Context context, Mode mode, Device.SetupType type, Profile profile, Device device, DateTime setupStarted, String
        activationCode) {
        return MobileSetupUdpActivity.getActivityIntent(context, MobileConnectWaitActivity.class, mode, type, profile, device, setupStarted,
            activationCode);
    }
}
