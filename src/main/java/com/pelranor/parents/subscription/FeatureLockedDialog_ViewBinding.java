/*
 * Butter Knife binding for FeatureLockedDialog. The constructor finds the title and continue
 * button in a source view, stores the title into the dialog and makes clicks on the button call
 * continuePressed. unbind clears both. Unlike the activity binding, it has no parent binding to
 * chain to.
 */
package com.pelranor.parents.subscription;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelranor.parents.R;

/**
 * Generated class from Butter Knife.
 */
public class FeatureLockedDialog_ViewBinding implements Unbinder {
    private FeatureLockedDialog target;
    private View continueButton;

    @UiThread
    public FeatureLockedDialog_ViewBinding(FeatureLockedDialog target) {
        // The one-argument form searches the dialog window's decor view. The dialog binds itself
        // with its inflated root view instead, which reaches the two-argument constructor.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FeatureLockedDialog_ViewBinding(final FeatureLockedDialog target, View source) {
        this.target = target;
        // A missing view ID throws at once, with the field or method name in the message.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        continueButton = Utils.findRequiredView(source, R.id.continue_button, "method 'continuePressed'");
        continueButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
                public void doClick(View clicked) {
                target.continuePressed();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FeatureLockedDialog target = this.target;
        // Clearing target first makes a second unbind throw instead of touching released views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
    
        target.title = null;
    
        // The listener is removed so that the button no longer references the dialog.
        continueButton.setOnClickListener(null);
        continueButton = null;
    }
}
