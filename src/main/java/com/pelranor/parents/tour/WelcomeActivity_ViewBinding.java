/*
 * Binds the welcome screen. It finds the referral text view and attaches click listeners to the
 * continue and log in buttons, which call continuePressed and loginPressed. The buttons are held
 * in fields so unbind can detach the listeners. The parent binding is set up first and released
 * last.
 */
package com.pelranor.parents.tour;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorActivity_ViewBinding;

public class WelcomeActivity_ViewBinding extends PelraNorActivity_ViewBinding {
  private WelcomeActivity target;

  private View view2131296436;

  private View view2131296678;

  @UiThread
  public WelcomeActivity_ViewBinding(WelcomeActivity target) {
    // With no source view given, the views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.referText = Utils.findRequiredViewAsType(source, R.id.refer_text, "field 'referText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.continue_button, "method 'continuePressed'");
    view2131296436 = view;
    // The debouncing listener drops a click that arrives right after another, so a double tap
    // opens only one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.continuePressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.log_in_button, "method 'loginPressed'");
    view2131296678 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginPressed();
      }
    });
  }

  @Override
  public void unbind() {
    WelcomeActivity target = this.target;
    // Unbinding twice throws, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.referText = null;

    view2131296436.setOnClickListener(null);
    view2131296436 = null;
    view2131296678.setOnClickListener(null);
    view2131296678 = null;

    super.unbind();
  }
}
