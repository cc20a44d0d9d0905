/*
 * Connects TimeBankUsageActivity to its layout. The constructor finds the header title, total and
 * limit texts and the table in the source view, which defaults to the window's decor view, and
 * throws if any is absent or of another type. The edit button has no activity field; it gets a
 * debouncing listener that calls editTimeBankPressed and is held in editButtonView. unbind nulls
 * the fields, removes that listener and drops the target, throwing if called again.
 */
package com.pelranor.parents.timebank;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorActivity_ViewBinding;

public class TimeBankUsageActivity_ViewBinding extends PelraNorActivity_ViewBinding {
  private TimeBankUsageActivity target;

  /**
   * Only reference to the edit button, kept so unbind can detach its click listener.
   */
  private View editButtonView;

  @UiThread
  public TimeBankUsageActivity_ViewBinding(TimeBankUsageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TimeBankUsageActivity_ViewBinding(final TimeBankUsageActivity target, View source) {
    super(target, source);

    this.target = target;

    target.titleText = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'titleText'", TextView.class);
    target.totalText = Utils.findRequiredViewAsType(source, R.id.total_text, "field 'totalText'", TextView.class);
    target.limitText = Utils.findRequiredViewAsType(source, R.id.limit_text, "field 'limitText'", TextView.class);
    target.tableView = Utils.findRequiredViewAsType(source, R.id.table_view, "field 'tableView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.edit_button, "method 'editTimeBankPressed'");
    editButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editTimeBankPressed();
      }
    });
  }

  @Override
  public void unbind() {
    TimeBankUsageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.totalText = null;
    target.limitText = null;
    target.tableView = null;

    editButtonView.setOnClickListener(null);
    editButtonView = null;

    super.unbind();
  }
}
