/*
 * Shows a confirmation that a reset email was sent, putting the address passed in the intent into
 * the message text.
 */
package com.pelranor.parents.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorActivity;

public class PasswordResetSentActivity extends PelraNorActivity {
  /**
   * Extra key shared by getActivityIntent, which writes it, and onCreate, which reads it.
   */
  private static String INTENT_EMAIL_ADDRESS = "PasswordResetSentActivity.EmailAddress";

  @BindView(R.id.reset_password_sent_description)
  TextView descriptionText;

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setSectionName("Password Reset");
    setScreenName("Email Sent");
    overridePendingTransition(R.anim.in_left, R.anim.out_left);
    setContentView(R.layout.activity_password_reset_sent);
    ButterKnife.bind(this);

    // The intent must carry this extra, because a null address would make the replace below throw;
    // build the intent with getActivityIntent.
    final String emailAddress = getIntent().getStringExtra(INTENT_EMAIL_ADDRESS);

    String message = getString(R.string.password_reset_sent).replace("{email}", emailAddress);
    descriptionText.setText(message);
  }

  public static Intent getActivityIntent(Context context, String emailAddress) {
    Intent intent = new Intent(context, PasswordResetSentActivity.class);
    intent.putExtra(INTENT_EMAIL_ADDRESS, emailAddress);
    return intent;
  }
}
