/*
 * Inflates the layout in onCreate, then fills the title and description when ProfileActivity hands
 * over the profile through loadProfile, and the Continue button forwards that profile to the
 * weekend setup screen. The two text fields must be found in onCreate before loadProfile runs,
 * because loadProfile writes to them.
 */
package com.pelranor.parents.schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.ProfileActivity;
import com.pelranor.profile.Profile;

/**
 * First screen of the entertainment time setup, opened after a profile is created. It explains
 * entertainment time for a kid or for shared devices; Continue opens the weekend limit with the
 * same profile.
 */
public class EntertainmentIntroActivity extends ProfileActivity implements View.OnClickListener {

    private TextView titleText;
    private TextView descriptionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView so the screen slides in from the left.
        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_entertainment_intro);
        setSectionName("Setup");
        setScreenName("Entertainment Intro");

        addClickListener(R.id.back_button, this);
        addClickListener(R.id.continue_button, this);

        titleText = findViewById(R.id.title_text);
        descriptionText = findViewById(R.id.description_text);

        // Applies fonts by id through the base class helpers, and these ids match the fields found
        // above.
        formatTextViewMedium(R.id.title_text);
        formatTextViewBook(R.id.description_text);
        formatPrimaryButton(R.id.continue_button);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.continue_button:
                // Passes the same profile on, so the weekend screen edits the profile this screen
                // was given.
                startActivity(EntertainmentWeekendSetupActivity.getActivityIntent(this, profile));
                break;
            case R.id.back_button:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void loadProfile(Profile profile) {
        // The base handling of the profile runs before the texts change.
        super.loadProfile(profile);

        // Device profiles get the shared-device wording; the others get the name and possessive
        // pronoun substituted.
        if (profile.getType() == Profile.Type.Device) {
            titleText.setText(R.string.et_intro_title_shared);
            descriptionText.setText(R.string.et_intro_description_shared);
        } else {
            // Each {profile_name} in the string becomes the profile's name, and a null name would
            // make replace throw.
            titleText.setText(getString(R.string.et_intro_title_kid).replace("{profile_name}", profile.getName()));
            // The description also swaps {her/his} for the profile's possessive pronoun, so both
            // placeholders must be present in the string to be filled.
            descriptionText.setText(getString(R.string.et_intro_description_kid)
                    .replace("{profile_name}", profile.getName())
                    .replace("{her/his}", profile.getPronounPossessiveDependent()));
        }
    }

    public static Intent getActivityIntent(Context context, Profile profile) {
        return getActivityIntent(context, EntertainmentIntroActivity.class, profile);
    }
}
