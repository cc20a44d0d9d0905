/*
 * Closing screen of the entertainment-time setup: it shows a title and description that depend on
 * the profile type and a continue button that moves on to the tip video. loadProfile chooses the
 * texts once the profile is loaded. A Device profile gets the shared-device strings. Any other
 * profile gets strings personalised with its name and possessive pronoun.
 */
package com.pelranor.parents.schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelranor.parents.R;
import com.pelranor.parents.mobile.MobileSetupActivity;
import com.pelranor.parents.profile.TipVideoActivity;
import com.pelranor.parents.ui.ProfileActivity;
import com.pelranor.profile.Profile;

public class EntertainmentFinishedActivity extends ProfileActivity {

    @BindView(R.id.title_text) TextView titleText;
    @BindView(R.id.description_text) TextView descriptionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_profile_entertainment_finished);
        ButterKnife.bind(this);
        setSectionName("Setup");
        setScreenName("Entertainment Setup Finished");
    }

    @OnClick(R.id.continue_button)
    void continuePressed() {
        // Continue opens the tip video screen in account-setup mode for the same profile.
        startActivity(TipVideoActivity.getActivityIntent(this, MobileSetupActivity.Mode.AccountSetup, profile));
    }

    @Override
    protected void loadProfile(Profile profile) {
        if (profile.getType() == Profile.Type.Device) {
            titleText.setText(R.string.et_setup_for_shared_done);
            descriptionText.setText(R.string.setup_shared_devices_next);
        } else {
            // The {profile_name} placeholder in the string resource is replaced with the profile's
            // name.
            String title = getString(R.string.et_setup_for_kid_done).replace("{profile_name}", profile.getName());
            titleText.setText(title);

            // The {her/his} placeholder is replaced with the profile's possessive pronoun.
            String description = getString(R.string.setup_kid_devices_next).replace("{her/his}", profile.getPronounPossessiveDependent());
            descriptionText.setText(description);
        }
    }

    public static Intent getActivityIntent(Context packageContext, Profile profile) {
        return getActivityIntent(packageContext, EntertainmentFinishedActivity.class, profile);
    }
}
