/*
 * Connects a DashboardDrawerViewHolder to its layout. The constructor looks up each required view
 * by id, stores it in the holder's fields and wires the drawer button's click to openDrawer, and
 * unbind reverses all of it. A missing or wrongly typed view makes the lookup fail with a message
 * naming the field.
 */
package com.pelranor.parents.dashboard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelranor.parents.R;

public class DashboardDrawerViewHolder_ViewBinding implements Unbinder {
    private DashboardDrawerViewHolder target;

    /**
     * Kept only so unbind can remove the click listener after the holder's fields are cleared.
     */
    private View drawerButtonView;

    @UiThread
    public DashboardDrawerViewHolder_ViewBinding(final DashboardDrawerViewHolder target, View source) {
        this.target = target;

        target.drawerView = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerView'",
                LinearLayout.class);

        View drawerButton = Utils.findRequiredView(source, R.id.drawer_button, "field 'openDrawerButton' and method 'openDrawer'");
        target.openDrawerButton = Utils.castView(drawerButton, R.id.drawer_button, "field 'openDrawerButton'",
                ViewFlipper.class);
        drawerButtonView = drawerButton;
        // Debounced so rapid taps on the drawer button do not run openDrawer repeatedly.
        drawerButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openDrawer();
            }
        });

        target.internetOnButton = Utils.findRequiredViewAsType(source, R.id.turn_on_off_button, "field 'internetOnButton'",
                ViewFlipper.class);
        target.settingsButton = Utils.findRequiredView(source, R.id.settings_button, "field 'settingsButton'");
    }

    @Override
    @CallSuper
    public void unbind() {
        DashboardDrawerViewHolder target = this.target;
        // A second unbind throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.drawerView = null;
        target.openDrawerButton = null;
        target.internetOnButton = null;
        target.settingsButton = null;

        drawerButtonView.setOnClickListener(null);
        drawerButtonView = null;
    }
}
