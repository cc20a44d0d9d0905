/*
 * Connects DashboardProfileViewHolder's annotated fields and click methods to views in its row
 * layout, on top of the parent class's bindings. The constructor looks up each required view,
 * assigns it to the matching holder field, and attaches a debouncing listener that calls the
 * matching holder method. Each view that gets a listener is also kept in a field of this object.
 * unbind reverses this: it clears the holder's fields, detaches every stored listener, then lets
 * the parent unbind. A second call to unbind throws IllegalStateException.
 */
package com.pelranor.parents.dashboard;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelranor.parents.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class DashboardProfileViewHolder_ViewBinding extends DashboardDrawerViewHolder_ViewBinding {
  private DashboardProfileViewHolder target;

  /**
   * Views with listeners are kept here so unbind can detach them. The settings and turn-on-off
   * views are held only here, not in holder fields.
   */
  private View view2131296313;

  private View view2131296937;

  private View view2131296938;

  private View view2131296939;

  private View view2131296310;

  private View view2131296997;

  private View view2131296879;

  private View view2131296992;

  @UiThread
  public DashboardProfileViewHolder_ViewBinding(final DashboardProfileViewHolder target,
      View source) {
    // The parent's views are bound first, so inherited fields are set before this holder's views.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, and the quoted field or method
    // text goes into the message.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.item_image, "field 'imageView'", CircleImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", TextView.class);
    target.timeInfoView = Utils.findRequiredViewAsType(source, R.id.time_info, "field 'timeInfoView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.adjust_time_button, "field 'addTimeButton' and method 'addTimePressed'");
    target.addTimeButton = view;
    view2131296313 = view;
    // The debouncing listener suppresses rapid repeat clicks, so a double tap does not reach
    // addTimePressed twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addTimePressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.time15_button, "field 'buttonTime15' and method 'add15MinPressed'");
    target.buttonTime15 = view;
    view2131296937 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.add15MinPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.time30_button, "field 'buttonTime30' and method 'add30MinPressed'");
    target.buttonTime30 = view;
    view2131296938 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.add30MinPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.time60_button, "field 'buttonTime60' and method 'add60MinPressed'");
    target.buttonTime60 = view;
    view2131296939 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.add60MinPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_devices_button, "field 'addDevicesButton' and method 'addDevicesPressed'");
    target.addDevicesButton = view;
    view2131296310 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addDevicesPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.usage_button, "field 'usageButton' and method 'usagePressed'");
    target.usageButton = view;
    view2131296997 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.usagePressed();
      }
    });
    // The add-time panel is only assigned to its field and gets no listener.
    target.addTimeView = Utils.findRequiredViewAsType(source, R.id.time_drawer_layout, "field 'addTimeView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.settings_button, "method 'settingsPressed'");
    view2131296879 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingsPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.turn_on_off_button, "method 'internetOnTapped'");
    view2131296992 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.internetOnTapped();
      }
    });
  }

  @Override
  public void unbind() {
    DashboardProfileViewHolder target = this.target;
    // The target is cleared before any other work, which makes a repeated unbind fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.nameView = null;
    target.timeInfoView = null;
    target.addTimeButton = null;
    target.buttonTime15 = null;
    target.buttonTime30 = null;
    target.buttonTime60 = null;
    target.addDevicesButton = null;
    target.usageButton = null;
    target.addTimeView = null;

    // Each listener is removed, then the reference is dropped, so the views no longer call into
    // the holder.
    view2131296313.setOnClickListener(null);
    view2131296313 = null;
    view2131296937.setOnClickListener(null);
    view2131296937 = null;
    view2131296938.setOnClickListener(null);
    view2131296938 = null;
    view2131296939.setOnClickListener(null);
    view2131296939 = null;
    view2131296310.setOnClickListener(null);
    view2131296310 = null;
    view2131296997.setOnClickListener(null);
    view2131296997 = null;
    view2131296879.setOnClickListener(null);
    view2131296879 = null;
    view2131296992.setOnClickListener(null);
    view2131296992 = null;

    // The parent unbinds last, after this class has released its own views.
    super.unbind();
  }
}
