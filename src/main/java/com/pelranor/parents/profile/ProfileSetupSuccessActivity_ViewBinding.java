/*
 * Connects ProfileSetupSuccessActivity's titleText field and continue button to its layout. The
 * constructor looks up both views as required, keeps the button so its listener can be removed
 * later, and routes clicks to continuePressed. unbind clears the field and the listener and may
 * run only once.
 */
package com.pelranor.parents.profile;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorActivity_ViewBinding;

public class ProfileSetupSuccessActivity_ViewBinding extends PelraNorActivity_ViewBinding {
  private ProfileSetupSuccessActivity target;

  private View view2131296436;

  @UiThread
  public ProfileSetupSuccessActivity_ViewBinding(ProfileSetupSuccessActivity target) {
    // Binds against the activity's window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileSetupSuccessActivity_ViewBinding(final ProfileSetupSuccessActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.continue_button, "method 'continuePressed'");
    view2131296436 = view;
    // Debouncing ignores rapid repeat taps, so a double tap does not start the next screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.continuePressed();
      }
    });
  }

  @Override
  public void unbind() {
    ProfileSetupSuccessActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;

    view2131296436.setOnClickListener(null);
    view2131296436 = null;

    // The parent's bindings are released after this class's own.
    super.unbind();
  }
}
