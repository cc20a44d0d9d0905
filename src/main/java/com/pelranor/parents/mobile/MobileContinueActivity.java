/*
 * Asks the parent whether to continue setting up a child's mobile device now or later. The profile
 * comes from ProfileActivity or, failing that, from an id extra; the screen closes when neither is
 * present. Continue opens the tip video in ChildSetup mode, later closes the screen, and the
 * hardware back key is swallowed.
 */
package com.pelranor.parents.mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelranor.parents.R;
import com.pelranor.parents.profile.TipVideoActivity;
import com.pelranor.parents.ui.ProfileActivity;
import com.pelranor.profile.Profile;

public class MobileContinueActivity extends ProfileActivity {

    @BindView(R.id.title_text) TextView titleText;
    /**
     * Intent key for the profile id. It is read with a default of 0, which counts as absent.
     */
    private static String EXTRA_PROFILE_ID = "item_id";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_mobile_continue);
        ButterKnife.bind(this);
        setSectionName("Setup");
        setScreenName("Continue Mobile Setup");

        if (profile != null) {
            loadProfile(profile);
        } else {
            // An id of zero or less is treated as missing, so the screen backs out instead of
            // loading anything.
            long id = getIntent().getLongExtra(EXTRA_PROFILE_ID, 0);
            if (id > 0) {
                loadProfile(id);
            } else {
                onBackPressed();
            }
        }
    }

    @OnClick(R.id.continue_button) void continuePressed() {
        startActivity(TipVideoActivity.getActivityIntent(this, MobileSetupActivity.Mode.ChildSetup, profile));
    }

    @OnClick(R.id.later_button) void laterPressed() {
        onBackPressed();
    }

    /**
     * Returning true for the back key without calling super keeps that key from reaching the
     * default handling; the later button still leaves through onBackPressed. Every other key goes
     * to super.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent msg) {
        boolean consumed = keyCode == KeyEvent.KEYCODE_BACK;
        return consumed || super.onKeyDown(keyCode, msg);
    }

    @Override public void loadProfile(Profile profile) {
        super.loadProfile(profile);
        // Puts the profile's name in place of {profile_name}; for a profile named Sam, the title
        // shows Sam at that spot.
        String title = getString(R.string.mobile_continue_setup).replace("{profile_name}", profile.getName());
        titleText.setText(title);
    }

    public static Intent getActivityIntent(Context context, Profile profile) {
        return ProfileActivity.getActivityIntent(context, MobileContinueActivity.class, profile);
    }

    /**
     * Carries only the id, for callers that have no Profile object; onCreate reads it back under
     * EXTRA_PROFILE_ID.
     */
    public static Intent getActivityIntent(Context context, long profileId) {
        Intent intent = new Intent(context, MobileContinueActivity.class);
        intent.putExtra(EXTRA_PROFILE_ID, profileId);
        return intent;
    }
}
