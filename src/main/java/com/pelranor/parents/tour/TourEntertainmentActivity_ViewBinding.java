/*
 * Binds the entertainment tour screen. It finds the animation view and attaches click listeners to
 * the skip and next buttons, which call skipPressed and nextPressed. Both button views are held in
 * fields so unbind can detach their listeners. The parent binding runs first when binding and last
 * when unbinding.
 */
package com.pelranor.parents.tour;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorActivity_ViewBinding;

public class TourEntertainmentActivity_ViewBinding extends PelraNorActivity_ViewBinding {
  private TourEntertainmentActivity target;

  private View view2131296890;

  private View view2131296756;

  @UiThread
  public TourEntertainmentActivity_ViewBinding(TourEntertainmentActivity target) {
    // With no source view given, the views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TourEntertainmentActivity_ViewBinding(final TourEntertainmentActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.tourImage = Utils.findRequiredViewAsType(source, R.id.tour_image, "field 'tourImage'", LottieAnimationView.class);
    view = Utils.findRequiredView(source, R.id.skip_button, "method 'skipPressed'");
    view2131296890 = view;
    // The debouncing listener ignores a click that follows closely on another, so a quick double
    // tap starts only one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skipPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.next_button, "method 'nextPressed'");
    view2131296756 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextPressed();
      }
    });
  }

  @Override
  public void unbind() {
    TourEntertainmentActivity target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tourImage = null;

    view2131296890.setOnClickListener(null);
    view2131296890 = null;
    view2131296756.setOnClickListener(null);
    view2131296756 = null;

    super.unbind();
  }
}
