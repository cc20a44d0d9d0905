/*
 * Collects an email address and asks the account API to send a password reset for it. Pressing
 * continue or the keyboard's done action runs continuePressed, which checks that the field is not
 * empty, shows a busy state and sends the request. The callback clears the busy state and then
 * either opens the sent screen with the same address or shows an alert.
 */
package com.pelranor.parents.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelranor.account.AccountApiService;
import com.pelranor.api.ApiResponseException;
import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class PasswordResetEmailActivity extends PelraNorActivity {

  @BindView(R.id.email_address_edit)
  EditText emailInput;
  @BindView(R.id.email_input_layout)
  RelativeLayout emailInputLayout;

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    overridePendingTransition(R.anim.in_left, R.anim.out_left);
    setContentView(R.layout.activity_password_reset_email);
    ButterKnife.bind(this);

    setSectionName("Password Reset");
    setScreenName("Enter Email");

    // Returning false leaves the keyboard's own handling of the action in place after
    // continuePressed runs.
    emailInput.setOnEditorActionListener((v, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        continuePressed();
      }
      return false;
    });
  }

  @OnClick(R.id.password_reset_email_layout)
  void screenPressed() {
    hideKeyboard();
  }

  @OnClick(R.id.email_address_clear_image)
  void clearEmailPressed() {
    emailInput.setText("");
  }

  @OnClick(R.id.continue_button)
  void continuePressed() {
    // Error marks and alerts from the last attempt are cleared first, so a second press does not
    // show stale ones.
    clearTextEditError(emailInputLayout);
    closeAlert();

    if (!isValid()) return;
    startWorking();

    // The address is read once here, so the request and the next screen both use the text as it
    // was at the press, even if the field changes before the reply.
    final String email = emailInput.getText().toString();

    AccountApiService.getInstance().resetPassword(email).enqueue(new Callback<Void>() {
      @Override
      public void onResponse(Call<Void> call, Response<Void> response) {
        try {
          stopWorking();
          if (response.isSuccessful()) {
            Intent activityIntent = PasswordResetSentActivity.getActivityIntent(PasswordResetEmailActivity.this, email);
            startActivity(activityIntent);
          } else {
            displayAlert(getString(R.string.account_missing_message));
            Timber.e(new ApiResponseException(response));
          }
        } catch (Exception e) {
          stopWorking();
          displayAlert(getString(R.string.send_password_reset_error_message));
          Timber.e(e);
        }
      }

      @Override
      public void onFailure(Call<Void> call, Throwable t) {
        stopWorking();
        displayAlert(getString(R.string.send_password_reset_error_message));
        Timber.e(t);
      }
    });
  }

  /**
   * Only emptiness is checked, so an address made of spaces passes and is sent as typed.
   */
  private boolean isValid() {
    if (emailInput.getText().toString().isEmpty()) {
      setTextEditError(emailInputLayout);
      return false;
    }
    return true;
  }

  public static Intent getActivityIntent(Context context) {
    return new Intent(context, PasswordResetEmailActivity.class);
  }
}
