/*
 * Setup screen that asks whether to add another child. The yes button opens the profile creation
 * screen. The no button logs that initial setup is complete and returns to the dashboard.
 * ButterKnife.bind attaches the click handlers, so the layout must be set before binding.
 */
package com.pelranor.parents.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelranor.parents.R;
import com.pelranor.parents.dashboard.DashboardActivity;
import com.pelranor.parents.ui.PelraNorActivity;

public class AddMoreProfilesActivity extends PelraNorActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Slide-in animation for entering this screen; the no path plays the reverse pair after it
        // starts the dashboard.
        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_add_more_profiles);
        ButterKnife.bind(this);

        setSectionName("Setup");
        setScreenName("Add More Kids?");
    }

    @OnClick(R.id.yes_button)
    void addMoreKidsClicked(){
        startActivity(ProfileCreateActivity.getActivityIntent(this));
    }

    @OnClick(R.id.no_button)
    void noMoreKidsClicked(){
        logEvent("Initial setup completed");
        Intent intent = DashboardActivity.getActivityIntent(this);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing dashboard in this task to the front and
        // finishes the setup screens stacked above it, instead of opening a second dashboard on
        // top of them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.in_right, R.anim.out_right);
    }

    public static Intent getActivityIntent(Context context) {
        return new Intent(context, AddMoreProfilesActivity.class);
    }
}
