/*
 * Base activity that locks every screen to portrait, wraps the context for Calligraphy fonts, and
 * gives subclasses a shared loading indicator, a single error toast, a feature-locked prompt and
 * analytics logging. Every logEvent overload funnels into the four-argument form. That form stamps
 * the activity, screen and section names onto the event data, then hands it to Events.log under a
 * name built from the section and screen. startActivity and startActivityForResult cancel the
 * current toast and hide the loading indicator, and onStop cancels the toast, so neither lingers
 * over the next screen. The hardware back key, the optional back button and the optional close
 * button all end the activity through onBackPressed or onClosePressed.
 */
package com.pelranor.parents.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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

@SuppressWarnings("unused")
public abstract class PelraNorActivity extends Activity {

    /**
     * Created lazily by startWorking and then reused for the life of the activity; null means the
     * indicator was never shown.
     */
    private ShowLoadingIndicator loadingIndicator;
    /**
     * When non-empty, this replaces the name that getScreenName derives from the class.
     */
    private String explicitScreenName;
    /**
     * Optional prefix for event names; when it is null or empty, events carry only the screen
     * name.
     */
    private String sectionName;
    /**
     * The one toast this activity tracks; each new alert cancels it before replacing it, so at
     * most one alert toast from this activity is showing.
     */
    private StyleableToast toast;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is requested here, so every subclass is portrait without declaring it
        // itself.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Builds the indicator on first use; repeat calls reuse the same dialog instead of stacking
     * new ones.
     */
    public void startWorking() {
        if (this.loadingIndicator == null) {
            this.loadingIndicator = new ShowLoadingIndicator(this);
        }

        this.loadingIndicator.showProgress(this);
    }

    /**
     * Does nothing if startWorking never ran, so the navigation methods can call it
     * unconditionally.
     */
    public void stopWorking() {
        if (this.loadingIndicator == null) {
            return;
        }

        this.loadingIndicator.hideProgress();
    }

    public void hideKeyboard() {
        // With no focused view there is no window token to pass to the input method manager, so
        // nothing is done.
        if (this.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    public void closeAlert() {
        if (this.toast != null) {
            this.toast.cancel();
        }
    }

    public void displayAlert(String message) {
        this.displayAlert(message, Toast.LENGTH_LONG);
    }

    /**
     * Every alert is also logged as an "Error" event with the message in its data, so the event
     * name becomes, for example, "Settings - ProfileSettings - Error".
     */
    public void displayAlert(String message, int duration) {
        if (this.toast != null) {
            this.toast.cancel();
        }
        this.toast = StyleableToast.makeText(this, message, duration, R.style.ErrorToast);
        this.toast.show();
        JSONObject properties = new JSONObject();
        try {
            properties.put("Error Message", message);
        } catch (JSONException e) {
            Timber.e(e);
        }
        this.logEvent("Error", properties);
    }

    public void displayFeatureLocked(String featureName) {
        // Showing a dialog on an activity that is finishing or destroyed fails with a window
        // error, so both the prompt and its view event are skipped.
        if (this.isFinishing() || this.isDestroyed()) {
            return;
        }

        JSONObject properties = new JSONObject();
        try {
            properties.put("Feature", featureName);
        } catch (JSONException ex) {
            Timber.e(ex);
        }
        this.logEvent("Premium Unlock Modal - View", properties);

        // The callback opens the subscribe screen through this class's startActivity, which first
        // closes any alert and hides the loading indicator.
        FeatureLockedDialog dialog = new FeatureLockedDialog(this, featureName, () -> this.startActivity(SubscribeActivity.getActivityIntent(this)));
        dialog.show();
    }

    /**
     * Swaps in the error background and shakes the view for one second; clearTextEditError only
     * restores the normal background, because the shake has already finished.
     */
    public void setTextEditError(View errorView) {
        errorView.setBackground(ContextCompat.getDrawable(this, R.drawable.textedit_background_error));
        YoYo.with(Techniques.Shake)
                .duration(1000)
                .playOn(errorView);

    }

    public void clearTextEditError(View errorView) {
        errorView.setBackground(ContextCompat.getDrawable(this, R.drawable.textedit_background));
    }

    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling here keeps a long toast from staying on screen after the activity is hidden.
        this.closeAlert();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, so returning to the screen from another activity logs "View"
        // again.
        this.logEvent("View");
    }

    @Override
    public void startActivity(Intent intent) {
        // Closing the alert and hiding the indicator before navigating keeps both off the new
        // screen; startActivityForResult does the same.
        this.closeAlert();
        this.stopWorking();
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        this.closeAlert();
        this.stopWorking();
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed to onBackPressed, so the hardware key also gets the
        // toast cancel and the custom exit animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @Optional
    @OnClick(R.id.back_button)
    public void onBackPressed() {
        if (this.toast != null) {
            this.toast.cancel();
        }
        this.finish();
        // The transition is set right after finish so that it replaces the default exit animation.
        this.overridePendingTransition(R.anim.in_right, R.anim.out_right);
    }

    @Optional
    @OnClick(R.id.close_button)
    public void onClosePressed() {
        if (this.toast != null) {
            this.toast.cancel();
        }
        // Unlike onBackPressed, this does not override the exit animation, so the system default
        // transition plays.
        this.finish();
    }

    public void logEvent(String name) {
        this.logEvent(name, null, null, null);
    }

    public void logEvent(String name, Profile profile) {
        this.logEvent(name, profile, null, null);
    }

    public void logEvent(String name, Device device) {
        this.logEvent(name, null, device, null);
    }

    @SuppressWarnings("WeakerAccess")
    public void logEvent(String name, Profile profile, Device device) {
        this.logEvent(name, profile, device, null);
    }

    public void logEvent(String name, JSONObject data) {
        this.logEvent(name, null, null, data);
    }

    public void logEvent(String name, Profile profile, JSONObject data) {
        this.logEvent(name, profile, null, data);
    }

    public void logEvent(String name, Device device, JSONObject data) {
        this.logEvent(name, null, device, data);
    }

    /**
     * Every overload ends here. When the caller passes a JSONObject, it is written into directly
     * and gains the Activity, Screen and Section keys. A JSONException is only logged, and the
     * event is still sent.
     */
    public void logEvent(String name, Profile profile, Device device, JSONObject data) {
        try {
            if (data == null) {
                data = new JSONObject();
            }
            data.put("Activity", this.getClass().getName());
            data.put("Screen", this.getScreenName());
            data.put("Section", this.getSectionName());
        } catch (JSONException e) {
            Timber.e(e);
        }
        // Example: with section "Settings" on ProfileSettingsActivity, logEvent("View") sends
        // "Settings - ProfileSettings - View".
        Events.log(this.getScreenNameWithSection() + " - " + name, this, profile, device, data);
    }

    public String getSectionName() {
        return this.sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getScreenName() {
        // An empty explicit name counts as unset, so setScreenName("") brings back the name
        // derived from the class.
        if (this.explicitScreenName != null && this.explicitScreenName.length() > 0) {
            return this.explicitScreenName;
        }

        String className = this.getClass().getName();
        // Example: com.pelranor.parents.ui.ProfileSettingsActivity gives "ProfileSettings". replace
        // drops every "Activity" in the name.
        className = className.substring(className.lastIndexOf(".") + 1);
        return className.replace("Activity", "");
    }

    public void setScreenName(String screenName) {
        this.explicitScreenName = screenName;
    }

    public String getScreenNameWithSection() {
        // With no section, the result is just the screen name, with no leading separator.
        if (this.sectionName == null || this.sectionName.length() == 0) {
            return this.getScreenName();
        }

        return this.sectionName + " - " + this.getScreenName();
    }

    /**
     * Each of these formatters looks the view up by id and casts it; a missing id or a view of
     * another type fails at the call.
     */
    @Deprecated
    public void formatTextViewMedium(@IdRes int id) {
        TextView textView = this.findViewById(id);
        textView.setTypeface(FontManager.getInstance().getMediumTypeFace());
    }

    @Deprecated
    public void formatTextViewRoman(@IdRes int id) {
        TextView textView = this.findViewById(id);
        textView.setTypeface(FontManager.getInstance().getRomanTypeFace());
    }

    @Deprecated
    public void formatTextViewBook(@IdRes int id) {
        TextView textView = this.findViewById(id);
        textView.setTypeface(FontManager.getInstance().getBookTypeFace());
    }

    @Deprecated
    public void formatTextViewHeavy(@IdRes int id) {
        TextView textView = this.findViewById(id);
        textView.setTypeface(FontManager.getInstance().getHeavyTypeFace());
    }

    @Deprecated
    public void formatEditTextBook(@IdRes int id) {
        EditText editText = this.findViewById(id);
        editText.setTypeface(FontManager.getInstance().getBookTypeFace());
    }

    @Deprecated
    public void formatPrimaryButton(@IdRes int id) {
        Button button = this.findViewById(id);
        button.setTypeface(FontManager.getInstance().getRomanTypeFace());
    }

    @Deprecated
    public void formatSecondaryButton(@IdRes int id) {
        Button button = this.findViewById(id);
        button.setTypeface(FontManager.getInstance().getBookTypeFace());
        // The underline flag is OR-ed in, so the button's existing paint flags are kept.
        button.setPaintFlags(button.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    @Deprecated
    public void addClickListener(@IdRes int id, View.OnClickListener clickListener) {
        this.findViewById(id).setOnClickListener(clickListener);
    }
}
