/*
 * Attaches the continue button's click to SubscriptionSuccessActivity.continuePressed and detaches
 * it on unbind; unlike the offer screen's binding, it sets no view fields on the activity, so
 * unbind has only the listener to clear.
 */
package com.pelranor.parents.subscription;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorActivity_ViewBinding;

public class SubscriptionSuccessActivity_ViewBinding extends PelraNorActivity_ViewBinding {
  private SubscriptionSuccessActivity target;

  /**
   * Held only so unbind can remove the continue button's listener.
   */
  private View view2131296436;

  @UiThread
  public SubscriptionSuccessActivity_ViewBinding(SubscriptionSuccessActivity target) {
    // Uses the window's decor view as the root for the lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SubscriptionSuccessActivity_ViewBinding(final SubscriptionSuccessActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws if the layout has no continue button, so a missing id fails at bind time.
    view = Utils.findRequiredView(source, R.id.continue_button, "method 'continuePressed'");
    view2131296436 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.continuePressed();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws; the target is cleared before the listener is removed and the
    // superclass unbinds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296436.setOnClickListener(null);
    view2131296436 = null;

    super.unbind();
  }
}
