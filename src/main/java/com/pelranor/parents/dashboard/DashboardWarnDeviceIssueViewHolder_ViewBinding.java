/*
 * Binds the warning's description view from the row layout and clears it on unbind. A missing view
 * makes the lookup throw, and a second unbind throws IllegalStateException.
 */
package com.pelranor.parents.dashboard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelranor.parents.R;

public class DashboardWarnDeviceIssueViewHolder_ViewBinding implements Unbinder {
  private DashboardWarnDeviceIssueViewHolder target;

  @UiThread
  public DashboardWarnDeviceIssueViewHolder_ViewBinding(
      DashboardWarnDeviceIssueViewHolder target, View source) {
    this.target = target;

    target.descriptionText = Utils.findRequiredViewAsType(source, R.id.description_text, "field 'descriptionText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling the target first makes a repeated unbind throw instead of clearing the field twice.
    DashboardWarnDeviceIssueViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descriptionText = null;
  }
}
