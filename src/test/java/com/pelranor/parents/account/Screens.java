package com.pelranor.parents.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.pelranor.parents.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Moves through the app's screens as a user would: start, type, tap, follow the next screen. */
public final class Screens {
    private Screens() {}

    /** Starts the activity that the intent names, as the system would. */
    public static <T extends Activity> T start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void type(Activity activity, int editId, String text) {
        ((EditText) activity.findViewById(editId)).setText(text);
    }

    public static String text(Activity activity, int editId) {
        return ((android.widget.TextView) activity.findViewById(editId)).getText().toString();
    }

    /** Taps the view and lets the main looper run. */
    public static void tap(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the activity started last (removed from the queue), checked to be of that class. */
    public static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen started from " + activity.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Whether a screen was started and not yet followed (Robolectric keeps one list for the app). */
    public static boolean started(Activity activity) {
        return shadowOf(activity).peekNextStartedActivity() != null;
    }

    /** True when the field's frame carries the error background that setTextEditError puts on it. */
    public static boolean marked(Activity activity, int layoutId) {
        View view = activity.findViewById(layoutId);
        return shadowOf(view.getBackground()).getCreatedFromResId() == R.drawable.textedit_background_error;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
