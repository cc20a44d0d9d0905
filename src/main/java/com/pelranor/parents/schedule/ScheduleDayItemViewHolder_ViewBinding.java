/*
 * Assigns a ScheduleDayItemViewHolder's two TextView fields from views found by id in a source
 * view, and clears them again on unbind.
 */
package com.pelranor.parents.schedule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelranor.parents.R;

public class ScheduleDayItemViewHolder_ViewBinding implements Unbinder {
  private ScheduleDayItemViewHolder target;

  @UiThread
  public ScheduleDayItemViewHolder_ViewBinding(ScheduleDayItemViewHolder target, View source) {
    this.target = target;

    // Each view is required and must be a TextView; if a lookup fails, the quoted field name
    // appears in the error.
    target.dayLabel = Utils.findRequiredViewAsType(source, R.id.day_text, "field 'dayLabel'", TextView.class);
    target.timeLabel = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'timeLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleDayItemViewHolder target = this.target;
    // Unbind works only once: target is nulled below, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dayLabel = null;
    target.timeLabel = null;
  }
}
