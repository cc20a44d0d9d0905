/*
 * Looks up the header and licenses TextViews by id after the parent binding runs, stores them into
 * the activity's fields, and nulls them on unbind.
 */
package com.pelranor.parents;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pelranor.parents.ui.PelraNorActivity_ViewBinding;

public class LicensesActivity_ViewBinding extends PelraNorActivity_ViewBinding {
  private LicensesActivity target;

  @UiThread
  public LicensesActivity_ViewBinding(LicensesActivity target) {
    // With no explicit root, lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LicensesActivity_ViewBinding(LicensesActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the layout lacks the id; the string names the field in that
    // error.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'titleText'", TextView.class);
    target.licensesText = Utils.findRequiredViewAsType(source, R.id.licenses_text, "field 'licensesText'", TextView.class);
  }

  @Override
  public void unbind() {
    LicensesActivity target = this.target;
    // Unbinding is allowed once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.licensesText = null;

    super.unbind();
  }
}
