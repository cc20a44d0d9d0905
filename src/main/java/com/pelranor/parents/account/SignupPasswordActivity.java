/*
 * Second signup step: collects a password for a name and email passed in by intent, creates the
 * account, then signs in with the same credentials. signUpPressed validates the input, splits the
 * name into first and last, picks a trial length from ReferralListener and enqueues an
 * account-create call. Its success callback calls signIn, whose own success registers events,
 * stores the session in AuthManager, registers the app, sends a ping without waiting for it and
 * opens the success screen. Every failure path stops the working state and shows an alert. The
 * name and email fields are set only in onCreate and are read by signUpPressed and isValid.
 */
package com.pelranor.parents.account;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelranor.account.Account;
import com.pelranor.account.AccountApiService;
import com.pelranor.api.ApiResponseException;
import com.pelranor.api.AuthManager;
import com.pelranor.api.Session;
import com.pelranor.api.SessionApiService;
import com.pelranor.api.SessionRequestBody;
import com.pelranor.appInfo.AppPingApiService;
import com.pelranor.appInfo.AppPingRequestBody;
import com.pelranor.appInfo.AppPingResponse;
import com.pelranor.appInfo.AppRegistrar;
import com.pelranor.date.Timezone;
import com.pelranor.parents.AppRegistrarExtensions;
import com.pelranor.parents.Events;
import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorActivity;
import com.pelranor.parents.utils.ReferralListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class SignupPasswordActivity extends PelraNorActivity {
    /**
     * Extra keys shared by getActivityIntent, which writes them, and onCreate, which reads them.
     */
    private static final String INTENT_NAME_KEY = "Name";
    private static final String INTENT_EMAIL_KEY = "Email";

    private String name;
    private String email;

    @BindView(R.id.password_input_layout)
    RelativeLayout passwordInputLayout;
    @BindView(R.id.password)
    EditText passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_signup_password);
        ButterKnife.bind(this);
        // Panning keeps the focused field visible above the soft keyboard without resizing the
        // layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setSectionName("Setup");
        setScreenName("Sign Up");
        // The keyboard's Go action submits the form like the sign-up button. Returning false
        // leaves the action unconsumed, so the editor's default handling still runs.
        passwordInput.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_GO)
                signUpPressed();
            return false;
        });
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            name = extras.getString(INTENT_NAME_KEY);
            email = extras.getString(INTENT_EMAIL_KEY);
        }
    }

    @OnClick(R.id.log_in_button)
    void loginPressed() {
        startActivity(LoginActivity.getActivityIntent(this));
    }

    @OnClick(R.id.signup_layout)
    void screenPressed() {
        hideKeyboard();
    }

    @OnClick(R.id.clear_image)
    void clearPasswordPressed() {
        passwordInput.setText("");
    }

    @OnClick(R.id.privacy_button)
    void privacyPolicyPressed() {
        final Uri uri = Uri.parse(getString(R.string.privacy_policy_url));
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    @OnClick(R.id.terms_button)
    void termsOfServicePressed() {
        final Uri uri = Uri.parse(getString(R.string.terms_of_service_url));
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    @OnClick(R.id.sign_up)
    void signUpPressed() {
        // Clears the error marking and alert from an earlier attempt before validating again.
        clearTextEditError(passwordInputLayout);
        closeAlert();
        if (!isValid()) return;
        // Every outcome of the create call below, and of the signIn call it leads to, ends with
        // stopWorking.
        startWorking();
        // Splits on runs of whitespace. For example, "Mary Ann Smith" becomes ["Mary", "Ann",
        // "Smith"], giving first name "Mary" and last name "Ann Smith".
        String[] names = name.split("\\s+");

        // if only one name exists, store as lastName
        String firstName = getFirstName(names);
        String lastName = getLastName(names);
        String password = passwordInput.getText().toString();

        // A friend or school referral takes precedence over an extended trial. With neither, the
        // value stays 0 and the create call without a duration is used. For example, 14 days
        // becomes "14d".
        int extendedTrialDays = 0;
        ReferralListener referralListener = new ReferralListener();
        if (referralListener.isFriendReferral() || referralListener.isSchoolReferral()) {
            extendedTrialDays = ReferralListener.refereeTrialDays;
        }
        else if (referralListener.isExtendedTrial()) {
            extendedTrialDays = referralListener.getExtendedTrialDays();
        }
        String extendedTrialDuration = Integer.toString(extendedTrialDays) + "d";
        boolean hasDaylightSavingsTime = observesDaylightSavingsTime();
        Account account = new Account(email, firstName, lastName, password, getTimezone(), hasDaylightSavingsTime);
        Call<Account> call = extendedTrialDays > 0 ?
                AccountApiService.getInstance().create(account, extendedTrialDuration) :
                AccountApiService.getInstance().create(account);
        // The callbacks run asynchronously. The local password is captured so that signIn can
        // reuse it after the account exists.
        call.enqueue(new Callback<Account>() {
            @Override
            public void onResponse(Call<Account> call, Response<Account> response) {
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        signIn(email, password);
                    } else {
                        // Only an error body whose text contains "Duplicate" or "duplicate"
                        // gets the duplicate-email message, with {email} filled in. Every other
                        // failure gets the generic signup error and is logged.
                        String errorText = response.errorBody() != null ? response.errorBody().string() : "";
                        // The error body is read as text. A missing body leaves an empty string,
                        // which falls through to the generic error.
                        if (errorText.contains("Duplicate") ||
                                errorText.contains("duplicate")) {
                            stopWorking();
                            String message = getString(R.string.signup_duplicate_email_error_message);
                            message = message.replace("{email}", email);
                            displayAlert(message);
                            return;
                        }
                        stopWorking();
                        displayAlert(getString(R.string.signup_error_message));
                        Timber.e(new ApiResponseException(response));
                    }
                } catch (Exception e) {
                    stopWorking();
                    Timber.e(e);
                    displayAlert(getString(R.string.signup_error_message));
                }
            }

            @Override
            public void onFailure(Call<Account> call, Throwable t) {
                stopWorking();
                displayAlert(getString(R.string.signup_error_message));
                Timber.e(t);
            }
        });
    }

    /**
     * Creates a session with the new account's email and password. Failures show the login error,
     * not the signup error, because the account has already been created.
     */
    private void signIn(final String email, final String password) {
        SessionRequestBody sessionRequestBody = new SessionRequestBody()
                .withUsername(email)
                .withPassword(password);
        Call<Session> call = SessionApiService.getInstance().create(sessionRequestBody);
        call.enqueue(new Callback<Session>() {
            @Override
            public void onResponse(Call<Session> call, Response<Session> response) {
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        // Events.register runs only when the session carries an account; the
                        // remaining steps run either way.
                        if (response.body().getAccount() != null) {
                            Events.register(getApplicationContext(), response.body().getAccount());
                        }
                        AuthManager.getInstance().setSession(response.body());
                        Events.setAccountCreated();
                        AppRegistrar.getInstance().registerApp(getApplicationContext(), AppRegistrarExtensions.getCurrentAppVersion());
                        logEvent("Account created");
                        // The working state ends before the ping is sent. The ping result is never
                        // awaited, so the success screen opens right away.
                        stopWorking();
                        sendPing(response.body());
                        showSuccessView();
                    } else {
                        stopWorking();
                        displayAlert(getString(R.string.login_error_message));
                        Timber.e(new ApiResponseException(response));
                    }
                } catch (Exception e) {
                    stopWorking();
                    displayAlert(getString(R.string.login_error_message));
                    Timber.e(e);
                }
            }

            @Override
            public void onFailure(Call<Session> call, Throwable t) {
                stopWorking();
                displayAlert(getString(R.string.login_error_message));
                Timber.e(t);
            }
        });
    }

    /**
     * Skips the ping when the session has no account or the account id is 0. Successful responses
     * are ignored and failures are only logged.
     */
    private void sendPing(Session session) {
        if (session == null || session.getAccount() == null) return;
        long accountId = session.getAccount().getId();
        if (accountId == 0) return;
        AppPingRequestBody pingRequestBody = new AppPingRequestBody(AppRegistrarExtensions.APP_PING_TYPE, accountId);
        Call<AppPingResponse> call = AppPingApiService.getInstance().ping(pingRequestBody);
        call.enqueue(new Callback<AppPingResponse>() {
            @Override
            public void onResponse(Call<AppPingResponse> call, Response<AppPingResponse> response) {
            }

            @Override
            public void onFailure(Call<AppPingResponse> call, Throwable t) {
                Timber.e(t);
            }
        });
    }

    private void showSuccessView() {
        Intent intent = AccountCreateSuccessActivity.getActivityIntent(this);
        startActivity(intent);
        overridePendingTransition(R.anim.in_left, R.anim.out_left);
    }

    /**
     * Maps the device's raw offset, which ignores daylight saving, to whole hours by integer
     * division. For example, -18000000 ms / 3600000 = -5, and a +5:30 zone truncates to 5. The
     * first entry in USTimezones with that offset wins; with no match, DefaultTimezone is used.
     */
    private Timezone getTimezone() {
        Timezone timezone = Timezone.DefaultTimezone;
        java.util.TimeZone systemTimezone = java.util.TimeZone.getDefault();
        int timezoneOffset = systemTimezone.getRawOffset() / (1000 * 60 * 60);
        for (Timezone current : Timezone.USTimezones) {
            if (current.getOffset() == timezoneOffset) {
                timezone = current;
                break;
            }
        }
        return timezone;
    }

    private boolean observesDaylightSavingsTime() {
        // True when the device's default zone has a nonzero daylight saving amount, whether or not
        // daylight saving is in effect today.
        return java.util.TimeZone.getDefault().getDSTSavings() > 0;
    }

    private String getFirstName(final String[] names) {
        // A single word gives an empty first name, because getLastName stores it as the last name
        // instead.
        return names.length == 1 ? "" : names[0];
    }

    private String getLastName(final String[] names) {
        // if only one name exists, store as lastName
        String lastName;
        if (names.length == 1) {
            lastName = names[0];
        } else {
            // Joins the second word onward with single spaces, and trim drops the leading space
            // added before the first of them.
            StringBuilder sb = new StringBuilder();
            for (int i = 1; i < names.length; i++) {
                sb.append(" ");
                sb.append(names[i]);
            }
            lastName = sb.toString().trim();
        }
        return lastName;
    }

    /**
     * Checks run in order and stop at the first failure, so only one alert shows. Only the
     * password checks mark the input layout with an error.
     */
    private boolean isValid() {
        if (name.isEmpty()) {
            displayAlert(getString(R.string.name_is_required));
            return false;
        }
        if (email.isEmpty()) {
            displayAlert(getString(R.string.email_is_required));
            return false;
        }
        String password = passwordInput.getText().toString();
        if (password.isEmpty()) {
            setTextEditError(passwordInputLayout);
            return false;
        }
        int minPasswordLength = 8;
        if (password.length() < minPasswordLength) {
            String alertMessage = getString(R.string.signup_password_length_message);
            // The placeholder is filled with "8", matching the limit checked above.
            alertMessage = alertMessage.replace("{length}", Integer.toString(minPasswordLength));
            displayAlert(alertMessage);
            setTextEditError(passwordInputLayout);
            return false;
        }
        return true;
    }

    /**
     * Builds the intent that opens this screen, carrying the name and email that onCreate reads
     * back under the same keys.
     */
    public static Intent getActivityIntent(Context context, String name, String email) {
        Intent intent = new Intent(context, SignupPasswordActivity.class);
        intent.putExtra(INTENT_NAME_KEY, name);
        intent.putExtra(INTENT_EMAIL_KEY, email);
        return intent;
    }
}
