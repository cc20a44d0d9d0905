/*
 * Base activity that keeps screens in portrait, wraps the base context for Calligraphy, and gives
 * subclasses shared helpers for a loading indicator, the soft keyboard, error toasts, a
 * locked-feature dialog and analytics events. Every logEvent overload goes through the
 * four-argument form, which adds activity, screen and section to the properties and sends the
 * event to Events.log under a "section - screen - event" name. The toast and the lazily built
 * loading indicator are shared state. onStop, back and close cancel the toast, and both start
 * overrides also hide the indicator, so neither outlives the screen. onStart logs a "View" event
 * each time the activity becomes visible.
 */
package com.pelranor.parents.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.OnClick;
import butterknife.Optional;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.muddzdev.styleabletoastlibrary.StyleableToast;
import com.pelranor.device.Device;
import com.pelranor.parents.Events;
import com.pelranor.parents.R;
import com.pelranor.parents.subscription.FeatureLockedDialog;
import com.pelranor.parents.subscription.SubscribeActivity;
import com.pelranor.profile.Profile;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class PelraNorAppCompatActivity
        extends AppCompatActivity {

    /**
     * The one error toast this activity shows; displayAlert cancels it before making a new one, so
     * its alerts never stack.
     */
    private StyleableToast toast;
    /**
     * Stays null until the first startWorking, and stopWorking treats null as nothing to hide.
     */
    private ShowLoadingIndicator loadingIndicator;

    private String sectionName; // The sub section of the product that we are in (Ex: "Home"/"Connections")
    private String explicitScreenName; // The screen name for this particular screen (Ex: "Connections List" / "Connection Details")

    // ====================================================
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses stay in portrait unless they change orientation themselves after calling
        // super.onCreate.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    // ====================================================
    public void startWorking() {
        if (loadingIndicator == null) {
            loadingIndicator = new ShowLoadingIndicator(this);
        }

        loadingIndicator.showProgress(this);
    }

    // ====================================================
    public void stopWorking() {
        if (loadingIndicator == null) {
            return;
        }
        loadingIndicator.hideProgress();
    }

    // ====================================================
    public void hideKeyboard() {
        // With no focused view there is no window token to pass, so the keyboard request is
        // skipped.
        if (getCurrentFocus() == null) // Prevent NPE
            return;

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    // ====================================================
    public void closeAlert() {
        if (toast != null) {
            toast.cancel();
        }
    }

    // ====================================================
    public void displayAlert(String message) {
        displayAlert(message, Toast.LENGTH_LONG);
    }

    // ====================================================
    public void displayAlert(String message, int length) {
        // Cancelling first makes a new alert replace the old one at once instead of waiting behind
        // it.
        if (toast != null) {
            toast.cancel();
        }
        toast = StyleableToast.makeText(this, message, length, R.style.ErrorToast);
        toast.show();

        // Log our event for analytics
        JSONObject eventProperties = new JSONObject();
        try {
            eventProperties.put("Error Message", message);
        } catch (JSONException e) {
            Timber.e(e);
        }
        logEvent("Error", eventProperties);
    }

    // ====================================================
    public void displayFeatureLocked(String featureName) {
        // A dialog needs a live window, so nothing is logged or shown once the activity is
        // finishing or destroyed.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        JSONObject eventProperties = new JSONObject();
        try {
            eventProperties.put("Feature", featureName);
        } catch (JSONException e) {
            Timber.e(e);
        }
        logEvent("Premium Unlock Modal - View", eventProperties);

        // The callback opens the subscription screen through this class's startActivity, which
        // clears the toast and the loading indicator first.
        FeatureLockedDialog dialog = new FeatureLockedDialog(this, featureName,
                () -> startActivity(SubscribeActivity.getActivityIntent(this)));
        dialog.show();
    }

    // ====================================================
    public void setTextEditError(View sender) {
        // The error background stays on the view after the one-second shake ends; callers must
        // restore the normal background themselves.
        sender.setBackground(
                ContextCompat.getDrawable(this, R.drawable.textedit_background_error));
        YoYo.with(Techniques.Shake)
                .duration(1000)
                .playOn(sender);
    }

    // ====================================================
    // Calligraphy
    @Override protected void attachBaseContext(Context newBase) {
        // Wrapping here lets Calligraphy apply fonts to the views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    // ====================================================
    @Override protected void onStop() {
        super.onStop();

        // Cancelling here keeps an alert from lingering after the screen is hidden.
        closeAlert();
    }

    @Override protected void onStart() {
        super.onStart();

        // Runs on every start, so coming back to this screen from another activity logs another
        // view.
        logEvent("View");
    }

    // ====================================================
    @Override public void startActivity(Intent intent) {
        // The toast and the spinner belong to this screen, so both are cleared before the next
        // activity opens.
        closeAlert();
        stopWorking();
        super.startActivity(intent);
    }

    // ====================================================
    @Override public void startActivityForResult(Intent intent, int requestCode) {
        closeAlert();
        stopWorking();
        super.startActivityForResult(intent, requestCode);
    }

    // ====================================================
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through onBackPressed, so it gets the same toast cancel and
        // slide-out animation as the on-screen back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.back_button)
    @Optional
    @Override public void onBackPressed() {
        if (toast != null) {
            toast.cancel();
        }
        finish();
        // The slide-out-to-the-right transition applies only to this finish; onClosePressed
        // finishes without it.
        overridePendingTransition(R.anim.in_right, R.anim.out_right);
    }

    @OnClick(R.id.close_button)
    @Optional
    public void onClosePressed() {
        if (toast != null) {
            toast.cancel();
        }
        finish();
    }

    // ====================================================
    public void logEvent(String eventName) {
        logEvent(eventName, null, null, null);
    }

    public void logEvent(String eventName, Profile profile) {
        logEvent(eventName, profile, null, null);
    }

    public void logEvent(String eventName, Device device) {
        logEvent(eventName, null, device, null);
    }

    public void logEvent(String eventName, Profile profile, Device device) {
        logEvent(eventName, profile, device, null);
    }

    public void logEvent(String eventName, JSONObject eventProperties) {
        logEvent(eventName, null, null, eventProperties);
    }

    public void logEvent(String eventName, Profile profile, JSONObject eventProperties) {
        logEvent(eventName, profile, null, eventProperties);
    }

    public void logEvent(String eventName, Device device, JSONObject eventProperties) {
        logEvent(eventName, null, device, eventProperties);
    }

    public void logEvent(String eventName, Profile profile, Device device, JSONObject eventProperties) {

        try {
            if (eventProperties == null) {
                eventProperties = new JSONObject();
            }

            // These keys are written into the caller's own object and replace any values it
            // already had under these keys.
            eventProperties.put("Activity", this.getClass().getName());
            eventProperties.put("Screen", getScreenName());
            eventProperties.put("Section", getSectionName());
        } catch (JSONException e) {
            Timber.e(e);
        }

        // With no section and a class named ProfileActivity, a "View" event is sent as "Profile -
        // View".
        Events.log(getScreenNameWithSection() + " - " + eventName, this, profile, device, eventProperties);
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    /**
     * An empty or null explicit name falls back to the simple class name with every "Activity"
     * removed. Example: "com.pelranor.parents.ui.ProfileActivity" gives "Profile".
     */
    public String getScreenName() {

        if (explicitScreenName != null && explicitScreenName.length() > 0) {
            return explicitScreenName;
        } else {
            String className = this.getClass().getName();

            return className.substring(className.lastIndexOf(".") + 1)
                    .replace("Activity", "");
        }
    }

    public void setScreenName(String screenName) {
        explicitScreenName = screenName;
    }

    public String getScreenNameWithSection() {
        // A null or empty section drops the prefix, leaving only the screen name.
        if (sectionName == null || sectionName.length() == 0) {
            return getScreenName();
        } else {
            return sectionName + " - " + getScreenName();
        }
    }

    // ====================================================
    // Deprecated functionality

    @Deprecated
    public void formatTextViewMedium(@IdRes int view) {
        ((TextView) findViewById(view)).setTypeface(FontManager.getInstance().getMediumTypeFace());
    }

    // Convenience method for setting a button's typeface
    @Deprecated
    public void formatPrimaryButton(@IdRes int view) {
        ((Button) findViewById(view)).setTypeface(FontManager.getInstance().getRomanTypeFace());
    }

    /**
     * Binds the listener to the view with that id in the current content layout.
     */
    @Deprecated
    public void addClickListener(@IdRes int view, View.OnClickListener listener) {
        findViewById(view).setOnClickListener(listener);
    }
}
