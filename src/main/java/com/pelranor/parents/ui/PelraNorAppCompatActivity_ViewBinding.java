/*
 * Butter Knife binding for PelraNorAppCompatActivity. It looks up back_button and close_button
 * under the given root, which defaults to the window's decor view, and gives each button it finds
 * a debounced listener that calls onBackPressed or onClosePressed. It keeps the found views so
 * that unbind can remove their listeners and drop them along with the target. unbind works only
 * once, and a second call throws IllegalStateException.
 */
package com.pelranor.parents.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.pelranor.parents.R;

public class PelraNorAppCompatActivity_ViewBinding implements Unbinder {
  private PelraNorAppCompatActivity target;

  private View backButton;

  private View closeButton;

  @UiThread
  public PelraNorAppCompatActivity_ViewBinding(PelraNorAppCompatActivity target) {
    // Searching from the decor view finds the buttons anywhere in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PelraNorAppCompatActivity_ViewBinding(final PelraNorAppCompatActivity target, View source) {
    this.target = target;

    View view;
    view = source.findViewById(R.id.back_button);
    // A missing button is skipped, which matches the @Optional handlers in the activity.
    if (view != null) {
      backButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onBackPressed();
        }
      });
    }
    view = source.findViewById(R.id.close_button);
    if (view != null) {
      closeButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClosePressed();
        }
      });
    }
  }

  @CallSuper
  @Override
  public void unbind() {
    PelraNorAppCompatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target is what makes a repeated unbind throw.
    this.target = null;

    if (backButton != null) {
      backButton.setOnClickListener(null);
      backButton = null;
    }
    if (closeButton != null) {
      closeButton.setOnClickListener(null);
      closeButton = null;
    }
  }
}
