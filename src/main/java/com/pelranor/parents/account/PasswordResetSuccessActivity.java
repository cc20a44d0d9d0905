/*
 * Final step after a password reset. Shows a success screen whose one button starts the dashboard
 * as a fresh task, and blocks the back key so back does not leave this screen.
 */
package com.pelranor.parents.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelranor.parents.R;
import com.pelranor.parents.dashboard.DashboardActivity;
import com.pelranor.parents.ui.PelraNorActivity;

public class PasswordResetSuccessActivity extends PelraNorActivity {

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    overridePendingTransition(R.anim.in_left, R.anim.out_left);
    setContentView(R.layout.activity_password_reset_succcess);
    ButterKnife.bind(this);

    setSectionName("Password Reset");
    setScreenName("Success");
  }

  @OnClick(R.id.continue_button)
  void continuePressed() {
    Intent activityIntent = DashboardActivity.getActivityIntent(this, true);
    // NEW_TASK together with CLEAR_TASK removes every activity of the old task, including this one
    // and the earlier reset screens, so the dashboard becomes the task's root.
    activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(activityIntent);
    overridePendingTransition(R.anim.in_left, R.anim.out_left);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Swallow the back button on this screen.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Returning true consumes the key, so the activity is not finished.
      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  public static Intent getActivityIntent(Context context) {
    return new Intent(context, PasswordResetSuccessActivity.class);
  }
}
