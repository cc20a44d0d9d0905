/*
 * Binds ProfileCreateSuccessActivity's title and description fields and its continue button, and
 * undoes this in unbind. Each required view is found under the source view, and the two text views
 * are also checked to be TextViews. The button gets a debouncing listener that forwards to
 * continuePressed. unbind clears the stored target first, so a second call throws, then nulls the
 * activity's fields and the button listener before the parent binding unbinds.
 */
package com.pelranor.parents.profile;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorActivity_ViewBinding;

public class ProfileCreateSuccessActivity_ViewBinding extends PelraNorActivity_ViewBinding {
  private ProfileCreateSuccessActivity target;

  private View view2131296436;

  @UiThread
  public ProfileCreateSuccessActivity_ViewBinding(ProfileCreateSuccessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileCreateSuccessActivity_ViewBinding(final ProfileCreateSuccessActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field in its message, if the view is missing or is
    // not a TextView.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.descriptionText = Utils.findRequiredViewAsType(source, R.id.description_text, "field 'descriptionText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.continue_button, "method 'continuePressed'");
    view2131296436 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.continuePressed();
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy is kept because the field is nulled before the activity's view fields are
    // cleared through it.
    ProfileCreateSuccessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.descriptionText = null;

    view2131296436.setOnClickListener(null);
    view2131296436 = null;

    super.unbind();
  }
}
