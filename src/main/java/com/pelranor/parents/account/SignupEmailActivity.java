/*
 * Second signup step. Puts the name from the previous screen into a greeting, collects an email
 * address, checks it against a format pattern and opens the password screen with both values. The
 * keyboard's next action and the sign up button both run continuePressed; the log in button goes
 * to the login screen instead.
 */
package com.pelranor.parents.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignupEmailActivity extends PelraNorActivity {
  private static final String INTENT_NAME_KEY = "Name";

  @BindView(R.id.email_address)
  EditText emailInput;
  @BindView(R.id.email_input_layout)
  RelativeLayout emailInputLayout;
  @BindView(R.id.title)
  TextView titleText;

  /**
   * Read from the intent in onCreate and passed on unchanged; stays null when the intent has no
   * extras.
   */
  private String name;

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    overridePendingTransition(R.anim.in_left, R.anim.out_left);
    setContentView(R.layout.activity_signup_email);
    ButterKnife.bind(this);
    // The window pans instead of resizing when the keyboard opens, keeping the focused field in
    // view.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

    setSectionName("Setup");
    setScreenName("Sign Up");

    emailInput.setOnEditorActionListener((v, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_NEXT) {
        continuePressed();
      }
      return false;
    });

    Bundle extras = getIntent().getExtras();
    // When extras exist they must hold the name, since replace throws on a null value.
    if (extras != null) {
      name = extras.getString(INTENT_NAME_KEY);
      String greeting = getString(R.string.signup_greeting).replace("{name}", name);
      titleText.setText(greeting);
    }
  }

  @OnClick(R.id.signup_layout)
  void screenPressed() {
    hideKeyboard();
  }

  @OnClick(R.id.clear_image)
  void clearEmailPressed() {
    emailInput.setText("");
  }

  @OnClick(R.id.log_in_button)
  void loginPressed() {
    startActivity(LoginActivity.getActivityIntent(this));
  }

  @OnClick(R.id.sign_up)
  void continuePressed() {
    clearTextEditError(emailInputLayout);
    closeAlert();

    if (!isValid()) {
      return;
    }

    final String email = emailInput.getText().toString();

    // now trigger password page
    startActivity(SignupPasswordActivity.getActivityIntent(this, name, email));
  }

  private boolean isValid() {
    String email = emailInput.getText().toString();
    // An empty field only gets the error mark; a malformed address also gets an alert.
    if (email.isEmpty()) {
      setTextEditError(emailInputLayout);
      return false;

    } else if (!isValidFormat(email)) {
      displayAlert("Please enter a valid email address");
      setTextEditError(emailInputLayout);
      return false;
    }
    return true;
  }

  private boolean isValidFormat(String email) {
    if (email == null) {
      return false;
    }
    Pattern pattern = Pattern.compile("^[a-zA-Z0-9_+&*-]+(?:\\." + "[a-zA-Z0-9_+&*-]+)*@" + "(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]"
            + "{2,7}$");

    Matcher matcher = pattern.matcher(email);
    return matcher.matches();
  }

  public static Intent getActivityIntent(Context context, String name) {
    Intent intent = new Intent(context, SignupEmailActivity.class);
    intent.putExtra(INTENT_NAME_KEY, name);
    return intent;
  }
}
