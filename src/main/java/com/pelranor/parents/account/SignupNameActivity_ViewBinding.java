/*
 * Connects SignupNameActivity's views to its fields and click handlers. The constructor looks up
 * the name input layout, the name field and the referral text under the source view and stores
 * them on the target. It then attaches debounced click listeners to four views, which call
 * screenPressed, clearNamePressed, loginPressed and continuePressed. Each clicked view is kept in
 * its own field so that unbind can later detach its listener, clear the target's fields and then
 * chain to the parent binding.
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

public class SignupNameActivity_ViewBinding extends PelraNorActivity_ViewBinding {
  private SignupNameActivity target;

  private View view2131296889;

  private View view2131296399;

  private View view2131296678;

  private View view2131296887;

  @UiThread
  public SignupNameActivity_ViewBinding(SignupNameActivity target) {
    // The activity's decor view is the root that is searched, so the content view must already be
    // set when this binding is created.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignupNameActivity_ViewBinding(final SignupNameActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The string argument names the field or method in the exception that Utils throws when the id
    // is missing from the layout or has the wrong type.
    target.nameInputLayout = Utils.findRequiredViewAsType(source, R.id.name_input_layout, "field 'nameInputLayout'", RelativeLayout.class);
    target.nameInput = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameInput'", EditText.class);
    target.referText = Utils.findRequiredViewAsType(source, R.id.refer_text, "field 'referText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.signup_layout, "method 'screenPressed'");
    view2131296889 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.screenPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_image, "method 'clearNamePressed'");
    view2131296399 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearNamePressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.log_in_button, "method 'loginPressed'");
    view2131296678 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_up, "method 'continuePressed'");
    view2131296887 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.continuePressed();
      }
    });
  }

  @Override
  public void unbind() {
    SignupNameActivity target = this.target;
    // A second call fails here because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameInputLayout = null;
    target.nameInput = null;
    target.referText = null;

    // Removing the listeners drops the anonymous listeners, which capture the activity, from views
    // that may outlive it.
    view2131296889.setOnClickListener(null);
    view2131296889 = null;
    view2131296399.setOnClickListener(null);
    view2131296399 = null;
    view2131296678.setOnClickListener(null);
    view2131296678 = null;
    view2131296887.setOnClickListener(null);
    view2131296887 = null;

    // The parent is unbound last, after this class has cleared its own references.
    super.unbind();
  }
}
