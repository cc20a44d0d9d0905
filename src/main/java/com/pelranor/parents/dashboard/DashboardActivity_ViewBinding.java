/*
 * Binds DashboardActivity's annotated view fields to views found under a source view and wires the
 * subscribe button's click to subscribePressed. unbind undoes all of this.
 */
package com.pelranor.parents.dashboard;

import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorAppCompatActivity_ViewBinding;

public class DashboardActivity_ViewBinding extends PelraNorAppCompatActivity_ViewBinding {
  private DashboardActivity target;

  private View view2131296913;

  @UiThread
  public DashboardActivity_ViewBinding(DashboardActivity target) {
    // With no source given, it searches the activity window's decor view, which covers the whole
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DashboardActivity_ViewBinding(final DashboardActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has the wrong type; the quoted
    // text names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
    target.logoImage = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logoImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.subscribe_button, "field 'subscribeButton' and method 'subscribePressed'");
    target.subscribeButton = Utils.castView(view, R.id.subscribe_button, "field 'subscribeButton'", Button.class);
    // The button is kept so unbind can remove its click listener.
    view2131296913 = view;
    // The debouncing listener ignores more clicks for a short time after one, which limits
    // repeated subscribePressed calls from fast taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.subscribePressed();
      }
    });
  }

  @Override
  public void unbind() {
    DashboardActivity target = this.target;
    // A second unbind throws instead of clearing again; this class nulls its own fields before the
    // base class unbinds its own.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.drawer = null;
    target.navigationView = null;
    target.recyclerView = null;
    target.logoImage = null;
    target.subscribeButton = null;

    view2131296913.setOnClickListener(null);
    view2131296913 = null;

    super.unbind();
  }
}
