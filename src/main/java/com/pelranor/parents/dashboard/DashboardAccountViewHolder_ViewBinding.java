/*
 * Connects the annotated fields and click methods of DashboardAccountViewHolder to views inside
 * the row, and undoes this in unbind. The superclass binding runs first. Then the name and image
 * views are assigned, and the on/off and settings views get click listeners that call
 * pressedInternetOn and pressedSettings.
 */
package com.pelranor.parents.dashboard;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelranor.parents.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class DashboardAccountViewHolder_ViewBinding extends DashboardDrawerViewHolder_ViewBinding {
  private DashboardAccountViewHolder target;

  /**
   * The clicked views are kept only so unbind can remove their listeners.
   */
  private View view2131296992;

  private View view2131296879;

  @UiThread
  public DashboardAccountViewHolder_ViewBinding(final DashboardAccountViewHolder target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup fails with an error naming the quoted field or method if the view is missing or
    // of another type.
    target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.item_image, "field 'imageView'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.turn_on_off_button, "method 'pressedInternetOn'");
    view2131296992 = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession after one it has
    // passed on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pressedInternetOn();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_button, "method 'pressedSettings'");
    view2131296879 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pressedSettings();
      }
    });
  }

  @Override
  public void unbind() {
    DashboardAccountViewHolder target = this.target;
    // A second unbind throws, since target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameView = null;
    target.imageView = null;

    // Removing the listeners drops the views' references to the holder.
    view2131296992.setOnClickListener(null);
    view2131296992 = null;
    view2131296879.setOnClickListener(null);
    view2131296879 = null;

    // The superclass unbinds last, reversing the order used in the constructor.
    super.unbind();
  }
}
