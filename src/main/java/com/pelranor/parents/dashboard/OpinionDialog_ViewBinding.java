/*
 * Connects an OpinionDialog to its two rating buttons. Each button is found once, cast into the
 * dialog's Button field and given a debouncing listener that calls the matching press method.
 * unbind() nulls the dialog's fields and detaches the listeners, after which this binding can't be
 * reused.
 */
package com.pelranor.parents.dashboard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelranor.parents.R;

public class OpinionDialog_ViewBinding implements Unbinder {
  private OpinionDialog target;

  private View thumbsUpButtonView;

  private View thumbsDownButtonView;

  @UiThread
  public OpinionDialog_ViewBinding(OpinionDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OpinionDialog_ViewBinding(final OpinionDialog target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the listener, and the description names both, so a
    // missing id reports every binding it breaks.
    view = Utils.findRequiredView(source, R.id.thumbs_up_button, "field 'thumbsUpButton' and method 'thumbsUpPressed'");
    // castView throws with the field description if the view with this id is not a Button.
    target.thumbsUpButton = Utils.castView(view, R.id.thumbs_up_button, "field 'thumbsUpButton'", Button.class);
    thumbsUpButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.thumbsUpPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.thumbs_down_button, "field 'thumbsDownButton' and method 'thumbsDownPressed'");
    target.thumbsDownButton = Utils.castView(view, R.id.thumbs_down_button, "field 'thumbsDownButton'", Button.class);
    thumbsDownButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.thumbsDownPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local before the field is cleared, so its button fields can still
    // be nulled below.
    OpinionDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbsUpButton = null;
    target.thumbsDownButton = null;

    thumbsUpButtonView.setOnClickListener(null);
    thumbsUpButtonView = null;
    thumbsDownButtonView.setOnClickListener(null);
    thumbsDownButtonView = null;
  }
}
