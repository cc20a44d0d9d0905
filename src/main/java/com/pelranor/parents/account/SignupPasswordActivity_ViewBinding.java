/*
 * Connects SignupPasswordActivity's views to its fields and click handlers. The constructor looks
 * up the password input layout and the password field under the source view and stores them on the
 * target. It then attaches debounced click listeners to six views, which call loginPressed,
 * screenPressed, clearPasswordPressed, privacyPolicyPressed, termsOfServicePressed and
 * signUpPressed. Each clicked view is kept in its own field so that unbind can detach its
 * listener, clear the target's fields and then chain to the parent binding.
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

public class SignupPasswordActivity_ViewBinding extends PelraNorActivity_ViewBinding {
  private SignupPasswordActivity target;

  private View view2131296678;

  private View view2131296889;

  private View view2131296399;

  private View view2131296799;

  private View view2131296922;

  private View view2131296887;

  @UiThread
  public SignupPasswordActivity_ViewBinding(SignupPasswordActivity target) {
    // The activity's decor view is the root that is searched, so setContentView must have run
    // before this, as onCreate does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignupPasswordActivity_ViewBinding(final SignupPasswordActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Utils throws, naming the field or method in the given string, when an id is missing from the
    // layout or its view has the wrong type.
    target.passwordInputLayout = Utils.findRequiredViewAsType(source, R.id.password_input_layout, "field 'passwordInputLayout'", RelativeLayout.class);
    target.passwordInput = Utils.findRequiredViewAsType(source, R.id.password, "field 'passwordInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.log_in_button, "method 'loginPressed'");
    view2131296678 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.signup_layout, "method 'screenPressed'");
    view2131296889 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.screenPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_image, "method 'clearPasswordPressed'");
    view2131296399 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearPasswordPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_button, "method 'privacyPolicyPressed'");
    view2131296799 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.privacyPolicyPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.terms_button, "method 'termsOfServicePressed'");
    view2131296922 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.termsOfServicePressed();
      }
    });
    // The sign-up button and the keyboard's Go action both lead to signUpPressed. Only this click
    // path passes through the debouncing listener.
    view = Utils.findRequiredView(source, R.id.sign_up, "method 'signUpPressed'");
    view2131296887 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signUpPressed();
      }
    });
  }

  @Override
  public void unbind() {
    SignupPasswordActivity target = this.target;
    // A second call fails here because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.passwordInputLayout = null;
    target.passwordInput = null;

    // Each listener captures the activity, so it is detached before the view reference is dropped.
    view2131296678.setOnClickListener(null);
    view2131296678 = null;
    view2131296889.setOnClickListener(null);
    view2131296889 = null;
    view2131296399.setOnClickListener(null);
    view2131296399 = null;
    view2131296799.setOnClickListener(null);
    view2131296799 = null;
    view2131296922.setOnClickListener(null);
    view2131296922 = null;
    view2131296887.setOnClickListener(null);
    view2131296887 = null;

    // The parent is unbound last, after this class has cleared its own references.
    super.unbind();
  }
}
