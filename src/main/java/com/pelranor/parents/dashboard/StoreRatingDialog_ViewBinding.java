/*
 * Wires a StoreRatingDialog's store and close buttons to storePressed() and laterPressed() with
 * debouncing click listeners, and keeps both views so unbind() can detach them. The one-argument
 * form searches the dialog window's decor view, as the other dialog bindings do.
 */
package com.pelranor.parents.dashboard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelranor.parents.R;

public class StoreRatingDialog_ViewBinding implements Unbinder {
  private StoreRatingDialog target;

  private View storeButtonView;

  private View closeButtonView;

  @UiThread
  public StoreRatingDialog_ViewBinding(StoreRatingDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StoreRatingDialog_ViewBinding(final StoreRatingDialog target, View source) {
    this.target = target;

    View view;
    // If the layout lacks the id, findRequiredView throws naming storePressed, so a missing button
    // fails at bind time rather than silently doing nothing.
    view = Utils.findRequiredView(source, R.id.store_button, "method 'storePressed'");
    storeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.storePressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_button, "method 'laterPressed'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.laterPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The dialog has no bound view fields to clear, so only the listeners are released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    storeButtonView.setOnClickListener(null);
    storeButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
