/*
 * Routes taps on the continue button of a PasswordResetSuccessActivity to its continuePressed
 * method. No fields are set on the activity; unbind removes the one listener.
 */
package com.pelranor.parents.account;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorActivity_ViewBinding;

public class PasswordResetSuccessActivity_ViewBinding extends PelraNorActivity_ViewBinding {
  private PasswordResetSuccessActivity target;

  private View continueButtonView;

  @UiThread
  public PasswordResetSuccessActivity_ViewBinding(PasswordResetSuccessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Throws, naming continuePressed, if the layout has no continue_button, so a missing button
   * fails at construction.
   */
  @UiThread
  public PasswordResetSuccessActivity_ViewBinding(final PasswordResetSuccessActivity target, View source) {
    super(target, source);

    this.target = target;

    continueButtonView = Utils.findRequiredView(source, R.id.continue_button, "method 'continuePressed'");
    continueButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.continuePressed();
      }
    });
  }

  /**
   * Throws on a second call. The listener is removed before the parent binding tears down its
   * part.
   */
  @Override
  public void unbind() {
    PasswordResetSuccessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    continueButtonView.setOnClickListener(null);
    continueButtonView = null;

    super.unbind();
  }
}
