/*
 * Connects EntertainmentWeekendSetupActivity's bound fields and click handlers to views in its
 * layout, and undoes that in unbind. The constructor looks up each required view by id, keeps the
 * two button views so their listeners can be removed later, and sends clicks through debouncing
 * listeners to doneButtonTapped and setPerDayTapped.
 */
package com.pelranor.parents.schedule;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorActivity_ViewBinding;

public class EntertainmentWeekendSetupActivity_ViewBinding extends PelraNorActivity_ViewBinding {
  private EntertainmentWeekendSetupActivity target;

  private View view2131296510;

  private View view2131296878;

  @UiThread
  public EntertainmentWeekendSetupActivity_ViewBinding(
      EntertainmentWeekendSetupActivity target) {
    // Uses the window's decor view as the root for every view lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EntertainmentWeekendSetupActivity_ViewBinding(
      final EntertainmentWeekendSetupActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the string
    // names the field in that error.
    target.weekEndSeekBar = Utils.findRequiredViewAsType(source, R.id.entertainment_time_weekend_seekbar, "field 'weekEndSeekBar'", EntertainmentTimeSeekbar.class);
    target.weekEndTimeControl = Utils.findRequiredViewAsType(source, R.id.weekend_time_custom_control, "field 'weekEndTimeControl'", EntertainmentTimeLabel.class);
    view = Utils.findRequiredView(source, R.id.done_button, "method 'doneButtonTapped'");
    view2131296510 = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not start two saves.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doneButtonTapped();
      }
    });
    view = Utils.findRequiredView(source, R.id.set_per_day_button, "method 'setPerDayTapped'");
    view2131296878 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setPerDayTapped();
      }
    });
  }

  @Override
  public void unbind() {
    EntertainmentWeekendSetupActivity target = this.target;
    // A second unbind call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.weekEndSeekBar = null;
    target.weekEndTimeControl = null;

    // Removing the listeners stops the buttons from keeping a reference to the activity.
    view2131296510.setOnClickListener(null);
    view2131296510 = null;
    view2131296878.setOnClickListener(null);
    view2131296878 = null;

    super.unbind();
  }
}
