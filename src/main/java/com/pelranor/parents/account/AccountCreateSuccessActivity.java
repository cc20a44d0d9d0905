/*
 * Confirms a newly created account. It tags the screen with the "Setup" section and its screen
 * name for tracking. Its continue button opens profile creation, and callers build its launch
 * intent with getActivityIntent.
 */
package com.pelranor.parents.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelranor.parents.R;
import com.pelranor.parents.profile.ProfileCreateActivity;
import com.pelranor.parents.ui.PelraNorActivity;

public class AccountCreateSuccessActivity extends PelraNorActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate, this replaces the default opening animation with the left slide-in
        // pair.
        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_account_create_success);
        ButterKnife.bind(this);
        setSectionName("Setup");
        setScreenName("Account Create Success");
    }

    @OnClick(R.id.continue_button)
    void continuePressed() {
        // This activity is not finished, so back from profile creation returns here.
        startActivity(ProfileCreateActivity.getActivityIntent(this));
    }

    public static Intent getActivityIntent(Context context) {
        return new Intent(context, AccountCreateSuccessActivity.class);
    }
}
