/*
 * Walks the welcome screen and tour under Robolectric, and checks the referral banner the welcome
 * screen shows when events are posted on the default EventBus. Each tour step is started from the
 * intent the previous step launched, then tapped, and the screen it opens is asserted. Because the
 * intents are kept, a step can be started again to try another button.
 */
package com.pelranor.parents.tour;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pelranor.ApiTestBase;
import com.pelranor.parents.LaunchActivity;
import com.pelranor.parents.R;
import com.pelranor.parents.account.LoginActivity;
import com.pelranor.parents.account.SignupNameActivity;
import com.pelranor.parents.utils.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static com.pelranor.parents.account.Screens.next;
import static com.pelranor.parents.account.Screens.start;
import static com.pelranor.parents.account.Screens.tap;
import static com.pelranor.parents.account.Screens.text;
import static org.junit.Assert.assertEquals;

public class WelcomeTourTest extends ApiTestBase {

    /** Starts the screen, taps the view and returns the screen that opened. */
    private static Intent tapOn(Intent screen, int viewId, Class<?> expected) {
        // A fresh activity is built from the intent on every call, so one intent can be started
        // again to try another button.
        Activity activity = start(screen);
        tap(activity, viewId);
        return next(activity, expected);
    }

    @Test
    public void welcomeThroughTheTourToSignUp() {
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent welcome = next(launch, WelcomeActivity.class);
        // With no referral news posted, the banner stays invisible.
        assertEquals(View.INVISIBLE, start(welcome).findViewById(R.id.refer_text).getVisibility());

        Intent intro = tapOn(welcome, R.id.continue_button, TourIntroActivity.class);
        Intent entertainment = tapOn(intro, R.id.next_button, TourEntertainmentActivity.class);
        Intent chores = tapOn(entertainment, R.id.next_button, TourChoresActivity.class);
        Intent usage = tapOn(chores, R.id.next_button, TourUsageReportActivity.class);
        tapOn(usage, R.id.next_button, SignupNameActivity.class);

        // Skip on each of the first three tour screens goes straight to sign-up; the usage report
        // screen's next button already led there above.
        for (Intent tour : new Intent[] {intro, entertainment, chores}) {
            tapOn(tour, R.id.skip_button, SignupNameActivity.class);
        }
        tapOn(welcome, R.id.log_in_button, LoginActivity.class);
    }

    @Test
    public void referralNewsShowsOnTheWelcomeScreen() {
        WelcomeActivity welcome = start(WelcomeActivity.getActivityIntent(RuntimeEnvironment.getApplication()));
        EventBus bus = EventBus.getDefault();
        // The trial length is shown by day count: 29 reads as days, 59 as 1 month, 90 as 3 months,
        // and 0 leaves the previous text as it was.
        bus.post(new MessageEvent("EXTENDED_TRIAL", 29));
        assertEquals("You get a free 29-day trial!", text(welcome, R.id.refer_text));
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.refer_text).getVisibility());
        bus.post(new MessageEvent("EXTENDED_TRIAL", 59));
        assertEquals("You get a free 1-month trial!", text(welcome, R.id.refer_text));
        bus.post(new MessageEvent("EXTENDED_TRIAL", 90));
        assertEquals("You get a free 3-month trial!", text(welcome, R.id.refer_text));
        bus.post(new MessageEvent("EXTENDED_TRIAL", 0));
        assertEquals("You get a free 3-month trial!", text(welcome, R.id.refer_text));

        bus.post(new MessageEvent("FRIEND_REFERRAL", "Ana"));
        assertEquals("Ana invited you! You get a free 30-day trial.", text(welcome, R.id.refer_text));
        // A null name falls back to "Your friend".
        bus.post(new MessageEvent("FRIEND_REFERRAL", (String) null));
        assertEquals("Your friend invited you! You get a free 30-day trial.", text(welcome, R.id.refer_text));
        // The school referral event carries no value and shows a fixed message.
        bus.post(new MessageEvent("SCHOOL_REFERRAL"));
        assertEquals("Your school discount has been applied!", text(welcome, R.id.refer_text));
    }
}
