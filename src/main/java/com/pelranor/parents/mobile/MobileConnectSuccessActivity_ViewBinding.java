/*
 * Connects MobileConnectSuccessActivity to its layout: it looks up the device image and
 * description views, stores them in the activity's fields, and routes continue-button clicks to
 * continueButtonTapped. unbind undoes each of these steps and may run only once.
 */
package com.pelranor.parents.mobile;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorActivity_ViewBinding;

public class MobileConnectSuccessActivity_ViewBinding extends PelraNorActivity_ViewBinding {
    private MobileConnectSuccessActivity target;

    private View continueButtonView;

    /**
     * When no source view is given, the window's decor view is searched, which covers the whole
     * activity layout.
     */
    @UiThread public MobileConnectSuccessActivity_ViewBinding(MobileConnectSuccessActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread public MobileConnectSuccessActivity_ViewBinding(final MobileConnectSuccessActivity target, View source) {
        super(target, source);

        this.target = target;

        // Required-view lookups throw if an id is absent or the view has the wrong type, so a
        // layout missing one of these ids fails at bind time.
        target.deviceImage = Utils.findRequiredViewAsType(source, R.id.mobile_image, "field 'deviceImage'", ImageView.class);
        target.descriptionText = Utils.findRequiredViewAsType(source, R.id.description_text, "field 'descriptionText'", TextView.class);
        continueButtonView = Utils.findRequiredView(source, R.id.continue_button, "method 'continueButtonTapped'");
        // The debouncing listener drops taps that come in quick succession, so the next screen is
        // not started twice.
        continueButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.continueButtonTapped();
            }
        });
    }

    /**
     * Clearing target first makes a second call throw; removing the listener stops the button from
     * calling into the activity.
     */
    @Override public void unbind() {
        MobileConnectSuccessActivity target = this.target;
        if (target == null) { throw new IllegalStateException("Bindings already cleared."); }
        this.target = null;

        target.deviceImage = null;
        target.descriptionText = null;

        continueButtonView.setOnClickListener(null);
        continueButtonView = null;

        super.unbind();
    }
}
