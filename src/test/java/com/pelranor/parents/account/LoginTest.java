/*
 * Tests the sign-in screen against the API. newAccount() creates an account directly through
 * AccountApiService without touching AuthManager, so the app starts signed out. The tests then
 * type credentials, tap sign in, and check either the dashboard with a stored sign-in or the field
 * marks and toasts that keep the user on the screen.
 */
package com.pelranor.parents.account;

import com.pelranor.ApiTestBase;
import com.pelranor.account.Account;
import com.pelranor.account.AccountApiService;
import com.pelranor.api.AuthManager;
import com.pelranor.date.Timezone;
import com.pelranor.parents.R;
import com.pelranor.parents.dashboard.DashboardActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.pelranor.parents.account.Screens.marked;
import static com.pelranor.parents.account.Screens.next;
import static com.pelranor.parents.account.Screens.start;
import static com.pelranor.parents.account.Screens.started;
import static com.pelranor.parents.account.Screens.tap;
import static com.pelranor.parents.account.Screens.toast;
import static com.pelranor.parents.account.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginTest extends ApiTestBase {

    /** An account on the stand-in that this app has not signed in to. */
    static String newAccount() throws Exception {
        String email = newEmail();
        // The account uses the shared PASSWORD, which the tests type back in.
        Account account = new Account(email, "Pat", "Smith", PASSWORD, Timezone.DefaultTimezone, true);
        assertTrue(AccountApiService.getInstance().create(account).execute().isSuccessful());
        return email;
    }

    @Test
    public void signInOpensTheDashboard() throws Exception {
        String email = newAccount();
        LoginActivity login = start(LoginActivity.getActivityIntent(RuntimeEnvironment.getApplication()));
        type(login, R.id.email_address_edit, email);
        type(login, R.id.password_edit, PASSWORD);
        tap(login, R.id.sign_in_button);
        // started() turns true once the next screen's intent is queued, so it is polled for after
        // the tap.
        waitFor(() -> started(login));
        DashboardActivity dashboard = start(next(login, DashboardActivity.class));

        AuthManager auth = AuthManager.getInstance();
        assertTrue(auth.isLoggedIn());
        assertEquals(email, auth.getEmailAddress());
        assertFalse(dashboard.isFinishing());
    }

    @Test
    public void wrongOrMissingCredentialsKeepTheUserOnSignIn() throws Exception {
        String email = newAccount();
        LoginActivity login = start(LoginActivity.getActivityIntent(RuntimeEnvironment.getApplication()));
        // Fields are checked in order on each tap. An empty e-mail marks only the e-mail field;
        // once it is filled, the password field is marked and the e-mail mark is cleared.
        tap(login, R.id.sign_in_button);
        assertTrue(marked(login, R.id.email_input_layout));
        type(login, R.id.email_address_edit, email);
        tap(login, R.id.sign_in_button);
        assertTrue(marked(login, R.id.password_input_layout));
        assertFalse(marked(login, R.id.email_input_layout));

        type(login, R.id.password_edit, "not-the-password");
        tap(login, R.id.sign_in_button);
        String invalid = RuntimeEnvironment.getApplication().getString(R.string.invalid_login_message);
        // A wrong password comes back as the invalid login toast, with no screen started and no
        // login info stored.
        waitFor(() -> invalid.equals(toast()));
        assertFalse(started(login));
        assertFalse(AuthManager.getInstance().hasLoginInfo());

        tap(login, R.id.forgot_password_button);
        // Forgot password leads to the reset e-mail screen.
        next(login, PasswordResetEmailActivity.class);
    }
}
