/*
 * Connects the sign-in layout to LoginActivity. The constructor fills the activity's two text
 * fields and their two wrapper layouts from the source view, then gives five views debounced click
 * listeners that call the matching handlers, keeping each of those views in a field. unbind
 * reverses this once: it nulls the activity's fields, removes the five listeners and then clears
 * the parent binding. A second call throws IllegalStateException.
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

public class LoginActivity_ViewBinding extends PelraNorActivity_ViewBinding {
  private LoginActivity target;

  private View view2131296679;

  private View view2131296517;

  private View view2131296780;

  private View view2131296576;

  private View view2131296886;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the search root, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    // The parent binding runs first, so the base activity's views are ready before these.
    super(target, source);

    this.target = target;

    View view;
    target.emailInput = Utils.findRequiredViewAsType(source, R.id.email_address_edit, "field 'emailInput'", EditText.class);
    target.passwordInput = Utils.findRequiredViewAsType(source, R.id.password_edit, "field 'passwordInput'", EditText.class);
    target.emailInputLayout = Utils.findRequiredViewAsType(source, R.id.email_input_layout, "field 'emailInputLayout'", RelativeLayout.class);
    target.passwordInputLayout = Utils.findRequiredViewAsType(source, R.id.password_input_layout, "field 'passwordInputLayout'", RelativeLayout.class);
    // The five click-only views get no activity field; each is stored here so unbind can remove
    // its listener. The debouncing listener ignores a tap that follows another too closely, so a
    // fast double tap on sign in calls signInPressed once.
    view = Utils.findRequiredView(source, R.id.login_layout, "method 'screenPressed'");
    view2131296679 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.screenPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.email_address_clear_image, "method 'clearEmailPressed'");
    view2131296517 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearEmailPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.password_clear_image, "method 'clearPasswordPressed'");
    view2131296780 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearPasswordPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.forgot_password_button, "method 'showPasswordResetEmailView'");
    view2131296576 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPasswordResetEmailView();
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_in_button, "method 'signInPressed'");
    view2131296886 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signInPressed();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailInput = null;
    target.passwordInput = null;
    target.emailInputLayout = null;
    target.passwordInputLayout = null;

    // The listeners capture the activity, so they are removed before the view references are
    // dropped.
    view2131296679.setOnClickListener(null);
    view2131296679 = null;
    view2131296517.setOnClickListener(null);
    view2131296517 = null;
    view2131296780.setOnClickListener(null);
    view2131296780 = null;
    view2131296576.setOnClickListener(null);
    view2131296576 = null;
    view2131296886.setOnClickListener(null);
    view2131296886 = null;

    // The parent is cleared last, the reverse of the constructor's order.
    super.unbind();
  }
}
