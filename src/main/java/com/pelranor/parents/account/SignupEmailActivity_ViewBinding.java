/*
 * Ties a SignupEmailActivity to its layout. The constructor stores the email field, its layout and
 * the title text on the activity, and routes four click targets to screenPressed,
 * clearEmailPressed, loginPressed and continuePressed. Views used only for clicks are kept here so
 * unbind can remove their listeners; unbind also nulls the activity's fields.
 */
package com.pelranor.parents.account;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorActivity_ViewBinding;

public class SignupEmailActivity_ViewBinding extends PelraNorActivity_ViewBinding {
  private SignupEmailActivity target;

  private View signupLayoutView;
  private View clearImageView;
  private View logInButtonView;
  private View signUpView;

  /**
   * Uses the window's decor view as the root for all lookups.
   */
  @UiThread
  public SignupEmailActivity_ViewBinding(SignupEmailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if its id is absent or has the wrong type, naming the field or method, so a
   * mismatched layout fails here.
   */
  @UiThread
  public SignupEmailActivity_ViewBinding(final SignupEmailActivity target, View source) {
    super(target, source);

    this.target = target;

    target.emailInputLayout = Utils.findRequiredViewAsType(source, R.id.email_input_layout, "field 'emailInputLayout'", RelativeLayout.class);
    target.emailInput = Utils.findRequiredViewAsType(source, R.id.email_address, "field 'emailInput'", EditText.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleText'", TextView.class);
    signupLayoutView = Utils.findRequiredView(source, R.id.signup_layout, "method 'screenPressed'");
    signupLayoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.screenPressed();
      }
    });
    clearImageView = Utils.findRequiredView(source, R.id.clear_image, "method 'clearEmailPressed'");
    clearImageView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearEmailPressed();
      }
    });
    logInButtonView = Utils.findRequiredView(source, R.id.log_in_button, "method 'loginPressed'");
    logInButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginPressed();
      }
    });
    // The sign_up view runs continuePressed. Debouncing drops a tap that comes in before the
    // previous one has been handled, so one double tap does not open the password screen twice.
    signUpView = Utils.findRequiredView(source, R.id.sign_up, "method 'continuePressed'");
    signUpView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.continuePressed();
      }
    });
  }

  /**
   * A second call throws because target is already null. The parent binding is cleared last.
   */
  @Override
  public void unbind() {
    SignupEmailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailInputLayout = null;
    target.emailInput = null;
    target.titleText = null;

    signupLayoutView.setOnClickListener(null);
    signupLayoutView = null;
    clearImageView.setOnClickListener(null);
    clearImageView = null;
    logInButtonView.setOnClickListener(null);
    logInButtonView = null;
    signUpView.setOnClickListener(null);
    signUpView = null;

    super.unbind();
  }
}
