/*
 * Checks where a cold start of the app lands. launch() builds LaunchActivity, expects it to finish
 * at once, and then builds whichever activity it started, using that same intent. With no stored
 * sign-in it must land on the welcome screen. After signUp and one profile created through
 * ProfileApiService, it must land on the dashboard that lists that profile.
 */
package com.pelranor.parents;

import android.app.Activity;
import android.content.Intent;

import com.pelranor.ApiTestBase;
import com.pelranor.api.AuthManager;
import com.pelranor.parents.dashboard.DashboardActivity;
import com.pelranor.parents.tour.WelcomeActivity;
import com.pelranor.profile.Profile;
import com.pelranor.profile.ProfileApiService;
import com.pelranor.profile.ProfileCreateRequestBody;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends ApiTestBase {

    /** Launches the app as the launcher does and opens the screen it hands on to. */
    @SuppressWarnings("unchecked")
    public static Activity launch() throws ClassNotFoundException {
        // setup() carries the launcher through create, start and resume before it is inspected.
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertTrue(launch.isFinishing());
        Intent next = shadowOf(launch).getNextStartedActivity();
        Class<? extends Activity> screen =
                (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void freshInstallLandsOnWelcome() throws Exception {
        Activity screen = launch();
        assertEquals(WelcomeActivity.class, screen.getClass());
        assertTrue(visibleTexts(screen).contains(screen.getString(R.string.get_started)));
        assertTrue(visibleTexts(screen).contains(screen.getString(R.string.already_have_account_log_in)));
    }

    @Test
    public void storedSignInLandsOnTheDashboardWithTheProfiles() throws Exception {
        signUp(newEmail());
        long accountId = AuthManager.getInstance().getAccountId();
        ProfileApiService.getInstance()
                .create(new ProfileCreateRequestBody(accountId, "Kim", Profile.Gender.Female)).execute();

        Activity screen = launch();
        assertEquals(DashboardActivity.class, screen.getClass());
        // waitFor polls until the profile name shows, rather than expecting it right after setup.
        waitFor(() -> visibleTexts(screen).contains("Kim"));
    }
}
