/*
 * Connects the day-list screen's fields to their views by id and routes taps on the done button to
 * showEntertainmentFinishedView. The constructor fills the title, list and button fields and
 * installs the click listener. unbind reverses this by nulling the fields and the listener before
 * the superclass clears its own bindings.
 */
package com.pelranor.parents.schedule;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorAppCompatActivity_ViewBinding;

public class EntertainmentDayListActivity_ViewBinding extends PelraNorAppCompatActivity_ViewBinding {
  private EntertainmentDayListActivity target;

  private View doneButtonView;

  @UiThread
  public EntertainmentDayListActivity_ViewBinding(EntertainmentDayListActivity target) {
    // When no source view is given, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EntertainmentDayListActivity_ViewBinding(final EntertainmentDayListActivity target,
      View source) {
    super(target, source);

    this.target = target;

    target.dayList = Utils.findRequiredViewAsType(source, R.id.day_list, "field 'dayList'", RecyclerView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'title'", TextView.class);
    // One lookup serves both the doneButton field and the click binding. The view is kept so that
    // unbind can remove its listener later.
    View view = Utils.findRequiredView(source, R.id.done_button, "field 'doneButton' and method 'showEntertainmentFinishedView'");
    target.doneButton = Utils.castView(view, R.id.done_button, "field 'doneButton'", Button.class);
    doneButtonView = view;
    // The debouncing listener ignores further taps while one is being handled, so a quick double
    // tap opens the finished screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showEntertainmentFinishedView();
      }
    });
  }

  @Override
  public void unbind() {
    EntertainmentDayListActivity target = this.target;
    // A second call to unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dayList = null;
    target.title = null;
    target.doneButton = null;

    doneButtonView.setOnClickListener(null);
    doneButtonView = null;

    super.unbind();
  }
}
