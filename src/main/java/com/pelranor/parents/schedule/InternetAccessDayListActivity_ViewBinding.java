/*
 * Binds InternetAccessDayListActivity's dayList and title fields to their views by id, with no
 * click handlers, and clears both in unbind.
 */
package com.pelranor.parents.schedule;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorAppCompatActivity_ViewBinding;

public class InternetAccessDayListActivity_ViewBinding extends PelraNorAppCompatActivity_ViewBinding {
  private InternetAccessDayListActivity target;

  @UiThread
  public InternetAccessDayListActivity_ViewBinding(
      InternetAccessDayListActivity target) {
    // Uses the window's decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InternetAccessDayListActivity_ViewBinding(InternetAccessDayListActivity target,
      View source) {
    super(target, source);

    this.target = target;

    // Throws if either view is missing or has the wrong type.
    target.dayList = Utils.findRequiredViewAsType(source, R.id.day_list, "field 'dayList'", RecyclerView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    InternetAccessDayListActivity target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dayList = null;
    target.title = null;

    super.unbind();
  }
}
