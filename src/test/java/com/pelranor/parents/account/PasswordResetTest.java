/*
 * Tests the password reset screens. The first test asks for a reset e-mail, first for an unknown
 * address and then for a known one. The second sets a new password for a signed-up account and
 * uses signInStatus() to check that only the new password now signs in. The third checks the
 * form's clear icons and its field checks without any server call.
 */
package com.pelranor.parents.account;

import android.content.Intent;

import com.pelranor.ApiTestBase;
import com.pelranor.api.SessionApiService;
import com.pelranor.api.SessionRequestBody;
import com.pelranor.parents.R;
import com.pelranor.parents.dashboard.DashboardActivity;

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

public class PasswordResetTest extends ApiTestBase {

    /**
     * Returns the HTTP status of a session request, so a good sign-in reads 200 and a refused one
     * 403.
     */
    private static int signInStatus(String email, String password) throws Exception {
        return SessionApiService.getInstance()
                .create(new SessionRequestBody().withUsername(email).withPassword(password)).execute().code();
    }

    @Test
    public void aKnownEmailGetsAResetTicketAndAnUnknownOneIsMissing() throws Exception {
        String email = LoginTest.newAccount();
        PasswordResetEmailActivity screen = start(PasswordResetEmailActivity.getActivityIntent(RuntimeEnvironment.getApplication()));
        tap(screen, R.id.continue_button);
        assertTrue(marked(screen, R.id.email_input_layout));

        // Prefixing nobody. gives an address with no account, which is answered with the
        // account-missing toast and no next screen.
        type(screen, R.id.email_address_edit, "nobody." + email);
        tap(screen, R.id.continue_button);
        String missing = RuntimeEnvironment.getApplication().getString(R.string.account_missing_message);
        waitFor(() -> missing.equals(toast()));
        assertFalse(started(screen));

        type(screen, R.id.email_address_edit, email);
        tap(screen, R.id.continue_button);
        waitFor(() -> started(screen));
        PasswordResetSentActivity sent = start(next(screen, PasswordResetSentActivity.class));
        // The sent screen echoes the entered address in its description.
        assertEquals("We sent an email to " + email + " with a link to reset your password.",
                text(sent, R.id.reset_password_sent_description));
    }

    @Test
    public void aNewPasswordIsSetAndOnlyItSignsIn() throws Exception {
        String email = newEmail();
        // signUp creates the account and signs the app in before the reset screen is opened, from
        // an intent that carries no e-mail.
        signUp(email);
        PasswordResetActivity screen = start(PasswordResetActivity.getActivityIntent(RuntimeEnvironment.getApplication()));
        type(screen, R.id.password_edit, "brand-new-pw");
        type(screen, R.id.confirm_password_edit, "brand-new-pw");
        tap(screen, R.id.done_button);
        waitFor(() -> started(screen));
        PasswordResetSuccessActivity success = start(next(screen, PasswordResetSuccessActivity.class));
        tap(success, R.id.continue_button);
        Intent dashboard = next(success, DashboardActivity.class);
        // Continuing after success goes to the dashboard in a new, cleared task; the flags are
        // compared as a whole.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, dashboard.getFlags());

        assertEquals(200, signInStatus(email, "brand-new-pw"));
        // The old PASSWORD is now refused with 403.
        assertEquals(403, signInStatus(email, PASSWORD));
    }

    @Test
    public void theChecksAndEachClearIconTouchOnlyTheirOwnField() {
        PasswordResetActivity screen = start(PasswordResetActivity.getActivityIntent(RuntimeEnvironment.getApplication()));
        type(screen, R.id.password_edit, "first-one");
        type(screen, R.id.confirm_password_edit, "second-one");
        // Each clear icon empties only its own field, checked once for each icon.
        tap(screen, R.id.confirm_password_clear_image);
        assertEquals("first-one", text(screen, R.id.password_edit));
        assertEquals("", text(screen, R.id.confirm_password_edit));
        type(screen, R.id.confirm_password_edit, "second-one");
        tap(screen, R.id.password_clear_image);
        assertEquals("", text(screen, R.id.password_edit));
        assertEquals("second-one", text(screen, R.id.confirm_password_edit));

        // With the password empty, done marks the password field before any other check runs.
        tap(screen, R.id.done_button);
        assertTrue(marked(screen, R.id.password_input_layout));
        // "short" has 5 characters, under the 8 that the toast names.
        type(screen, R.id.password_edit, "short");
        tap(screen, R.id.done_button);
        assertEquals("Your password must be at least 8 characters long.", toast());
        type(screen, R.id.password_edit, "long-enough");
        type(screen, R.id.confirm_password_edit, "");
        tap(screen, R.id.done_button);
        assertTrue(marked(screen, R.id.confirm_password_input_layout));
        assertFalse(marked(screen, R.id.password_input_layout));
        // "long-enoug" is one character short of "long-enough", so the lengths pass but the match
        // check refuses it.
        type(screen, R.id.confirm_password_edit, "long-enoug");
        tap(screen, R.id.done_button);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.passwords_dont_match), toast());
        assertFalse(started(screen));
    }
}
