/*
 * Connects a PasswordResetActivity to its layout. The constructor looks up each view by id under
 * the given root, stores the found views on the activity and attaches listeners that call the
 * activity's handlers. unbind undoes all of this. The parent binding is set up first on
 * construction and cleared last on unbind, so its views stay live for the whole span.
 */
package com.pelranor.parents.account;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorActivity_ViewBinding;

/**
 * Binds PasswordResetActivity's two password fields and their layouts, and wires its four click
 * targets. The fields are assigned directly, so they must not be private on the activity.
 */
public class PasswordResetActivity_ViewBinding extends PelraNorActivity_ViewBinding {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  private PasswordResetActivity target;

  private View passwordResetLayoutView;
  private View passwordClearImageView;
  private View confirmPasswordClearImageView;
  private View doneButtonView;

  /**
   * Uses the window's decor view as the root, so every id is searched across the whole window
   * content.
   */
  @UiThread
  public PasswordResetActivity_ViewBinding(PasswordResetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if its id is absent or the view has another type, and the message names the
   * field or method. A layout mismatch therefore fails here rather than at first use.
   */
  @UiThread
  public PasswordResetActivity_ViewBinding(final PasswordResetActivity target, View source) {
    super(target, source);

    this.target = target;

    target.passwordInput = Utils.findRequiredViewAsType(source, R.id.password_edit, "field 'passwordInput'", EditText.class);
    target.confirmPasswordInput = Utils.findRequiredViewAsType(source, R.id.confirm_password_edit, "field 'confirmPasswordInput'", EditText.class);
    target.passwordInputLayout = Utils.findRequiredViewAsType(source, R.id.password_input_layout, "field 'passwordInputLayout'", RelativeLayout.class);
    target.confirmPasswordInputLayout = Utils.findRequiredViewAsType(source, R.id.confirm_password_input_layout, "field 'confirmPasswordInputLayout'", RelativeLayout.class);
    passwordResetLayoutView = Utils.findRequiredView(source, R.id.password_reset_layout, "method 'screenPressed'");
    // DebouncingOnClickListener drops a tap that arrives before an earlier tap has been handled,
    // so one quick double tap runs the handler once.
    passwordResetLayoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.screenPressed();
      }
    });
    passwordClearImageView = Utils.findRequiredView(source, R.id.password_clear_image, "method 'clearPasswordPressed'");
    passwordClearImageView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearPasswordPressed();
      }
    });
    confirmPasswordClearImageView = Utils.findRequiredView(source, R.id.confirm_password_clear_image, "method 'clearConfirmPasswordPressed'");
    confirmPasswordClearImageView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearConfirmPasswordPressed();
      }
    });
    doneButtonView = Utils.findRequiredView(source, R.id.done_button, "method 'donePressed'");
    doneButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.donePressed();
      }
    });
  }

  /**
   * Throws if called twice. The activity's fields are nulled and the listeners removed before
   * super.unbind, so no handler can fire on a half-cleared activity.
   */
  @Override
  public void unbind() {
    PasswordResetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.passwordInput = null;
    target.confirmPasswordInput = null;
    target.passwordInputLayout = null;
    target.confirmPasswordInputLayout = null;

    passwordResetLayoutView.setOnClickListener(null);
    passwordResetLayoutView = null;
    passwordClearImageView.setOnClickListener(null);
    passwordClearImageView = null;
    confirmPasswordClearImageView.setOnClickListener(null);
    confirmPasswordClearImageView = null;
    doneButtonView.setOnClickListener(null);
    doneButtonView = null;

    super.unbind();
  }
}
