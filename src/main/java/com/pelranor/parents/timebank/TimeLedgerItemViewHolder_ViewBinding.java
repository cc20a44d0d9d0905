/*
 * Binds a ledger row holder's four view fields to the views with matching ids inside its row, and
 * clears them again on unbind. Each lookup must find a view of the declared type. The description
 * string names the field in the error raised when a lookup fails.
 */
package com.pelranor.parents.timebank;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelranor.parents.R;

public class TimeLedgerItemViewHolder_ViewBinding implements Unbinder {
  private TimeLedgerItemViewHolder target;

  @UiThread
  public TimeLedgerItemViewHolder_ViewBinding(TimeLedgerItemViewHolder target, View source) {
    this.target = target;

    target.symbolView = Utils.findRequiredViewAsType(source, R.id.symbol_view, "field 'symbolView'", ImageView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.valueText = Utils.findRequiredViewAsType(source, R.id.value_text, "field 'valueText'", TextView.class);
    target.timeText = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'timeText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimeLedgerItemViewHolder target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared first, so the binding holds no reference to the holder afterwards.
    this.target = null;

    target.symbolView = null;
    target.titleText = null;
    target.valueText = null;
    target.timeText = null;
  }
}
