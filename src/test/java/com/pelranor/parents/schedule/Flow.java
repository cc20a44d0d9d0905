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
import android.widget.TextView;

import com.pelranor.api.AuthManager;
import com.pelranor.profile.Profile;
import com.pelranor.profile.ProfileApiService;
import com.pelranor.subscription.SubscriptionApiService;
import com.pelranor.subscription.SubscriptionEnrollRequestBody;
import com.pelranor.subscription.SubscriptionPlan;
import com.pelranor.subscription.SubscriptionPurchase;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps a user takes through the app's screens, shared by the schedule, time-bank and chore tests. */
public final class Flow {
    /** The zone of the accounts ApiTestBase.signUp makes (Central, with daylight saving time). */
    public static final ZoneId ACCOUNT_ZONE = ZoneId.of("America/Chicago");

    private Flow() {
    }

    public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    /** The next screen of the class the activity starts, once the network calls it waits for are done. */
    public static Intent next(Activity activity, Class<? extends Activity> expected) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                && expected.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }

    /** Back from child to parent as Android does it: the parent gets the result and resumes. */
    public static void back(ActivityController<? extends Activity> parent, Intent childIntent) {
        shadowOf(parent.get()).receiveResult(childIntent, Activity.RESULT_CANCELED, null);
        parent.pause().resume();
        idle();
    }

    public static void waitForFinish(Activity activity) {
        waitUntil(activity::isFinishing);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps the row of a list (RecyclerView) at the position. */
    public static void clickRow(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        list.getChildAt(position).performClick();
        idle();
    }

    /** The texts of a list's row at the position. */
    public static List<String> row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        List<String> texts = new ArrayList<>();
        collect(list.getChildAt(position), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Presses a seek bar at fromX, drags to toX and lets go. */
    public static void drag(View bar, float fromX, float toX) {
        long down = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, toX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 150, MotionEvent.ACTION_UP, toX, y, 0));
        idle();
    }

    /** Draws the views in turn (a seek bar, then its label) and returns the texts the last one drew. */
    public static List<String> drawnTexts(View... views) {
        ShadowCanvas shadow = draw(views);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.add(shadow.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    /** Draws the views in turn and returns what the last one drew. */
    public static ShadowCanvas draw(View... views) {
        ShadowCanvas shadow = null;
        for (View view : views) {
            Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                    Bitmap.Config.ARGB_8888));
            view.draw(canvas);
            shadow = Shadow.extract(canvas);
        }
        return shadow;
    }

    /** The signed-in account buys the first plan of its campaign; sign in again for the app to learn it. */
    public static void subscribe() throws Exception {
        long accountId = AuthManager.getInstance().getAccountId();
        SubscriptionPlan plan = SubscriptionApiService.getInstance().get(21).execute().body().getPlans().getEffective().get(0);
        SubscriptionPurchase purchase = new SubscriptionPurchase("GPA.1", "token", plan.getProductId(), "com.pelranor.parents", 1500000000000L);
        assertTrue(SubscriptionApiService.getInstance().enroll(new SubscriptionEnrollRequestBody(accountId, purchase)).execute().isSuccessful());
    }

    public static Profile profile(long id) throws Exception {
        return ProfileApiService.getInstance().get(id).execute().body();
    }

    /** Today's day name in the account's zone, e.g. "Monday". */
    public static String accountDay() {
        return ZonedDateTime.now(ACCOUNT_ZONE).getDayOfWeek().getDisplayName(java.time.format.TextStyle.FULL, java.util.Locale.US);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // screens that poll (the dashboard) wait on the looper's clock
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
