package com.pelranor.parents.tour;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.pelranor.ApiTestBase;
import com.pelranor.parents.LaunchActivity;
import com.pelranor.parents.R;
import com.pelranor.parents.account.LoginActivity;
import com.pelranor.parents.account.SignupNameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WelcomeTourTest extends ApiTestBase {

    /** Starts the screen the intent names, clicks the view and returns the intent it started. */
    private static Intent click(Intent intent, int viewId) {
        Activity activity = Robolectric.buildActivity(intentClass(intent), intent).setup().get();
        activity.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> intentClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void assertStarts(Class<?> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void welcomeThroughTheTourToSignUp() {
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent welcome = shadowOf(launch).getNextStartedActivity();
        assertStarts(WelcomeActivity.class, welcome);

        Activity welcomeScreen = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        assertEquals(View.INVISIBLE, welcomeScreen.findViewById(R.id.refer_text).getVisibility());

        Intent intro = click(welcome, R.id.continue_button);
        assertStarts(TourIntroActivity.class, intro);
        Intent entertainment = click(intro, R.id.next_button);
        assertStarts(TourEntertainmentActivity.class, entertainment);
        Intent chores = click(entertainment, R.id.next_button);
        assertStarts(TourChoresActivity.class, chores);
        Intent usage = click(chores, R.id.next_button);
        assertStarts(TourUsageReportActivity.class, usage);
        assertStarts(SignupNameActivity.class, click(usage, R.id.next_button));
    }

    @Test
    public void everyTourScreenSkipsToSignUpAndWelcomeLeadsToSignIn() {
        for (Class<?> tour : new Class<?>[] {TourIntroActivity.class, TourEntertainmentActivity.class,
                TourChoresActivity.class}) {
            Intent intent = new Intent().setClassName("com.pelranor.parents", tour.getName());
            assertStarts(SignupNameActivity.class, click(intent, R.id.skip_button));
        }
        assertStarts(LoginActivity.class, click(WelcomeActivity.getActivityIntent(
                org.robolectric.RuntimeEnvironment.getApplication()), R.id.log_in_button));
    }
}
