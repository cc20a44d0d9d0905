/*
 * Attaches a PasswordResetEmailActivity to its views. The constructor fills the activity's email
 * field and its layout, and routes three click targets to screenPressed, clearEmailPressed and
 * continuePressed; unbind clears those fields and listeners. The three listener views are held
 * here, not on the activity, so that unbind can detach them.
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

public class PasswordResetEmailActivity_ViewBinding extends PelraNorActivity_ViewBinding {
  private PasswordResetEmailActivity target;

  private View passwordResetEmailLayoutView;
  private View clearEmailImageView;
  private View continueButtonView;

  /**
   * Searches the ids under the whole window's decor view.
   */
  @UiThread
  public PasswordResetEmailActivity_ViewBinding(PasswordResetEmailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups throw with the field or method name when an id is missing or has the wrong type, so a
   * layout that lacks one of these views fails on construction.
   */
  @UiThread
  public PasswordResetEmailActivity_ViewBinding(final PasswordResetEmailActivity target, View source) {
    super(target, source);

    this.target = target;

    target.emailInput = Utils.findRequiredViewAsType(source, R.id.email_address_edit, "field 'emailInput'", EditText.class);
    target.emailInputLayout = Utils.findRequiredViewAsType(source, R.id.email_input_layout, "field 'emailInputLayout'", RelativeLayout.class);
    passwordResetEmailLayoutView = Utils.findRequiredView(source, R.id.password_reset_email_layout, "method 'screenPressed'");
    passwordResetEmailLayoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.screenPressed();
      }
    });
    clearEmailImageView = Utils.findRequiredView(source, R.id.email_address_clear_image, "method 'clearEmailPressed'");
    clearEmailImageView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearEmailPressed();
      }
    });
    continueButtonView = Utils.findRequiredView(source, R.id.continue_button, "method 'continuePressed'");
    // Debounced: a tap arriving before the previous one has been handled is dropped, so a double
    // tap calls continuePressed once.
    continueButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.continuePressed();
      }
    });
  }

  /**
   * A second call throws. Otherwise the activity's fields are nulled and the listeners removed
   * before the parent binding clears its own.
   */
  @Override
  public void unbind() {
    PasswordResetEmailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailInput = null;
    target.emailInputLayout = null;

    passwordResetEmailLayoutView.setOnClickListener(null);
    passwordResetEmailLayoutView = null;
    clearEmailImageView.setOnClickListener(null);
    clearEmailImageView = null;
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;

    super.unbind();
  }
}
