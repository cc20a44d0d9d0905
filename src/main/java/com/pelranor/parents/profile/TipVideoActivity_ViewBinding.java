/*
 * Connects TipVideoActivity's annotated fields and click methods to its layout, and undoes that on
 * unbind. The constructor looks up each text view by id and type. It also attaches click listeners
 * on the continue button and the video overlay that call continueButtonPressed and videoClicked.
 * Those two views are kept so unbind can detach their listeners. unbind clears the target, the
 * fields and both listeners before the parent's unbind, and a second call throws.
 */
package com.pelranor.parents.profile;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorActivity_ViewBinding;

public class TipVideoActivity_ViewBinding extends PelraNorActivity_ViewBinding {

    private TipVideoActivity target;
    private View continueButton;
    private View videoOverlay;

    @UiThread
    public TipVideoActivity_ViewBinding(TipVideoActivity target) {
        // Without an explicit root, views are looked up from the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TipVideoActivity_ViewBinding(final TipVideoActivity target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, and the
        // quoted description names the field in that error.
        target.descriptionText = Utils.findRequiredViewAsType(source, R.id.tip_video_description, "field 'descriptionText'", TextView.class);
        target.tip1Text = Utils.findRequiredViewAsType(source, R.id.tip_text1, "field 'tip1Text'", TextView.class);
        target.tip2Text = Utils.findRequiredViewAsType(source, R.id.tip_text2, "field 'tip2Text'", TextView.class);
        target.tip3Text = Utils.findRequiredViewAsType(source, R.id.tip_text3, "field 'tip3Text'", TextView.class);
        target.tip4Text = Utils.findRequiredViewAsType(source, R.id.tip_text4, "field 'tip4Text'", TextView.class);
        target.tip5Text = Utils.findRequiredViewAsType(source, R.id.tip_text5, "field 'tip5Text'", TextView.class);
        target.tip6Text = Utils.findRequiredViewAsType(source, R.id.tip_text6, "field 'tip6Text'", TextView.class);
        target.tip7Text = Utils.findRequiredViewAsType(source, R.id.tip_text7, "field 'tip7Text'", TextView.class);

        continueButton = Utils.findRequiredView(source, R.id.continue_button, "method 'continueButtonPressed'");
        // DebouncingOnClickListener filters out rapid repeat clicks, so a double tap starts the
        // next screen only once.
        continueButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.continueButtonPressed();
            }
        });

        videoOverlay = Utils.findRequiredView(source, R.id.tip_video_overlay, "method 'videoClicked'");
        videoOverlay.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.videoClicked();
            }
        });

    }

    @Override
    public void unbind() {
        TipVideoActivity target = this.target;

        // target doubles as the bound flag. It is nulled right after this check, so a second
        // unbind fails here instead of touching cleared views.
        if (target == null) 
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.descriptionText = null;
        target.tip1Text = null;
        target.tip2Text = null;
        target.tip3Text = null;
        target.tip4Text = null;
        target.tip5Text = null;
        target.tip6Text = null;
        target.tip7Text = null;

        continueButton.setOnClickListener(null);
        continueButton = null;

        videoOverlay.setOnClickListener(null);
        videoOverlay = null;

        super.unbind();
    }
}
