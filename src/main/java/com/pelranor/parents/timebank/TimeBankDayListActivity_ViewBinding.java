/*
 * Connects TimeBankDayListActivity to its layout. The constructor finds the day list and header
 * title in the source view, which defaults to the window's decor view, and assigns them to the
 * activity's fields; it throws if either view is missing or has the wrong type. unbind clears both
 * fields and drops the target, so a second call throws.
 */
package com.pelranor.parents.timebank;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorAppCompatActivity_ViewBinding;

public class TimeBankDayListActivity_ViewBinding extends PelraNorAppCompatActivity_ViewBinding {
  private TimeBankDayListActivity target;

  @UiThread
  public TimeBankDayListActivity_ViewBinding(TimeBankDayListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TimeBankDayListActivity_ViewBinding(TimeBankDayListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.dayList = Utils.findRequiredViewAsType(source, R.id.day_list, "field 'dayList'", RecyclerView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    TimeBankDayListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dayList = null;
    target.title = null;

    super.unbind();
  }
}
