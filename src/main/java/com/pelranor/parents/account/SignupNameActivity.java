/*
 * First signup step. Takes a name, checks that it is not blank after trimming and opens the email
 * screen with it; the keyboard's next action and the sign up button both do this. A line of text
 * shows a referral offer, chosen once in onCreate from a ReferralListener. An extended trial takes
 * precedence over a friend referral, and a friend referral over a school referral.
 */
package com.pelranor.parents.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorActivity;
import com.pelranor.parents.utils.ReferralListener;

public class SignupNameActivity extends PelraNorActivity {

  @BindView(R.id.name)
  EditText nameInput;
  @BindView(R.id.name_input_layout)
  RelativeLayout nameInputLayout;
  @BindView(R.id.refer_text)
  TextView referText;

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    overridePendingTransition(R.anim.in_left, R.anim.out_left);
    setContentView(R.layout.activity_signup_name);
    ButterKnife.bind(this);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

    setSectionName("Setup");
    setScreenName("Sign Up");

    nameInput.setOnEditorActionListener((v, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_NEXT) {
        continuePressed();
      }
      // Returning false leaves the keyboard's usual handling of the action in place.
      return false;
    });

    updateReferText();
  }

  /**
   * Passes the name as an extra that SignupEmailActivity reads into its greeting.
   */
  private void showSignupEmailView(String name) {
    Intent intent = SignupEmailActivity.getActivityIntent(this, name);
    startActivity(intent);
  }

  @OnClick(R.id.signup_layout)
  void screenPressed() {
    hideKeyboard();
  }

  @OnClick(R.id.clear_image)
  void clearNamePressed() {
    nameInput.setText("");
  }

  @OnClick(R.id.log_in_button)
  void loginPressed() {
    startActivity(LoginActivity.getActivityIntent(this));
  }

  @OnClick(R.id.sign_up)
  void continuePressed() {
    // Old error marks and alerts are cleared before validating, so they only reflect this attempt.
    clearTextEditError(nameInputLayout);
    closeAlert();

    if (!isValid()) {
      return;
    }

    // Surrounding spaces are removed before the name goes to the email screen. isValid checks the
    // same trimmed text.
    final String name = nameInput.getText().toString().trim();
    // now trigger email page
    showSignupEmailView(name);
  }

  private boolean isValid() {
    String name = nameInput.getText().toString().trim();
    if (name.isEmpty()) {
      setTextEditError(nameInputLayout);
      return false;
    }
    return true;
  }

  private void updateReferText() {
    if (referText == null) {
      return;
    }
    ReferralListener referralListener = new ReferralListener();
    if (referralListener.isExtendedTrial()) {
      displayExtendedTrial(referralListener.getExtendedTrialDays());
    } else if (referralListener.isFriendReferral()) {
      displayFriendReferral(referralListener.getReferName());
    } else if (referralListener.isSchoolReferral()) {
      referText.setText(R.string.refer_school);
      referText.setVisibility(View.VISIBLE);
    } else {
      // INVISIBLE rather than GONE keeps the view's space in the layout.
      referText.setVisibility(View.INVISIBLE);
    }
  }

  private void displayExtendedTrial(int days) {
    // Zero or negative days change nothing, leaving the view's text and visibility as they were.
    if (days > 0) {
      // Integer division by 30 picks the wording. 45 days gives 1, so the single-month text shows;
      // 75 gives 2, so the months text shows 2; 20 gives 0, so the days text shows 20.
      int months = days / 30;
      if (months == 1) {
        referText.setText(R.string.refer_extended_month);
      } else if (months > 1) {
        String text = getString(R.string.refer_extended_trial_months).replace("{months}", Integer.toString(months));
        referText.setText(text);
      } else {
        String text = getString(R.string.refer_extended_trial_days).replace("{days}", Integer.toString(days));
        referText.setText(text);
      }
      referText.setVisibility(View.VISIBLE);
    }
  }

  private void displayFriendReferral(String name) {
    // A missing or empty referrer name falls back to the your_friend string.
    if (name == null || name.length() == 0) {
      name = getString(R.string.your_friend);
    }
    String message = getString(R.string.refer_friend).replace("{name}", name);
    referText.setText(message);
    referText.setVisibility(View.VISIBLE);
  }

  public static Intent getActivityIntent(Context context) {
    return new Intent(context, SignupNameActivity.class);
  }

}
