/*
 * Connects SubscribeActivity's view fields and click handlers to views found under a root view,
 * and reverses that on unbind. The constructor looks up each required view by id, casts it to the
 * field's type, then attaches debouncing listeners that call the activity's handler methods. The
 * clicked views are kept in fields so unbind can detach them. Binding needs the layout already
 * set, and unbind may run only once.
 */
package com.pelranor.parents.subscription;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorActivity_ViewBinding;

public class SubscribeActivity_ViewBinding extends PelraNorActivity_ViewBinding {
  /**
   * Nulled in unbind; a null here means the bindings are already cleared.
   */
  private SubscribeActivity target;

  /**
   * Held only so unbind can remove the annual plan listener; the next three fields do the same for
   * monthly, privacy and terms.
   */
  private View view2131296331;

  private View view2131296737;

  private View view2131296799;

  private View view2131296922;

  @UiThread
  public SubscribeActivity_ViewBinding(SubscribeActivity target) {
    // Uses the window's decor view as the root, so each id is searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SubscribeActivity_ViewBinding(final SubscribeActivity target, View source) {
    // The superclass binds its own views before this class binds the subscribe screen's.
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws with the field's name if the id is absent or the view has the wrong type,
    // so a layout mismatch fails at bind time rather than as a null later.
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'title'", TextView.class);
    target.discount = Utils.findRequiredViewAsType(source, R.id.discount, "field 'discount'", TextView.class);
    target.monthlyCircle = Utils.findRequiredViewAsType(source, R.id.monthly_circle, "field 'monthlyCircle'", ImageView.class);
    target.monthlyProgress = Utils.findRequiredViewAsType(source, R.id.monthly_progress, "field 'monthlyProgress'", ProgressBar.class);
    target.monthlyPrice = Utils.findRequiredViewAsType(source, R.id.monthly_price, "field 'monthlyPrice'", TextView.class);
    target.monthlyOriginalPrice = Utils.findRequiredViewAsType(source, R.id.monthly_original_price, "field 'monthlyOriginalPrice'", TextView.class);
    target.annualCircle = Utils.findRequiredViewAsType(source, R.id.annual_circle, "field 'annualCircle'", ImageView.class);
    target.annualProgress = Utils.findRequiredViewAsType(source, R.id.annual_progress, "field 'annualProgress'", ProgressBar.class);
    target.annualPrice = Utils.findRequiredViewAsType(source, R.id.annual_price, "field 'annualPrice'", TextView.class);
    target.annualMonthlyPrice = Utils.findRequiredViewAsType(source, R.id.annual_monthly_price, "field 'annualMonthlyPrice'", TextView.class);
    target.annualOriginalPrice = Utils.findRequiredViewAsType(source, R.id.annual_original_price, "field 'annualOriginalPrice'", TextView.class);
    target.annualSavings = Utils.findRequiredViewAsType(source, R.id.annual_savings, "field 'annualSavings'", TextView.class);
    target.entertainFeatureDescription = Utils.findRequiredViewAsType(source, R.id.entertain_feature_description, "field 'entertainFeatureDescription'", TextView.class);
    target.internetFeatureDescription = Utils.findRequiredViewAsType(source, R.id.internet_feature_description, "field 'internetFeatureDescription'", TextView.class);
    view = Utils.findRequiredView(source, R.id.annual_plan, "method 'annualPlanPressed'");
    view2131296331 = view;
    // The debouncing listener ignores a click that comes right after another, so a double tap
    // calls the handler once; isPurchasing in the activity guards the longer purchase span.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.annualPlanPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.monthly_plan, "method 'monthlyPlanPressed'");
    view2131296737 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.monthlyPlanPressed();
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
  }

  @Override
  public void unbind() {
    SubscribeActivity target = this.target;
    // A second unbind throws instead of detaching listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.headerTitle = null;
    target.title = null;
    target.discount = null;
    target.monthlyCircle = null;
    target.monthlyProgress = null;
    target.monthlyPrice = null;
    target.monthlyOriginalPrice = null;
    target.annualCircle = null;
    target.annualProgress = null;
    target.annualPrice = null;
    target.annualMonthlyPrice = null;
    target.annualOriginalPrice = null;
    target.annualSavings = null;
    target.entertainFeatureDescription = null;
    target.internetFeatureDescription = null;

    // Removing the listeners ends the anonymous classes' references to the activity from the
    // views.
    view2131296331.setOnClickListener(null);
    view2131296331 = null;
    view2131296737.setOnClickListener(null);
    view2131296737 = null;
    view2131296799.setOnClickListener(null);
    view2131296799 = null;
    view2131296922.setOnClickListener(null);
    view2131296922 = null;

    // Superclass cleanup runs last, after this class's fields are cleared.
    super.unbind();
  }
}
