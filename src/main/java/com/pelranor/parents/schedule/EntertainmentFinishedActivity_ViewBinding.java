/*
 * Connects an EntertainmentFinishedActivity to its views: the constructor fills the activity's two
 * TextView fields and sends continue button clicks to continuePressed. unbind undoes all of this
 * and then passes to the parent binding. Each binding must be unbound only once, after it has been
 * built.
 */
package com.pelranor.parents.schedule;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorActivity_ViewBinding;

/**
 * Binds the title and description fields and the continue button. Required lookups throw if a
 * view is missing or is not a TextView.
 */
public class EntertainmentFinishedActivity_ViewBinding extends PelraNorActivity_ViewBinding {
  private EntertainmentFinishedActivity target;

  private View view2131296436;

  @UiThread
  public EntertainmentFinishedActivity_ViewBinding(EntertainmentFinishedActivity target) {
    // With no explicit root, the lookups search the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EntertainmentFinishedActivity_ViewBinding(final EntertainmentFinishedActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.descriptionText = Utils.findRequiredViewAsType(source, R.id.description_text, "field 'descriptionText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.continue_button, "method 'continuePressed'");
    // The click view is kept so that unbind can remove its listener.
    view2131296436 = view;
    // DebouncingOnClickListener ignores a second tap that comes too quickly, so a double tap does
    // not run continuePressed twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.continuePressed();
      }
    });
  }

  @Override
  public void unbind() {
    EntertainmentFinishedActivity target = this.target;
    // A second unbind throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.descriptionText = null;

    view2131296436.setOnClickListener(null);
    view2131296436 = null;

    super.unbind();
  }
}
