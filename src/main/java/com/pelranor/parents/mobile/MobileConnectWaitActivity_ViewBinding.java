/*
 * Binds MobileConnectWaitActivity's title text and waiting image to the activity's fields; it sets
 * up no click handlers. unbind nulls both fields and throws if the bindings were already cleared.
 */
package com.pelranor.parents.mobile;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorActivity_ViewBinding;

public class MobileConnectWaitActivity_ViewBinding extends PelraNorActivity_ViewBinding {
    private MobileConnectWaitActivity target;

    /**
     * When no source view is given, the window's decor view is searched.
     */
    @UiThread public MobileConnectWaitActivity_ViewBinding(MobileConnectWaitActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread public MobileConnectWaitActivity_ViewBinding(MobileConnectWaitActivity target, View source) {
        super(target, source);

        this.target = target;

        // Both lookups throw if the id is missing or the view is not of the expected type.
        target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
        target.waitingImage = Utils.findRequiredViewAsType(source, R.id.waiting_image, "field 'waitingImage'", ImageView
            .class);
    }

    @Override public void unbind() {
        MobileConnectWaitActivity target = this.target;
        if (target == null) { throw new IllegalStateException("Bindings already cleared."); }
        this.target = null;

        target.titleText = null;
        target.waitingImage = null;

        super.unbind();
    }
}
