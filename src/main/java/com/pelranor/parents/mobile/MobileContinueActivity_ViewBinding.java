/*
 * Links MobileContinueActivity to its layout: it binds the title text field and two buttons whose
 * clicks call continuePressed and laterPressed. Both button views are kept so that unbind can
 * detach their listeners. unbind clears everything once and throws on a second call.
 */
package com.pelranor.parents.mobile;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorActivity_ViewBinding;

public class MobileContinueActivity_ViewBinding extends PelraNorActivity_ViewBinding {
    private MobileContinueActivity target;

    private View continueButtonView;
    private View laterButtonView;

    /**
     * When no source view is given, the window's decor view is searched.
     */
    @UiThread public MobileContinueActivity_ViewBinding(MobileContinueActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread public MobileContinueActivity_ViewBinding(final MobileContinueActivity target, View source) {
        super(target, source);

        this.target = target;

        // Throws if title_text is missing or is not a TextView.
        target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
        continueButtonView = Utils.findRequiredView(source, R.id.continue_button, "method 'continuePressed'");
        // Debouncing drops quick repeated taps, so the tip video is not opened twice.
        continueButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.continuePressed();
            }
        });
        laterButtonView = Utils.findRequiredView(source, R.id.later_button, "method 'laterPressed'");
        // The same debouncing keeps laterPressed from backing out more than once.
        laterButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.laterPressed();
            }
        });
    }

    /**
     * Nulling target first makes a repeated unbind fail at once; detaching the listeners stops the
     * buttons from calling into the activity.
     */
    @Override public void unbind() {
        MobileContinueActivity target = this.target;
        if (target == null) { throw new IllegalStateException("Bindings already cleared."); }
        this.target = null;

        target.titleText = null;

        continueButtonView.setOnClickListener(null);
        continueButtonView = null;
        laterButtonView.setOnClickListener(null);
        laterButtonView = null;

        super.unbind();
    }
}
