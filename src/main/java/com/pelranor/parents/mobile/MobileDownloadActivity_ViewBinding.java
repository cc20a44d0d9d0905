/*
 * Binds MobileDownloadActivity's title, link text and skip button, and sends skip and continue
 * clicks to their handlers. The skip button serves as both a field and a click source, so it is
 * looked up once and reused. unbind clears the fields and listeners once and throws if called
 * again.
 */
package com.pelranor.parents.mobile;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorActivity_ViewBinding;

public class MobileDownloadActivity_ViewBinding extends PelraNorActivity_ViewBinding {
    private MobileDownloadActivity target;

    private View skipButtonView;
    private View continueButtonView;

    /**
     * When no source view is given, the window's decor view is searched.
     */
    @UiThread public MobileDownloadActivity_ViewBinding(MobileDownloadActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread public MobileDownloadActivity_ViewBinding(final MobileDownloadActivity target, View source) {
        super(target, source);

        this.target = target;

        target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
        target.urlText = Utils.findRequiredViewAsType(source, R.id.url_text, "field 'urlText'", TextView.class);
        // One lookup serves both the field and the handler, so the error message names both uses
        // if the id is missing.
        View skipButton = Utils.findRequiredView(source, R.id.skip_button, "field 'skipButton' and method "
            + "'skipButtonTapped'");
        // castView checks that the found view is a Button before it is stored in the field.
        target.skipButton = Utils.castView(skipButton, R.id.skip_button, "field 'skipButton'", Button.class);
        skipButtonView = skipButton;
        // Debouncing drops rapid repeated taps, so the skip is not logged and started twice.
        skipButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.skipButtonTapped();
            }
        });
        continueButtonView = Utils.findRequiredView(source, R.id.continue_button, "method 'continueButtonTapped'");
        // Continue has the same guard, which stops it from opening the waiting screen twice.
        continueButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.continueButtonTapped();
            }
        });
    }

    /**
     * Nulling target first makes a second call throw; both listeners are detached so neither
     * button can still call into the activity.
     */
    @Override public void unbind() {
        MobileDownloadActivity target = this.target;
        if (target == null) { throw new IllegalStateException("Bindings already cleared."); }
        this.target = null;

        target.titleText = null;
        target.urlText = null;
        target.skipButton = null;

        skipButtonView.setOnClickListener(null);
        skipButtonView = null;
        continueButtonView.setOnClickListener(null);
        continueButtonView = null;

        super.unbind();
    }
}
