/*
 * Connects AddMoreProfilesActivity's two buttons to its click methods and disconnects them again.
 * The constructor finds each required view under the source view, keeps a reference to it and sets
 * a debouncing listener that forwards to the target. unbind reverses this only once: it clears the
 * target first, so a second call throws, then removes both listeners before the parent binding
 * unbinds.
 */
package com.pelranor.parents.profile;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorActivity_ViewBinding;

public class AddMoreProfilesActivity_ViewBinding extends PelraNorActivity_ViewBinding {
  private AddMoreProfilesActivity target;

  private View view2131297019;

  private View view2131296757;

  @UiThread
  public AddMoreProfilesActivity_ViewBinding(AddMoreProfilesActivity target) {
    // Uses the window's decor view as the root, so both buttons must already be in the activity's
    // content when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddMoreProfilesActivity_ViewBinding(final AddMoreProfilesActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws, naming the method in its message, if the button is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.yes_button, "method 'addMoreKidsClicked'");
    view2131297019 = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, so a fast
    // double tap does not start the next screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addMoreKidsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.no_button, "method 'noMoreKidsClicked'");
    view2131296757 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.noMoreKidsClicked();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131297019.setOnClickListener(null);
    view2131297019 = null;
    view2131296757.setOnClickListener(null);
    view2131296757 = null;

    super.unbind();
  }
}
