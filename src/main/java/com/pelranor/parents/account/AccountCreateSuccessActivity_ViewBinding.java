/*
 * Wires the continue button's clicks to continuePressed through a debouncing listener, and keeps
 * the button so unbind can detach it.
 */
package com.pelranor.parents.account;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorActivity_ViewBinding;

public class AccountCreateSuccessActivity_ViewBinding extends PelraNorActivity_ViewBinding {
  private AccountCreateSuccessActivity target;

  /**
   * The bound continue button, held only so unbind can remove its click listener.
   */
  private View view2131296436;

  @UiThread
  public AccountCreateSuccessActivity_ViewBinding(AccountCreateSuccessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountCreateSuccessActivity_ViewBinding(final AccountCreateSuccessActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.continue_button, "method 'continuePressed'");
    view2131296436 = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not open profile
    // creation twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.continuePressed();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because the target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listener drops the anonymous class's hold on the activity.
    view2131296436.setOnClickListener(null);
    view2131296436 = null;

    super.unbind();
  }
}
