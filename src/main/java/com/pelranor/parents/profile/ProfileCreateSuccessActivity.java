/*
 * Confirmation screen shown once a profile is set up, with text that depends on the profile type.
 * Its continue button leads to the entertainment intro for the same profile. ButterKnife.bind in
 * onCreate fills the two text fields, and loadProfile writes to them, so it must run after
 * binding. Templates from string resources are filled by plain text replacement of their
 * placeholders.
 */
package com.pelranor.parents.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelranor.parents.R;
import com.pelranor.parents.schedule.EntertainmentIntroActivity;
import com.pelranor.parents.ui.ProfileActivity;
import com.pelranor.profile.Profile;

public class ProfileCreateSuccessActivity extends ProfileActivity {

    @BindView(R.id.title_text)
    TextView titleText;

    @BindView(R.id.description_text)
    TextView descriptionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_profile_create_success);
        ButterKnife.bind(this);

        setSectionName("Setup");
        setScreenName("Profile Created Successfully");
    }

    @OnClick(R.id.continue_button)
    void continuePressed() {
        startActivity(EntertainmentIntroActivity.getActivityIntent(this, profile));
    }

    @Override
    public void loadProfile(Profile profile) {
        super.loadProfile(profile);

        // Device profiles get fixed shared-device texts; any other type gets text built from its
        // name and possessive pronoun.
        if (profile.getType() == Profile.Type.Device) {
            titleText.setText(R.string.added_shared_devices);
            descriptionText.setText(R.string.profile_et_setup_next_shared_devices);
        } else {
            // replace swaps every occurrence of the literal placeholder, so "Added
            // {profile_name}!" with the name Ava becomes "Added Ava!"; a template without the
            // placeholder is left unchanged.
            final String title = getString(R.string.added_kid).replace("{profile_name}", profile.getName());
            titleText.setText(title);

            final String description = getString(R.string.profile_et_setup_next)
                    .replace("{her/his}", profile.getPronounPossessiveDependent());

            descriptionText.setText(description);
        }
    }

    /**
     * Builds the intent through ProfileActivity with this class and the given profile.
     */
    public static Intent getActivityIntent(Context context, Profile profile) {
        return ProfileActivity.getActivityIntent(context, ProfileCreateSuccessActivity.class, profile);
    }
}
