/*
 * Binds the section header's name view from the row layout and clears it on unbind. The lookup
 * throws if the view is missing, and a second unbind throws IllegalStateException.
 */
package com.pelranor.parents.dashboard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelranor.parents.R;

public class DashboardSectionHeaderViewHolder_ViewBinding implements Unbinder {
  private DashboardSectionHeaderViewHolder target;

  @UiThread
  public DashboardSectionHeaderViewHolder_ViewBinding(DashboardSectionHeaderViewHolder target,
      View source) {
    this.target = target;

    target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is nulled first, so a repeated unbind fails fast.
    DashboardSectionHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameView = null;
  }
}
