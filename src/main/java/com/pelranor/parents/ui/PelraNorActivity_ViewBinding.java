/*
 * Connects the optional back_button and close_button views to the activity's onBackPressed and
 * onClosePressed. Only the buttons found in the view tree get a listener and a stored reference.
 * unbind removes those listeners and references once and throws if it is called again.
 */
package com.pelranor.parents.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.pelranor.parents.R;

public class PelraNorActivity_ViewBinding implements Unbinder {
  private PelraNorActivity target;

  private View view2131296345;

  private View view2131296405;

  @UiThread
  public PelraNorActivity_ViewBinding(PelraNorActivity target) {
    // Searching from the decor view covers the whole window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PelraNorActivity_ViewBinding(final PelraNorActivity target, View source) {
    this.target = target;

    View view;
    view = source.findViewById(R.id.back_button);
    if (view != null) {
      view2131296345 = view;
      // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap does not
      // trigger the handler twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onBackPressed();
        }
      });
    }
    view = source.findViewById(R.id.close_button);
    if (view != null) {
      view2131296405 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClosePressed();
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    // target doubles as the bound flag, so a second unbind throws instead of quietly running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    if (view2131296345 != null) {
      view2131296345.setOnClickListener(null);
      view2131296345 = null;
    }
    if (view2131296405 != null) {
      view2131296405.setOnClickListener(null);
      view2131296405 = null;
    }
  }
}
