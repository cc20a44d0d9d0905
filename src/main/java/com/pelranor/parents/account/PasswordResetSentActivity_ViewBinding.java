/*
 * Looks up the description text view on a PasswordResetSentActivity and stores it on the activity.
 * unbind nulls it again before the parent binding's own teardown.
 */
package com.pelranor.parents.account;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorActivity_ViewBinding;

public class PasswordResetSentActivity_ViewBinding extends PelraNorActivity_ViewBinding {
  private PasswordResetSentActivity target;

  @UiThread
  public PasswordResetSentActivity_ViewBinding(PasswordResetSentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Throws if the id is missing or is not a TextView, naming the field in the message.
   */
  @UiThread
  public PasswordResetSentActivity_ViewBinding(PasswordResetSentActivity target, View source) {
    super(target, source);

    this.target = target;

    target.descriptionText = Utils.findRequiredViewAsType(source, R.id.reset_password_sent_description, "field 'descriptionText'", TextView.class);
  }

  /**
   * A second call throws because target is already null.
   */
  @Override
  public void unbind() {
    PasswordResetSentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descriptionText = null;

    super.unbind();
  }
}
