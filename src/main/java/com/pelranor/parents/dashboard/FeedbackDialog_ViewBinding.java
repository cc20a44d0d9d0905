/*
 * Binds a FeedbackDialog's email and close buttons to emailPressed() and noFeedbackPressed()
 * through debouncing click listeners. Each button is kept so unbind() can detach its listener
 * later. The one-argument constructor searches the dialog window's decor view, so both buttons
 * must already be in that hierarchy or findRequiredView throws.
 */
package com.pelranor.parents.dashboard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelranor.parents.R;

public class FeedbackDialog_ViewBinding implements Unbinder {
  private FeedbackDialog target;

  private View emailButtonView;

  private View closeButtonView;

  @UiThread
  public FeedbackDialog_ViewBinding(FeedbackDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackDialog_ViewBinding(final FeedbackDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.email_button, "method 'emailPressed'");
    emailButtonView = view;
    // Debouncing drops a second click that lands before the reset, so a quick double tap cannot
    // open two choosers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.emailPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_button, "method 'noFeedbackPressed'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.noFeedbackPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A null target marks a finished unbind, so a second call throws instead of touching fields
    // that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    emailButtonView.setOnClickListener(null);
    emailButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
