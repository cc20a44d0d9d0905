/*
 * Wires the account settings screen's views to its activity. The constructor looks up each
 * required view in the source hierarchy, stores typed references in the activity's fields, and
 * attaches debounced click listeners that forward taps to the activity's handler methods. Every
 * view that gets a listener is also kept in a field of this object so unbind can detach it later.
 * unbind must run once, after binding and before the views are thrown away: it nulls the
 * activity's view fields, removes each listener it added, then lets the parent binding clear its
 * own state. A second unbind call throws IllegalStateException.
 */
package com.pelranor.parents.account;

import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorActivity_ViewBinding;

import de.hdodenhof.circleimageview.CircleImageView;

public class AccountSettingsActivity_ViewBinding extends PelraNorActivity_ViewBinding {
  /**
   * The activity being bound. It is set in the constructor and nulled by unbind, which treats null
   * here as a sign that unbind already ran.
   */
  private AccountSettingsActivity target;

  /**
   * Views that received a click listener in the constructor, kept so unbind can clear each
   * listener. Several of them, such as the full-screen layouts, have no matching field on the
   * activity, so this object is the only holder of their reference.
   */
  private View view2131296275;

  private View view2131296357;

  private View view2131296282;

  private View view2131296880;

  private View view2131296510;

  private View view2131296925;

  private View view2131296801;

  private View view2131296836;

  private View view2131296507;

  @UiThread
  public AccountSettingsActivity_ViewBinding(AccountSettingsActivity target) {
    // Binds against the window's decor view, so ids are searched across the whole activity window.
    // The content view must already be inflated for the required lookups to find their ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountSettingsActivity_ViewBinding(final AccountSettingsActivity target, View source) {
    // The parent binding runs first, so the base activity's own views are bound before this
    // screen's.
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup takes a description string naming the field or method it serves, which
    // is used in the error if the id is missing from the layout.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'titleText'", TextView.class);
    // The account image is both a field and a click target. It is found once, cast to
    // CircleImageView for the field, and the same view then receives the listener.
    view = Utils.findRequiredView(source, R.id.account_image, "field 'accountImage' and method 'onImagePressed'");
    target.accountImage = Utils.castView(view, R.id.account_image, "field 'accountImage'", CircleImageView.class);
    view2131296275 = view;
    // DebouncingOnClickListener drops a click that arrives too soon after another, so a fast
    // double tap calls onImagePressed only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImagePressed();
      }
    });
    target.clickToAddText = Utils.findRequiredViewAsType(source, R.id.click_to_add_text, "field 'clickToAddText'", TextView.class);
    target.accountEmailInput = Utils.findRequiredViewAsType(source, R.id.account_email_input, "field 'accountEmailInput'", EditText.class);
    target.accountPasswordInput = Utils.findRequiredViewAsType(source, R.id.account_password_input, "field 'accountPasswordInput'", EditText.class);
    target.accountNameInput = Utils.findRequiredViewAsType(source, R.id.account_name_input, "field 'accountNameInput'", EditText.class);
    target.planTypeValue = Utils.findRequiredViewAsType(source, R.id.plan_type_value, "field 'planTypeValue'", TextView.class);
    target.planExpirationLayout = Utils.findRequiredViewAsType(source, R.id.plan_expiration_layout, "field 'planExpirationLayout'", RelativeLayout.class);
    target.planExpirationLabel = Utils.findRequiredViewAsType(source, R.id.plan_expiration_text, "field 'planExpirationLabel'", TextView.class);
    target.planExpirationValue = Utils.findRequiredViewAsType(source, R.id.plan_expiration_value, "field 'planExpirationValue'", TextView.class);
    target.planPriceLayout = Utils.findRequiredViewAsType(source, R.id.plan_price_layout, "field 'planPriceLayout'", RelativeLayout.class);
    target.planPrice = Utils.findRequiredViewAsType(source, R.id.plan_price_value, "field 'planPrice'", TextView.class);
    // Same pattern as the account image: the billing row is stored as a RelativeLayout field and
    // also forwards taps to billingDetailsClicked.
    view = Utils.findRequiredView(source, R.id.billing_details_button, "field 'billingDetailsButton' and method 'billingDetailsClicked'");
    target.billingDetailsButton = Utils.castView(view, R.id.billing_details_button, "field 'billingDetailsButton'", RelativeLayout.class);
    view2131296357 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.billingDetailsClicked();
      }
    });
    target.timezoneSpinner = Utils.findRequiredViewAsType(source, R.id.account_timezone_spinner, "field 'timezoneSpinner'", Spinner.class);
    target.daylightSavingsSwitch = Utils.findRequiredViewAsType(source, R.id.account_observe_switch, "field 'daylightSavingsSwitch'", SwitchCompat.class);
    target.notifyTimesUpSwitch = Utils.findRequiredViewAsType(source, R.id.account_time_is_up_switch, "field 'notifyTimesUpSwitch'", SwitchCompat.class);
    target.disablePelranorButtonText = Utils.findRequiredViewAsType(source, R.id.disable_pelranor_button_text, "field 'disablePelranorButtonText'", TextView.class);
    // From here on, views are bound only for their click handlers, so no activity field is
    // assigned. The local view variable is reused, and each view is saved in its own field for
    // unbind.
    view = Utils.findRequiredView(source, R.id.account_settings_layout, "method 'screenPressed'");
    view2131296282 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.screenPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_layout, "method 'screenScrollPressed'");
    view2131296880 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.screenScrollPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.done_button, "method 'doneButtonClicked'");
    view2131296510 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doneButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.terms_service_button, "method 'termsOfServiceClicked'");
    view2131296925 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.termsOfServiceClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_policy_button, "method 'privacyPolicyClicked'");
    view2131296801 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.privacyPolicyClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.remove_kids_app_button, "method 'removePelranorKidsClicked'");
    view2131296836 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removePelranorKidsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.disable_pelranor_button, "method 'disablePelranorClicked'");
    view2131296507 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.disablePelranorClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local before the field is cleared, so the rest of the method can still reach the
    // activity.
    AccountSettingsActivity target = this.target;
    // Clearing the target first makes any later unbind call fail here instead of touching views
    // that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.accountImage = null;
    target.clickToAddText = null;
    target.accountEmailInput = null;
    target.accountPasswordInput = null;
    target.accountNameInput = null;
    target.planTypeValue = null;
    target.planExpirationLayout = null;
    target.planExpirationLabel = null;
    target.planExpirationValue = null;
    target.planPriceLayout = null;
    target.planPrice = null;
    target.billingDetailsButton = null;
    target.timezoneSpinner = null;
    target.daylightSavingsSwitch = null;
    target.notifyTimesUpSwitch = null;
    target.disablePelranorButtonText = null;

    // Listeners are removed explicitly because each one captures the activity through target; the
    // view references are dropped afterwards.
    view2131296275.setOnClickListener(null);
    view2131296275 = null;
    view2131296357.setOnClickListener(null);
    view2131296357 = null;
    view2131296282.setOnClickListener(null);
    view2131296282 = null;
    view2131296880.setOnClickListener(null);
    view2131296880 = null;
    view2131296510.setOnClickListener(null);
    view2131296510 = null;
    view2131296925.setOnClickListener(null);
    view2131296925 = null;
    view2131296801.setOnClickListener(null);
    view2131296801 = null;
    view2131296836.setOnClickListener(null);
    view2131296836 = null;
    view2131296507.setOnClickListener(null);
    view2131296507 = null;

    // The parent is cleared last, the reverse of the constructor, where it was bound first.
    super.unbind();
  }
}
