/*
 * Binds a DashboardWarnServiceOffViewHolder to its inflated views. The constructor stores the
 * description TextView into the holder and gives the email button a click listener that forwards
 * to goToSupportPelraNor(). unbind() reverses both steps, so it runs once after construction, and
 * a second call throws.
 */
package com.pelranor.parents.dashboard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelranor.parents.R;

public class DashboardWarnServiceOffViewHolder_ViewBinding implements Unbinder {
  private DashboardWarnServiceOffViewHolder target;

  private View emailButtonView;

  @UiThread
  public DashboardWarnServiceOffViewHolder_ViewBinding(final DashboardWarnServiceOffViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, quoting the field description, when the id is missing or the
    // view is not a TextView.
    target.descriptionText = Utils.findRequiredViewAsType(source, R.id.description_text, "field 'descriptionText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.email_button, "method 'goToSupportPelraNor'");
    emailButtonView = view;
    // DebouncingOnClickListener ignores a click that follows another before the main thread resets
    // it, so a double tap calls goToSupportPelraNor() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToSupportPelraNor();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DashboardWarnServiceOffViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descriptionText = null;

    // Clearing the listener drops the anonymous class's reference to the holder, so the button no
    // longer keeps the holder reachable.
    emailButtonView.setOnClickListener(null);
    emailButtonView = null;
  }
}
