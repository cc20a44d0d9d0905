package com.pelranor.parents.schedule;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelranor.ApiTestBase;
import com.pelranor.api.AuthManager;
import com.pelranor.extensions.IntExtensions;
import com.pelranor.profile.Profile;
import com.pelranor.profile.ProfileApiService;
import com.pelranor.profile.ProfileCreateRequestBody;
import com.pelranor.subscription.SubscriptionApiService;
import com.pelranor.subscription.SubscriptionEnrollRequestBody;
import com.pelranor.subscription.SubscriptionPlan;
import com.pelranor.subscription.SubscriptionPurchase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps a user takes through the app's screens, for the schedule, time-bank and chore tests. */
public abstract class FlowTestBase extends ApiTestBase {
    /** The zone of the accounts signUp makes (Central, with daylight saving time). */
    protected static final ZoneId ACCOUNT_ZONE = ZoneId.of("America/Chicago");

    /** Signs up (buying the first plan when subscribed) and creates the kid Kim. */
    protected static Profile kim(boolean subscribed) throws Exception {
        String email = newEmail();
        signUp(email);
        if (subscribed) {
            SubscriptionPlan plan = SubscriptionApiService.getInstance().get(21).execute().body().getPlans().getEffective().get(0);
            SubscriptionPurchase purchase = new SubscriptionPurchase("GPA.1", "token", plan.getProductId(), "com.pelranor.parents", 1L);
            assertTrue(SubscriptionApiService.getInstance().enroll(
                    new SubscriptionEnrollRequestBody(AuthManager.getInstance().getAccountId(), purchase)).execute().isSuccessful());
            signIn(email, PASSWORD);
        }
        return ProfileApiService.getInstance().create(new ProfileCreateRequestBody(
                AuthManager.getInstance().getAccountId(), "Kim", Profile.Gender.Female)).execute().body();
    }

    protected static Profile profile(long id) throws Exception {
        return ProfileApiService.getInstance().get(id).execute().body();
    }

    /** The profile, whose calendar for today is today's in the account's zone (read again if midnight passed meanwhile). */
    protected static Profile today(long profileId) throws Exception {
        java.time.DayOfWeek day = ZonedDateTime.now(ACCOUNT_ZONE).getDayOfWeek();
        Profile profile = profile(profileId);
        if (day != ZonedDateTime.now(ACCOUNT_ZONE).getDayOfWeek()) {
            return today(profileId);
        }
        assertEquals(day.getDisplayName(TextStyle.FULL, Locale.US), profile.getScheduleToday().getScheduled().getName());
        return profile;
    }

    protected static String pretty(int minutes) {
        return IntExtensions.minutesToPrettyString(minutes);
    }

    protected static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    /** The next screen of that class the activity starts, started. */
    protected static <T extends Activity> T open(Activity from, Class<T> type) {
        return start(type, next(from, type)).get();
    }

    /** Opens the profile menu, taps the row and starts the screen it opens. */
    protected static <T extends Activity> ActivityController<T> fromMenu(Profile profile, int row, Class<T> type) {
        Activity menu = start(com.pelranor.parents.profile.ProfileMenuActivity.class,
                com.pelranor.parents.profile.ProfileMenuActivity.getActivityIntent(app(), profile)).get();
        click(menu, row);
        return start(type, next(menu, type));
    }

    protected static android.content.Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The next screen of that class the activity starts, once the network calls it waits for are done. */
    protected static Intent next(Activity activity, Class<? extends Activity> expected) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                && expected.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }

    /** The child has closed; back in the parent as Android does it: the result, then resume. */
    protected static void back(Activity child, ActivityController<? extends Activity> parent, Intent childIntent) {
        waitFor(child::isFinishing);
        shadowOf(parent.get()).receiveResult(childIntent, Activity.RESULT_CANCELED, null);
        parent.pause().resume();
        idle();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View rowView(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list.getChildAt(position);
    }

    protected static void clickRow(Activity activity, int listId, int position) {
        rowView(activity, listId, position).performClick();
        idle();
    }

    /** The texts of a list's row, joined by spaces. */
    protected static String row(Activity activity, int listId, int position) {
        List<String> texts = new ArrayList<>();
        collect(rowView(activity, listId, position), texts);
        return String.join(" ", texts);
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Presses a seek bar at fromX, drags to toX and lets go. */
    protected static void drag(View bar, float fromX, float toX) {
        long down = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, toX, y, 0));
        idle();
    }

    /** Draws the views in turn (a seek bar, then its label) and returns the texts the last one drew, joined by "|". */
    protected static String drawn(View... views) {
        ShadowCanvas shadow = null;
        for (View view : views) {
            Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                    Bitmap.Config.ARGB_8888));
            view.draw(canvas);
            shadow = Shadow.extract(canvas);
        }
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.add(shadow.getDrawnTextEvent(i).text);
        }
        return String.join("|", texts);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
