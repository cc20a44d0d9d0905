/*
 * Connects TimeBankDaySetupActivity to its layout. The constructor finds the seekbar, limit label,
 * title texts, day image and apply button in the source view and casts each to its field type,
 * throwing if any is absent. The apply and done buttons get debouncing click listeners that call
 * applyAllButtonTapped and doneButtonTapped. unbind nulls the fields, removes both listeners and
 * drops the target, so a second call throws.
 */
package com.pelranor.parents.timebank;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorActivity_ViewBinding;

public class TimeBankDaySetupActivity_ViewBinding extends PelraNorActivity_ViewBinding {
  private TimeBankDaySetupActivity target;

  /**
   * Held so unbind can remove the listeners; the done button has no field in the activity, so
   * doneButtonView is its only reference.
   */
  private View applyButtonView;
  private View doneButtonView;

  @UiThread
  public TimeBankDaySetupActivity_ViewBinding(TimeBankDaySetupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TimeBankDaySetupActivity_ViewBinding(final TimeBankDaySetupActivity target, View source) {
    super(target, source);

    this.target = target;

    target.timeBankSeekbar = Utils.findRequiredViewAsType(source, R.id.timebank_daily_seekbar, "field 'timeBankSeekbar'", TimeBankSeekbar.class);
    target.dailyTimeControl = Utils.findRequiredViewAsType(source, R.id.timebank_daily_custom_control, "field 'dailyTimeControl'", TimeBankLimitLabel.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.timebank_day_title, "field 'titleText'", TextView.class);
    target.maxWithdrawText = Utils.findRequiredViewAsType(source, R.id.timebank_daily_title, "field 'maxWithdrawText'", TextView.class);
    target.dayImage = Utils.findRequiredViewAsType(source, R.id.timebank_day_image, "field 'dayImage'", ImageView.class);
    View view;
    // The apply button is both a bound field and a click target, so it is looked up once as a
    // plain View and then cast for the field.
    view = Utils.findRequiredView(source, R.id.apply_button, "field 'applyButton' and method 'applyAllButtonTapped'");
    target.applyButton = Utils.castView(view, R.id.apply_button, "field 'applyButton'", Button.class);
    applyButtonView = view;
    // Debouncing listeners ignore a second tap that arrives before the first is handled, so a
    // quick double tap does not start two saves.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyAllButtonTapped();
      }
    });
    view = Utils.findRequiredView(source, R.id.done_button, "method 'doneButtonTapped'");
    doneButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doneButtonTapped();
      }
    });
  }

  @Override
  public void unbind() {
    TimeBankDaySetupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeBankSeekbar = null;
    target.dailyTimeControl = null;
    target.titleText = null;
    target.maxWithdrawText = null;
    target.dayImage = null;
    target.applyButton = null;

    applyButtonView.setOnClickListener(null);
    applyButtonView = null;
    doneButtonView.setOnClickListener(null);
    doneButtonView = null;

    super.unbind();
  }
}
