/*
 * Sends a new password for the signed-in account. donePressed validates the two fields, then sends
 * the password for the account id held by AuthManager and, when the server accepts it, opens the
 * success screen. Validation requires a non-empty password of at least 8 characters and a
 * confirmation that matches it exactly, and it stops at the first failure. Failed or unsuccessful
 * requests show the update-failed alert and are logged. The hardware back key is consumed, so it
 * does not close this screen.
 */
package com.pelranor.parents.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelranor.account.Account;
import com.pelranor.account.AccountApiService;
import com.pelranor.account.AccountPasswordRequestBody;
import com.pelranor.api.ApiResponseException;
import com.pelranor.api.AuthManager;
import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Password Reset Activity
 *
 * This activity allows parents to set a new password for their account.
 */

public class PasswordResetActivity extends PelraNorActivity
{
    // | --------------------------------------------------------------
    // | Define Bindings and Views To Variables

    @BindView(R.id.password_edit) EditText passwordInput;
    @BindView(R.id.password_input_layout) RelativeLayout passwordInputLayout;

    @BindView(R.id.confirm_password_edit) EditText confirmPasswordInput;
    @BindView(R.id.confirm_password_input_layout) RelativeLayout confirmPasswordInputLayout;

    // | --------------------------------------------------------------
    // | Android Life-cycle

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.in_left, R.anim.out_left);

        setContentView(R.layout.activity_password_reset);
        // Binding follows setContentView because the ids belong to activity_password_reset.
        ButterKnife.bind(this);

        setSectionName("Password Reset");
        setScreenName("Update Password");

        // Next on the first field moves focus to the confirmation. Returning false lets the
        // default editor handling run as well.
        passwordInput.setOnEditorActionListener((view, actionId, event) ->
        {
            if (actionId == EditorInfo.IME_ACTION_NEXT)
            {
                confirmPasswordInput.requestFocus();
            }
            return false;
        });

        confirmPasswordInput.setOnEditorActionListener((view, actionId, event) ->
        {
            // The Go action on the confirmation field submits exactly as the done button does.
            if (actionId == EditorInfo.IME_ACTION_GO)
            {
                donePressed();
            }
            return false;
        });
    }

    // | --------------------------------------------------------------
    // | Click Triggers

    @OnClick(R.id.password_reset_layout) void screenPressed()
    {
        hideKeyboard();
    }

    @OnClick(R.id.password_clear_image) void clearPasswordPressed()
    {
        passwordInput.setText("");
    }

    @OnClick(R.id.confirm_password_clear_image) void clearConfirmPasswordPressed()
    {
        confirmPasswordInput.setText("");
    }

    @OnClick(R.id.done_button) void donePressed()
    {
        // Earlier highlights and alerts are cleared, so each attempt reports only its own problem.
        clearTextEditError(passwordInputLayout);
        clearTextEditError(confirmPasswordInputLayout);
        closeAlert();

        if (!isValid()) return;

        // Working starts only after validation succeeds.
        startWorking();

        // Account
        long accountId = AuthManager.getInstance().getAccountId();
        // Only the first field is sent; isValid has already matched the confirmation against it.
        String password = passwordInput.getText().toString();

        AccountPasswordRequestBody accountPasswordRequestBody =
                new AccountPasswordRequestBody(accountId, password);

        // The account id is passed to update and also carried inside the request body.
        AccountApiService.getInstance().update(accountId, accountPasswordRequestBody)
            .enqueue(new Callback<Account>()
            {
                @Override
                public void onResponse(Call<Account> call, Response<Account> response)
                {
                    try
                    {
                        stopWorking();

                        // Any 2xx status counts as success, and the body is not read.
                        if (response.isSuccessful())
                        {
                            logEvent("Password updated");
                            Intent passwordResetSuccess =
                                    PasswordResetSuccessActivity.getActivityIntent(PasswordResetActivity.this);
                            startActivity(passwordResetSuccess);
                        }
                        else
                        {
                            displayAlert(getString(R.string.password_update_failed_message));
                            ApiResponseException error = new ApiResponseException(response);
                            Timber.e(error);
                        }
                    }
                    catch (Exception ex)
                    {
                        // The catch repeats stopWorking and shows the same alert as a failed
                        // response, so an exception while handling the result ends like any other
                        // failure.
                        stopWorking();
                        displayAlert(getString(R.string.password_update_failed_message));
                        Timber.e(ex);
                    }
                }

                @Override
                public void onFailure(Call<Account> call, Throwable t)
                {
                    stopWorking();
                    displayAlert(getString(R.string.password_update_failed_message));
                    Timber.e(t);
                }
            });
    }

    // | --------------------------------------------------------------
    // | Methods

    private boolean isValid()
    {
        String passwordText = passwordInput.getText().toString();
        // An empty password is only highlighted, with no alert, unlike the length and mismatch
        // checks below.
        if (passwordText.isEmpty())
        {
            setTextEditError(passwordInputLayout);
            return false;
        }
        // The minimum length is 8 characters: a 7-character password stops here, and the {length}
        // placeholder in the message is filled with the same 8.
        if (passwordText.length() < 8)
        {
            String message = getString(R.string.signup_password_length_message);
            message = message.replace("{length}", Integer.toString(8));
            displayAlert(message);
            setTextEditError(passwordInputLayout);
            return false;
        }

        String confirmPasswordText = confirmPasswordInput.getText().toString();
        if (confirmPasswordText.isEmpty())
        {
            setTextEditError(confirmPasswordInputLayout);
            return false;
        }

        // The comparison is exact and case-sensitive, so "Secret123" and "secret123" do not match
        // and the confirmation field is highlighted.
        if (!passwordText.equals(confirmPasswordText))
        {
            displayAlert(getString(R.string.passwords_dont_match));
            setTextEditError(confirmPasswordInputLayout);
            return false;
        }

        return true;
    }

    // | --------------------------------------------------------------
    // | Other

    // Back key is swallowed on this screen.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Every key other than back falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static Intent getActivityIntent(Context context)
    {
        // A plain intent with no extras; the account id is read from AuthManager when the user
        // submits.
        return new Intent(context, PasswordResetActivity.class);
    }
}
