/*
 * Shows a completion message for a profile and, on Continue, either goes on to add more profiles
 * or returns to the dashboard. The choice comes from a boolean written into the start intent by
 * getActivityIntent and read in onCreate. loadProfile fills the title by replacing the
 * {profile_name} placeholder with the profile's name.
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
import com.pelranor.parents.dashboard.DashboardActivity;
import com.pelranor.parents.ui.ProfileActivity;
import com.pelranor.profile.Profile;

public class ProfileSetupSuccessActivity extends ProfileActivity {
  /**
   * Intent key for the add-more flag; onCreate treats an intent without it as true.
   */
  private static String EXTRA_SHOULD_ADD_MORE_KIDS = "ProfileSetupSuccessActivity.ShouldAddMoreKids";
  @BindView(R.id.title_text) TextView titleText;
  private boolean shouldAddMoreKids = false;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    overridePendingTransition(R.anim.in_left, R.anim.out_left);
    setContentView(R.layout.activity_profile_setup_success);
    ButterKnife.bind(this);

    setSectionName("Setup");
    setScreenName("Profile Setup Successfully");

    shouldAddMoreKids = getIntent().getBooleanExtra(EXTRA_SHOULD_ADD_MORE_KIDS, true);
  }

  @OnClick(R.id.continue_button) void continuePressed() {
    if (shouldAddMoreKids) {
      startActivity(AddMoreProfilesActivity.getActivityIntent(ProfileSetupSuccessActivity.this));
    } else {
      Intent intent = DashboardActivity.getActivityIntent(ProfileSetupSuccessActivity.this);
      // CLEAR_TOP brings an existing dashboard forward and finishes the activities stacked above
      // it, including this setup chain.
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
      overridePendingTransition(R.anim.in_right, R.anim.out_right);
    }
  }

  @Override public void loadProfile(Profile profile) {
    super.loadProfile(profile);
    String messageText = getString(R.string.finished_setting_up_profile);
    // String.replace swaps every occurrence of the placeholder, not just the first.
    messageText = messageText.replace("{profile_name}", profile.getName());
    titleText.setText(messageText);
  }

  public static Intent getActivityIntent(Context context, Profile profile,
      boolean shouldAddMoreKids) {
    Intent intent = ProfileActivity.getActivityIntent(context, ProfileSetupSuccessActivity.class, profile);
    intent.putExtra(EXTRA_SHOULD_ADD_MORE_KIDS, shouldAddMoreKids);
    return intent;
  }
}
