/*
 * Runs the sign-in screen: signInPressed validates the typed email and password, posts a session
 * request and routes the asynchronous result. On success it logs the login, stores the session
 * with AuthManager, registers the app version, fires an app ping for the account and opens the
 * dashboard in a fresh task. A 403 shows the invalid-login message, and any other failure shows a
 * generic error. Keyboard actions chain the fields, so Next on the email field moves to the
 * password and Done on the password submits. startWorking and stopWorking bracket the request, and
 * field errors and the alert are cleared at the start of each attempt.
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

import com.pelranor.api.ApiResponseException;
import com.pelranor.api.AuthManager;
import com.pelranor.api.Session;
import com.pelranor.api.SessionApiService;
import com.pelranor.api.SessionRequestBody;
import com.pelranor.appInfo.AppPingApiService;
import com.pelranor.appInfo.AppPingRequestBody;
import com.pelranor.appInfo.AppPingResponse;
import com.pelranor.appInfo.AppRegistrar;
import com.pelranor.parents.AppRegistrarExtensions;
import com.pelranor.parents.Events;
import com.pelranor.parents.R;
import com.pelranor.parents.dashboard.DashboardActivity;
import com.pelranor.parents.ui.PelraNorActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class LoginActivity extends PelraNorActivity
{
    // | --------------------------------------------------------------
    // | Define Bindings and Views To Variables

    @BindView(R.id.email_address_edit) EditText emailInput;
    @BindView(R.id.email_input_layout) RelativeLayout emailInputLayout;

    @BindView(R.id.password_edit) EditText passwordInput;
    @BindView(R.id.password_input_layout) RelativeLayout passwordInputLayout;

    // | --------------------------------------------------------------
    // | Options and Settings
    private final int INVALID_LOGIN_CODE = 403;

    // | --------------------------------------------------------------
    // | Android Life-cycle

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The screen enters with the same in_left/out_left animation pair that is used again when
        // leaving for the dashboard.
        overridePendingTransition(R.anim.in_left, R.anim.out_left);

        setContentView(R.layout.activity_login);
        // Binding must follow setContentView because the bound ids live in activity_login. The
        // editor listeners below depend on the fields it fills.
        ButterKnife.bind(this);

        setScreenName("Sign In");

        emailInput.setOnEditorActionListener((view, actionId, event) ->
        {
            // IME_NULL is the action id a hardware Enter key produces, so both a soft-keyboard
            // Next and a physical Enter move focus.
            if ((actionId == EditorInfo.IME_ACTION_NEXT)
                    || (actionId == EditorInfo.IME_NULL))
            {
                passwordInput.requestFocus();
                // Returning true consumes the action, so the default editor handling does not also
                // run.
                return true;
            }
            return false;
        });

        passwordInput.setOnEditorActionListener((view, actionId, event) ->
        {
            if ((actionId == EditorInfo.IME_ACTION_DONE) ||
                    (actionId == EditorInfo.IME_NULL))
            {
                // Submitting from the keyboard takes the same path as tapping the sign-in button,
                // validation included.
                signInPressed();
                return true;
            }
            return false;
        });
    }

    // | --------------------------------------------------------------
    // | Click Triggers

    @OnClick(R.id.login_layout) void screenPressed()
    {
        hideKeyboard();
    }

    @OnClick(R.id.email_address_clear_image) void clearEmailPressed()
    {
        emailInput.setText("");
    }

    @OnClick(R.id.password_clear_image) void clearPasswordPressed()
    {
        passwordInput.setText("");
    }

    @OnClick(R.id.forgot_password_button) void showPasswordResetEmailView()
    {
        Intent passwordResetEmailIntent = PasswordResetEmailActivity.getActivityIntent(this);
        startActivity(passwordResetEmailIntent);
    }

    @OnClick(R.id.sign_in_button) void signInPressed()
    {
        // Errors from an earlier attempt are cleared first, so only the problems found now stay
        // highlighted.
        clearTextEditError(emailInputLayout);
        clearTextEditError(passwordInputLayout);
        closeAlert();

        // When isValid fails it has already marked the offending field; no request is sent and the
        // working state is never entered.
        if (!isValid()) return;

        startWorking();
        hideKeyboard();

        // Session
        final String email = emailInput.getText().toString();
        final String password = passwordInput.getText().toString();

        // The email field is sent as the username.
        SessionRequestBody sessionRequestBody = new SessionRequestBody()
                .withUsername(email)
                .withPassword(password);

        // enqueue runs the request off the main thread, and Retrofit on Android delivers its
        // callbacks on the main thread, so views and alerts can be touched directly inside them.
        SessionApiService.getInstance().create(sessionRequestBody)
                .enqueue(new Callback<Session>()
                {
                    @Override
                    public void onResponse(Call<Session> call, Response<Session> response)
                    {
                        try
                        {
                            // stopWorking runs before any branch, so the working state ends
                            // whatever the outcome.
                            stopWorking();

                            // A 2xx status with a null body falls through to the branches below.
                            // Its code is not 403, so it gets the generic error message.
                            if (response.isSuccessful() && response.body() != null)
                            {
                                Timber.i("Successfully logged in");
                                logEvent("Logged In");
                                // The login event needs an account, so it is skipped when the
                                // session has none; the session is still stored.
                                if (response.body().getAccount() != null)
                                {
                                    Events.login(getApplicationContext(),
                                            response.body().getAccount());
                                }
                                AuthManager.getInstance().setSession(response.body());
                                AppRegistrar.getInstance().registerApp(getApplicationContext(),
                                        AppRegistrarExtensions.getCurrentAppVersion());

                                // The ping is fired and not awaited, so the dashboard opens
                                // without waiting for its result.
                                sendPing(response.body());

                                // Manage new activity and animation.
                                Intent dashboardIntent = DashboardActivity
                                        .getActivityIntent(LoginActivity.this, true);
                                // NEW_TASK together with CLEAR_TASK removes the login screen and
                                // everything under it from the back stack, so Back from the
                                // dashboard does not return here.
                                dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                overridePendingTransition(R.anim.in_left, R.anim.out_left);
                                startActivity(dashboardIntent);
                            }
                            else if (response.code() == INVALID_LOGIN_CODE)
                            {
                                // A 403 is treated as wrong credentials and gets its own message;
                                // every other status goes to the else branch.
                                displayAlert(getString(R.string.invalid_login_message));
                            }
                            else
                            {
                                displayAlert(getString(R.string.login_error_message));
                                // Only unexpected statuses are logged as errors, wrapped in an
                                // ApiResponseException built from the response.
                                ApiResponseException error = new ApiResponseException(response);
                                Timber.e(error);
                            }
                        }
                        catch (Exception ex)
                        {
                            // An exception thrown while handling the response, for example by the
                            // login event or app registration, is logged and shown as the generic
                            // login error instead of escaping the callback.
                            Timber.e(ex);
                            displayAlert(getString(R.string.login_error_message));
                        }
                    }

                    @Override
                    public void onFailure(Call<Session> call, Throwable t)
                    {
                        // Failures that produce no HTTP response, such as a network error, land
                        // here and show the generic message.
                        stopWorking();
                        Timber.e(t);
                        displayAlert(getString(R.string.login_error_message));
                    }
                });
    }

    // Methods

    // Sends an app ping for the session's account, if it has one.
    private void sendPing(Session session)
    {
        // An account id of 0 is treated the same as having no account.
        if(null == session ||
                null == session.getAccount() ||
                session.getAccount().getId() == 0)
        {
            return;
        }
        long accountId = session.getAccount().getId();
        // The request pairs the shared ping type constant with the account id.
        AppPingRequestBody appPingRequestBody =
                new AppPingRequestBody(AppRegistrarExtensions.APP_PING_TYPE, accountId);

        AppPingApiService.getInstance().ping(appPingRequestBody).enqueue(new Callback<AppPingResponse>() {
            // The ping's response is ignored whatever its status; only failures reported through
            // onFailure are logged.
            @Override
            public void onResponse(Call<AppPingResponse> call, Response<AppPingResponse> response) {
            }

            @Override
            public void onFailure(Call<AppPingResponse> call, Throwable t) {
                Timber.e(t);
            }
        });
    }

    /**
     * Checks the email first, then the password, and stops at the first empty one, so with both
     * empty only the email field is marked. Content is not checked beyond emptiness, so any
     * non-empty text passes.
     */
    private boolean isValid()
    {
        String emailText = emailInput.getText().toString();
        String passwordText = passwordInput.getText().toString();

        if (emailText.isEmpty())
        {
            setTextEditError(emailInputLayout);
            return false;
        }

        if (passwordText.isEmpty())
        {
            setTextEditError(passwordInputLayout);
            return false;
        }

        return true;
    }

    public static Intent getActivityIntent(Context context)
    {
        // A plain intent with no extras.
        return new Intent(context, LoginActivity.class);
    }
}
