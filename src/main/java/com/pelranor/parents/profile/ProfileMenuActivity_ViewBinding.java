/*
 * Connects ProfileMenuActivity's annotated fields and click methods to the views of its window.
 * The constructor runs the base binding first, then looks up each view by id and casts it to its
 * field's type. For clickable views it installs a DebouncingOnClickListener that calls the
 * matching activity method and keeps the view. unbind reverses this once: it clears the fields,
 * removes the listeners and calls the base unbind last.
 */
package com.pelranor.parents.profile;

import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.EntertainmentClockView;
import com.pelranor.parents.ui.PelraNorActivity_ViewBinding;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileMenuActivity_ViewBinding extends PelraNorActivity_ViewBinding {
  /**
   * Held until unbind; a null value marks the binding as already cleared.
   */
  private ProfileMenuActivity target;

  /**
   * Each of these ten fields keeps one view that received a click listener, so unbind can detach
   * it; this one holds the profile image.
   */
  private View view2131296824;

  private View view2131296940;

  private View view2131296391;

  private View view2131296654;

  private View view2131296881;

  private View view2131296365;

  private View view2131296624;

  /**
   * Holds the usage report row, which has a handler but no field in the activity.
   */
  private View view2131296998;

  private View view2131296540;

  private View view2131296627;

  @UiThread
  public ProfileMenuActivity_ViewBinding(ProfileMenuActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must be set
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileMenuActivity_ViewBinding(final ProfileMenuActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A required lookup fails with the quoted description if the id is missing or the view has
    // another type, so the layout and field types must agree.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'titleText'", TextView.class);
    // A view with both a field and a handler is found once and then cast, so one lookup serves
    // both; the description names both for the error message.
    view = Utils.findRequiredView(source, R.id.profile_image, "field 'profileImage' and method 'editButtonPressed'");
    target.profileImage = Utils.castView(view, R.id.profile_image, "field 'profileImage'", CircleImageView.class);
    view2131296824 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap starts one activity,
    // not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editButtonPressed();
      }
    });
    target.entertainmentClockView = Utils.findRequiredViewAsType(source, R.id.entertainment_clock_view, "field 'entertainmentClockView'", EntertainmentClockView.class);
    view = Utils.findRequiredView(source, R.id.time_bank, "field 'timeBankLayout' and method 'timeBankPressed'");
    target.timeBankLayout = Utils.castView(view, R.id.time_bank, "field 'timeBankLayout'", LinearLayout.class);
    view2131296940 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.timeBankPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.chores_for_time, "field 'choresForTimeLayout' and method 'choresPressed'");
    target.choresForTimeLayout = Utils.castView(view, R.id.chores_for_time, "field 'choresForTimeLayout'", LinearLayout.class);
    view2131296391 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.choresPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.kid_devices, "field 'kidDeviceLayout' and method 'kidDevicesPressed'");
    target.kidDeviceLayout = Utils.castView(view, R.id.kid_devices, "field 'kidDeviceLayout'", LinearLayout.class);
    view2131296654 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.kidDevicesPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.shared_devices, "field 'sharedDeviceLayout' and method 'sharedDevicesPressed'");
    target.sharedDeviceLayout = Utils.castView(view, R.id.shared_devices, "field 'sharedDeviceLayout'", LinearLayout.class);
    view2131296881 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sharedDevicesPressed();
      }
    });
    target.premiumEntertainmentLayout = Utils.findRequiredViewAsType(source, R.id.entertainment_premium, "field 'premiumEntertainmentLayout'", LinearLayout.class);
    target.premiumInternetLayout = Utils.findRequiredViewAsType(source, R.id.internet_premium, "field 'premiumInternetLayout'", LinearLayout.class);
    target.premiumTimebankLayout = Utils.findRequiredViewAsType(source, R.id.timebank_premium, "field 'premiumTimebankLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.block_adult_premium_overlay, "field 'blockAdultPremiumOverlay' and method 'blockAdultPremiumOverlayPressed'");
    target.blockAdultPremiumOverlay = Utils.castView(view, R.id.block_adult_premium_overlay, "field 'blockAdultPremiumOverlay'", RelativeLayout.class);
    view2131296365 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.blockAdultPremiumOverlayPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.internet_access_premium_overlay, "field 'internetAccessPremiumOverlay' and method 'internetAccessPremiumOverlayPressed'");
    target.internetAccessPremiumOverlay = Utils.castView(view, R.id.internet_access_premium_overlay, "field 'internetAccessPremiumOverlay'", RelativeLayout.class);
    view2131296624 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.internetAccessPremiumOverlayPressed();
      }
    });
    // These views are fields only; the two switches get their listeners from the activity's
    // loadProfile, not here.
    target.kidDeviceText = Utils.findRequiredViewAsType(source, R.id.kid_devices_text, "field 'kidDeviceText'", TextView.class);
    target.blockAdultContentText = Utils.findRequiredViewAsType(source, R.id.block_adult_content_text, "field 'blockAdultContentText'", TextView.class);
    target.blockAdultContentSwitch = Utils.findRequiredViewAsType(source, R.id.block_adult_content_switch, "field 'blockAdultContentSwitch'", SwitchCompat.class);
    target.internetAccessText = Utils.findRequiredViewAsType(source, R.id.internet_access_text, "field 'internetAccessText'", TextView.class);
    target.internetAccessSwitch = Utils.findRequiredViewAsType(source, R.id.internet_access_switch, "field 'internetAccessSwitch'", SwitchCompat.class);
    // These rows are bound only to a method, so no activity field is set, but the view is still
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.usage_report, "method 'usageReportPressed'");
    view2131296998 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.usageReportPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.entertainment_time_limit, "method 'entertainmentTimePressed'");
    view2131296540 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.entertainmentTimePressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.internet_access_time, "method 'internetAccessTimePressed'");
    view2131296627 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.internetAccessTimePressed();
      }
    });
  }

  @Override
  public void unbind() {
    ProfileMenuActivity target = this.target;
    // A second unbind throws instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the teardown, so any later call hits the check above.
    this.target = null;

    // Nulling the fields drops the activity's references to the views; setImage's null check
    // relies on this.
    target.titleText = null;
    target.profileImage = null;
    target.entertainmentClockView = null;
    target.timeBankLayout = null;
    target.choresForTimeLayout = null;
    target.kidDeviceLayout = null;
    target.sharedDeviceLayout = null;
    target.premiumEntertainmentLayout = null;
    target.premiumInternetLayout = null;
    target.premiumTimebankLayout = null;
    target.blockAdultPremiumOverlay = null;
    target.internetAccessPremiumOverlay = null;
    target.kidDeviceText = null;
    target.blockAdultContentText = null;
    target.blockAdultContentSwitch = null;
    target.internetAccessText = null;
    target.internetAccessSwitch = null;

    // Each listener is detached before its stored view is released, so a late click cannot reach
    // the activity.
    view2131296824.setOnClickListener(null);
    view2131296824 = null;
    view2131296940.setOnClickListener(null);
    view2131296940 = null;
    view2131296391.setOnClickListener(null);
    view2131296391 = null;
    view2131296654.setOnClickListener(null);
    view2131296654 = null;
    view2131296881.setOnClickListener(null);
    view2131296881 = null;
    view2131296365.setOnClickListener(null);
    view2131296365 = null;
    view2131296624.setOnClickListener(null);
    view2131296624 = null;
    view2131296998.setOnClickListener(null);
    view2131296998 = null;
    view2131296540.setOnClickListener(null);
    view2131296540 = null;
    view2131296627.setOnClickListener(null);
    view2131296627 = null;

    // The base unbind runs last, the reverse of the constructor, where the base binding ran first.
    super.unbind();
  }
}
