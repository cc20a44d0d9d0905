/*
 * Binds MobileNearbyActivity's profile image, title and description views and wires its yes and no
 * buttons to yesPressed and noPressed, on top of the base activity's bindings. The constructor
 * looks each view up under the source view and keeps both buttons so that unbind can detach their
 * listeners; unbind then clears every reference before handing off to the parent.
 */
package com.pelranor.parents.mobile;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorActivity_ViewBinding;

import de.hdodenhof.circleimageview.CircleImageView;

public class MobileNearbyActivity_ViewBinding extends PelraNorActivity_ViewBinding {
  private MobileNearbyActivity target;

  private View view2131297019;

  private View view2131296757;

  @UiThread
  public MobileNearbyActivity_ViewBinding(MobileNearbyActivity target) {
    // With only the activity given, views are searched under its window's decor view, so the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MobileNearbyActivity_ViewBinding(final MobileNearbyActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws an error naming the quoted field or method if the id is missing
    // or the view has the wrong type.
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", CircleImageView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.descriptionText = Utils.findRequiredViewAsType(source, R.id.description_text, "field 'descriptionText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.yes_button, "method 'yesPressed'");
    view2131297019 = view;
    // The debouncing listener keeps a fast double tap from calling yesPressed twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.yesPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.no_button, "method 'noPressed'");
    view2131296757 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.noPressed();
      }
    });
  }

  @Override
  public void unbind() {
    MobileNearbyActivity target = this.target;
    // target doubles as the bound flag, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileImage = null;
    target.titleText = null;
    target.descriptionText = null;

    view2131297019.setOnClickListener(null);
    view2131297019 = null;
    view2131296757.setOnClickListener(null);
    view2131296757 = null;

    super.unbind();
  }
}
