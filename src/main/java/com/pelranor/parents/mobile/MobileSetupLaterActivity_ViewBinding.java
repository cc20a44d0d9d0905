/*
 * Binds MobileSetupLaterActivity's title and description views and routes taps on the continue
 * button to continuePressed, with unbind clearing them again.
 */
package com.pelranor.parents.mobile;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorActivity_ViewBinding;

public class MobileSetupLaterActivity_ViewBinding extends PelraNorActivity_ViewBinding {
  private MobileSetupLaterActivity target;

  private View continueButtonView;

  @UiThread
  public MobileSetupLaterActivity_ViewBinding(MobileSetupLaterActivity target) {
    // Looks up views under the activity's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MobileSetupLaterActivity_ViewBinding(final MobileSetupLaterActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.descriptionText = Utils.findRequiredViewAsType(source, R.id.description_text, "field 'descriptionText'", TextView.class);
    // The continue button is found only to attach the click handler; it is not stored on the
    // activity.
    view = Utils.findRequiredView(source, R.id.continue_button, "method 'continuePressed'");
    continueButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.continuePressed();
      }
    });
  }

  @Override
  public void unbind() {
    MobileSetupLaterActivity target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.descriptionText = null;

    continueButtonView.setOnClickListener(null);
    continueButtonView = null;

    // Parent-bound views are released after this class's fields and listener.
    super.unbind();
  }
}
