/*
 * Walks the three signup screens, name then e-mail then password, and checks the account they
 * create on the server. fillIn() types into each screen in turn and follows the intent each one
 * starts. Account creation happens after the last tap, so callers wait for the next screen before
 * checking the account, the success screen, the app registration or a refusal toast.
 */
package com.pelranor.parents.account;

import android.content.Intent;

import com.pelranor.ApiTestBase;
import com.pelranor.account.Account;
import com.pelranor.account.AccountApiService;
import com.pelranor.api.AuthManager;
import com.pelranor.appInfo.AppInfo;
import com.pelranor.appInfo.AppInfoApiService;
import com.pelranor.appInfo.AppRegistrar;
import com.pelranor.parents.R;
import com.pelranor.parents.profile.ProfileCreateActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.pelranor.parents.account.Screens.marked;
import static com.pelranor.parents.account.Screens.next;
import static com.pelranor.parents.account.Screens.start;
import static com.pelranor.parents.account.Screens.started;
import static com.pelranor.parents.account.Screens.tap;
import static com.pelranor.parents.account.Screens.text;
import static com.pelranor.parents.account.Screens.toast;
import static com.pelranor.parents.account.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SignupTest extends ApiTestBase {

    /** Name → e-mail → password screens; returns the password screen after tapping sign up. */
    private static SignupPasswordActivity fillIn(String name, String email, String password) {
        SignupNameActivity nameScreen = start(SignupNameActivity.getActivityIntent(RuntimeEnvironment.getApplication()));
        type(nameScreen, R.id.name, name);
        tap(nameScreen, R.id.sign_up);
        SignupEmailActivity emailScreen = start(next(nameScreen, SignupEmailActivity.class));
        type(emailScreen, R.id.email_address, email);
        tap(emailScreen, R.id.sign_up);
        SignupPasswordActivity passwordScreen = start(next(emailScreen, SignupPasswordActivity.class));
        type(passwordScreen, R.id.password, password);
        // The returned screen may not have started anything yet; callers wait with started().
        tap(passwordScreen, R.id.sign_up);
        return passwordScreen;
    }

    @Test
    public void signUpCreatesTheAccountSignsInAndLeadsToTheFirstProfile() throws Exception {
        String email = newEmail();
        // The name is trimmed and split at the first space: "  Mary Ann Smith " gives first name
        // Mary and last name "Ann Smith".
        SignupPasswordActivity passwordScreen = fillIn("  Mary Ann Smith ", email, PASSWORD);
        waitFor(() -> started(passwordScreen));
        AccountCreateSuccessActivity success = start(next(passwordScreen, AccountCreateSuccessActivity.class));
        tap(success, R.id.continue_button);
        // Continuing from the success screen starts profile creation.
        next(success, ProfileCreateActivity.class);

        AuthManager auth = AuthManager.getInstance();
        assertTrue(auth.isLoggedIn());
        Account account = AccountApiService.getInstance().get(auth.getAccountId()).execute().body();
        assertEquals(email, account.getEmailAddress());
        assertEquals("Mary", account.getFirstName());
        assertEquals("Ann Smith", account.getLastName());

        // the app is registered on the stand-in under this account
        waitFor(() -> AppRegistrar.getInstance().getAppId() > 0);
        // The app id turns positive some time after signup, so it is polled for before the app
        // record is fetched and matched to the new account.
        AppInfo app = AppInfoApiService.getInstance().retrieve(AppRegistrar.getInstance().getAppId()).execute().body();
        assertEquals(auth.getAccountId(), app.getAccount().getId());
    }

    @Test
    public void aOneWordNameIsTheLastNameAndATakenEmailIsRefused() throws Exception {
        String email = newEmail();
        SignupPasswordActivity first = fillIn("Cher", email, PASSWORD);
        waitFor(() -> started(first));
        next(first, AccountCreateSuccessActivity.class);
        Account account = AccountApiService.getInstance().get(AuthManager.getInstance().getAccountId()).execute().body();
        // A one-word name has no first-name part, so "Cher" becomes an empty first name and the
        // last name Cher.
        assertEquals("", account.getFirstName());
        assertEquals("Cher", account.getLastName());

        // The same address in upper case is refused as taken, so the duplicate check ignores case;
        // the toast quotes the address as typed.
        SignupPasswordActivity second = fillIn("Cher Again", email.toUpperCase(), PASSWORD);
        String message = RuntimeEnvironment.getApplication().getString(R.string.signup_duplicate_email_error_message)
                .replace("{email}", email.toUpperCase());
        waitFor(() -> message.equals(toast()));
        assertFalse(started(second));
    }

    @Test
    public void eachScreenHoldsBackWhatItsChecksRefuse() {
        SignupNameActivity nameScreen = start(SignupNameActivity.getActivityIntent(RuntimeEnvironment.getApplication()));
        // Each screen marks its empty field and starts nothing.
        tap(nameScreen, R.id.sign_up);
        assertTrue(marked(nameScreen, R.id.name_input_layout));
        assertFalse(started(nameScreen));

        SignupEmailActivity emailScreen = start(SignupEmailActivity.getActivityIntent(RuntimeEnvironment.getApplication(), "Pat"));
        // The name passed in the intent is placed into the e-mail screen's title.
        assertEquals("Nice to meet you, Pat! What's your email address?", text(emailScreen, R.id.title));
        tap(emailScreen, R.id.sign_up);
        assertTrue(marked(emailScreen, R.id.email_input_layout));
        for (String malformed : new String[] {"pat@example", "pat@@example.com", "pat smith@example.com",
                "pat@example.technology", ".pat@example.com"}) {
            type(emailScreen, R.id.email_address, malformed);
            tap(emailScreen, R.id.sign_up);
            assertEquals(malformed, "Please enter a valid email address", toast());
        }
        assertFalse(started(emailScreen));
        // A dotted local part with a plus and a subdomain is accepted and leads to the password
        // screen.
        type(emailScreen, R.id.email_address, "pat.o+kids@mail.example.co");
        tap(emailScreen, R.id.sign_up);
        Intent passwordIntent = next(emailScreen, SignupPasswordActivity.class);

        SignupPasswordActivity passwordScreen = start(passwordIntent);
        tap(passwordScreen, R.id.sign_up);
        assertTrue(marked(passwordScreen, R.id.password_input_layout));
        // Seven characters is one under the 8-character minimum.
        type(passwordScreen, R.id.password, "1234567");
        tap(passwordScreen, R.id.sign_up);
        assertEquals("Your password must be at least 8 characters long.", toast());
        assertFalse(started(passwordScreen));

        // When started straight from an intent with an empty name or e-mail, the password screen
        // checks both again and refuses with the matching required toast.
        SignupPasswordActivity noName = start(SignupPasswordActivity.getActivityIntent(
                RuntimeEnvironment.getApplication(), "", "pat@example.com"));
        type(noName, R.id.password, PASSWORD);
        tap(noName, R.id.sign_up);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.name_is_required), toast());
        SignupPasswordActivity noEmail = start(SignupPasswordActivity.getActivityIntent(
                RuntimeEnvironment.getApplication(), "Pat", ""));
        type(noEmail, R.id.password, PASSWORD);
        tap(noEmail, R.id.sign_up);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.email_is_required), toast());
    }
}
