/*
 * Wires BillingDetailsActivity to its views. The constructor looks up the header title and two
 * buttons in a source view and attaches click listeners that call the activity's handlers. unbind
 * reverses that. It extends the parent activity's binding, so base-class views are bound first and
 * released last.
 */
package com.pelranor.parents.subscription;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorActivity_ViewBinding;

/**
 * Generated class from Butter Knife.
 */
public class BillingDetailsActivity_ViewBinding extends PelraNorActivity_ViewBinding {
    private BillingDetailsActivity target;
    private View termsServiceButton;
    private View privacyPolicyButton;

    @UiThread
    public BillingDetailsActivity_ViewBinding(BillingDetailsActivity target) {
        // Without an explicit source, the activity window's decor view is searched, so the content
        // view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BillingDetailsActivity_ViewBinding(final BillingDetailsActivity target, View source) {
        super(target, source);

        this.target = target;

        target.titleText = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'titleText'", TextView.class);
        termsServiceButton = Utils.findRequiredView(source, R.id.terms_service_button, "method 'termsOfServiceClicked'");
        // The debouncing listener forwards a click to the activity handler and suppresses repeat
        // clicks that arrive before the previous one has been handled.
        termsServiceButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
                public void doClick(View clicked) {
                target.termsOfServiceClicked();
            }
        });
        privacyPolicyButton = Utils.findRequiredView(source, R.id.privacy_policy_button, "method 'privacyPolicyClicked'");
        privacyPolicyButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
                public void doClick(View clicked) {
                target.privacyPolicyClicked();
            }
        });
    }

    @Override
    public void unbind() {
        BillingDetailsActivity target = this.target;
        // Clearing target first makes a second unbind throw, so each binding can be released only
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleText = null;

        // Listeners are removed before the fields are dropped, so the buttons no longer hold
        // references back to the activity.
        termsServiceButton.setOnClickListener(null);
        termsServiceButton = null;
        privacyPolicyButton.setOnClickListener(null);
        privacyPolicyButton = null;

        // The parent binding is released last, mirroring the constructor, where it was bound
        // first.
        super.unbind();
    }
}
