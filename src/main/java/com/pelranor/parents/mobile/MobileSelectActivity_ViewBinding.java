/*
 * Wires the device-choice screen's views into MobileSelectActivity using ButterKnife helpers. The
 * two-argument constructor looks up each required view under the source view, stores it in the
 * activity's fields and attaches click handlers that call the matching select or continue method.
 * unbind reverses this: it clears every activity field and click listener, then lets the parent
 * binding release its own views.
 */
package com.pelranor.parents.mobile;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorActivity_ViewBinding;

public class MobileSelectActivity_ViewBinding extends PelraNorActivity_ViewBinding {
  /**
   * Activity whose fields are filled; set to null by unbind, and that null is how a second unbind
   * call is detected.
   */
  private MobileSelectActivity target;

  /**
   * Clickable views are also kept here, apart from the activity's fields, so unbind can detach
   * their listeners after the activity fields are already null.
   */
  private View androidPhoneButtonView;
  private View androidTabletButtonView;
  private View iphoneButtonView;
  private View ipadButtonView;
  private View ipodButtonView;
  private View kindleButtonView;
  private View continueButtonView;

  /**
   * Binds against the activity's whole window, so every id below must be somewhere in the decor
   * view's hierarchy.
   */
  @UiThread
  public MobileSelectActivity_ViewBinding(MobileSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MobileSelectActivity_ViewBinding(final MobileSelectActivity target, View source) {
    // The parent binding runs first, so views it binds are set before this class's own lookups.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, naming the field and method in the message, so
    // a layout missing any of these buttons fails at bind time rather than later on click.
    view = Utils.findRequiredView(source, R.id.android_phone_button, "field 'androidPhoneButton' and method 'selectAndroidPhone'");
    // castView throws if the view found is not a RelativeLayout, so the layout element must keep
    // that type for the field to bind.
    target.androidPhoneButton = Utils.castView(view, R.id.android_phone_button, "field 'androidPhoneButton'", RelativeLayout.class);
    androidPhoneButtonView = view;
    // The debouncing listener drops clicks that arrive while an earlier debounced click is still
    // pending, so rapid taps across these buttons run one handler at a time.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectAndroidPhone();
      }
    });
    view = Utils.findRequiredView(source, R.id.android_tablet_button, "field 'androidTabletButton' and method 'selectAndroidTablet'");
    target.androidTabletButton = Utils.castView(view, R.id.android_tablet_button, "field 'androidTabletButton'", RelativeLayout.class);
    androidTabletButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectAndroidTablet();
      }
    });
    view = Utils.findRequiredView(source, R.id.iphone_button, "field 'iphoneButton' and method 'selectiPhone'");
    target.iphoneButton = Utils.castView(view, R.id.iphone_button, "field 'iphoneButton'", RelativeLayout.class);
    iphoneButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectiPhone();
      }
    });
    view = Utils.findRequiredView(source, R.id.ipad_button, "field 'ipadButton' and method 'selectiPad'");
    target.ipadButton = Utils.castView(view, R.id.ipad_button, "field 'ipadButton'", RelativeLayout.class);
    ipadButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectiPad();
      }
    });
    view = Utils.findRequiredView(source, R.id.ipod_button, "field 'ipodButton' and method 'selectiPod'");
    target.ipodButton = Utils.castView(view, R.id.ipod_button, "field 'ipodButton'", RelativeLayout.class);
    ipodButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectiPod();
      }
    });
    view = Utils.findRequiredView(source, R.id.kindle_button, "field 'kindleButton' and method 'selectKindle'");
    target.kindleButton = Utils.castView(view, R.id.kindle_button, "field 'kindleButton'", RelativeLayout.class);
    kindleButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectKindle();
      }
    });
    // Text, image and brand-image views are bound by type only and get no click handler, so they
    // need no saved View reference for unbind.
    target.androidPhoneText = Utils.findRequiredViewAsType(source, R.id.android_phone_text, "field 'androidPhoneText'", TextView.class);
    target.androidTabletText = Utils.findRequiredViewAsType(source, R.id.android_tablet_text, "field 'androidTabletText'", TextView.class);
    target.iphoneText = Utils.findRequiredViewAsType(source, R.id.iphone_text, "field 'iphoneText'", TextView.class);
    target.ipadText = Utils.findRequiredViewAsType(source, R.id.ipad_text, "field 'ipadText'", TextView.class);
    target.ipodText = Utils.findRequiredViewAsType(source, R.id.ipod_text, "field 'ipodText'", TextView.class);
    target.kindleText = Utils.findRequiredViewAsType(source, R.id.kindle_text, "field 'kindleText'", TextView.class);
    target.androidPhoneImage = Utils.findRequiredViewAsType(source, R.id.android_phone_image, "field 'androidPhoneImage'", ImageView.class);
    target.androidTabletImage = Utils.findRequiredViewAsType(source, R.id.android_tablet_image, "field 'androidTabletImage'", ImageView.class);
    target.iphoneImage = Utils.findRequiredViewAsType(source, R.id.iphone_image, "field 'iphoneImage'", ImageView.class);
    target.ipadImage = Utils.findRequiredViewAsType(source, R.id.ipad_image, "field 'ipadImage'", ImageView.class);
    target.ipodImage = Utils.findRequiredViewAsType(source, R.id.ipod_image, "field 'ipodImage'", ImageView.class);
    target.kindleImage = Utils.findRequiredViewAsType(source, R.id.kindle_image, "field 'kindleImage'", ImageView.class);
    target.androidPhoneBrandImage = Utils.findRequiredViewAsType(source, R.id.android_phone_brand_image, "field 'androidPhoneBrandImage'", ImageView.class);
    target.androidTabletBrandImage = Utils.findRequiredViewAsType(source, R.id.android_tablet_brand_image, "field 'androidTabletBrandImage'", ImageView.class);
    target.iphoneBrandImage = Utils.findRequiredViewAsType(source, R.id.iphone_brand_image, "field 'iphoneBrandImage'", ImageView.class);
    target.ipadBrandImage = Utils.findRequiredViewAsType(source, R.id.ipad_brand_image, "field 'ipadBrandImage'", ImageView.class);
    target.ipodBrandImage = Utils.findRequiredViewAsType(source, R.id.ipod_brand_image, "field 'ipodBrandImage'", ImageView.class);
    target.kindleBrandImage = Utils.findRequiredViewAsType(source, R.id.kindle_brand_image, "field 'kindleBrandImage'", ImageView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    // The continue button must be a Button, not a RelativeLayout like the device buttons, or
    // castView throws.
    view = Utils.findRequiredView(source, R.id.continue_button, "field 'continueButton' and method 'continueButtonTapped'");
    target.continueButton = Utils.castView(view, R.id.continue_button, "field 'continueButton'", Button.class);
    continueButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.continueButtonTapped();
      }
    });
  }

  /**
   * Must be called at most once per binding and only after the constructor finished, since it
   * dereferences every saved View.
   */
  @Override
  public void unbind() {
    MobileSelectActivity target = this.target;
    // A second call finds target already null and throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets so the binding no longer holds the activity even if a later
    // step throws.
    this.target = null;

    target.androidPhoneButton = null;
    target.androidTabletButton = null;
    target.iphoneButton = null;
    target.ipadButton = null;
    target.ipodButton = null;
    target.kindleButton = null;
    target.androidPhoneText = null;
    target.androidTabletText = null;
    target.iphoneText = null;
    target.ipadText = null;
    target.ipodText = null;
    target.kindleText = null;
    target.androidPhoneImage = null;
    target.androidTabletImage = null;
    target.iphoneImage = null;
    target.ipadImage = null;
    target.ipodImage = null;
    target.kindleImage = null;
    target.androidPhoneBrandImage = null;
    target.androidTabletBrandImage = null;
    target.iphoneBrandImage = null;
    target.ipadBrandImage = null;
    target.ipodBrandImage = null;
    target.kindleBrandImage = null;
    target.titleText = null;
    target.continueButton = null;

    // Detaching listeners stops the anonymous handlers, which capture the activity, from keeping
    // it reachable through the views.
    androidPhoneButtonView.setOnClickListener(null);
    androidPhoneButtonView = null;
    androidTabletButtonView.setOnClickListener(null);
    androidTabletButtonView = null;
    iphoneButtonView.setOnClickListener(null);
    iphoneButtonView = null;
    ipadButtonView.setOnClickListener(null);
    ipadButtonView = null;
    ipodButtonView.setOnClickListener(null);
    ipodButtonView = null;
    kindleButtonView.setOnClickListener(null);
    kindleButtonView = null;
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;

    // The parent's views are released last, after this class's own fields and listeners.
    super.unbind();
  }
}
