/*
 * Connects MobileSmsSetupActivity to its layout. The constructor looks up the description text and
 * both buttons, stores the text view in the activity's field, and sends clicks on the continue and
 * skip buttons to sendMagicLinkPressed and cantTextPressed. unbind undoes this and may run only
 * once.
 */
package com.pelranor.parents.mobile;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorActivity_ViewBinding;

public class MobileSmsSetupActivity_ViewBinding extends PelraNorActivity_ViewBinding {
  private MobileSmsSetupActivity target;

  private View continueButton;
  private View skipButton;

  @UiThread
  public MobileSmsSetupActivity_ViewBinding(MobileSmsSetupActivity target) {
    // With no explicit view, the lookups search the activity window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MobileSmsSetupActivity_ViewBinding(final MobileSmsSetupActivity target, View source) {
    super(target, source);

    this.target = target;

    // A required lookup; a missing view throws, with the field named in the message.
    target.descriptionText = Utils.findRequiredViewAsType(source, R.id.description_text, "field 'descriptionText'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.continue_button, "method 'sendMagicLinkPressed'");
    continueButton = view;
    // The debouncing listener ignores rapid repeated taps, so one double tap doesn't start the SMS
    // flow twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendMagicLinkPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.skip_button, "method 'cantTextPressed'");
    skipButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cantTextPressed();
      }
    });
  }

  @Override
  public void unbind() {
    MobileSmsSetupActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descriptionText = null;

    // Removes the listeners and clears the references so the views no longer hold the activity,
    // then releases the parent binding.
    continueButton.setOnClickListener(null);
    continueButton = null;
    skipButton.setOnClickListener(null);
    skipButton = null;

    super.unbind();
  }
}
