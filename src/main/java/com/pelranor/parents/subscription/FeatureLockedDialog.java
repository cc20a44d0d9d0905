/*
 * Dialog that names a locked feature in its title. When continue is pressed, it asks its
 * ActionHandler to show subscriptions and then closes. The caller supplies the feature name and
 * handler at construction, and the view is built and bound in onCreate.
 */
package com.pelranor.parents.subscription;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelranor.parents.R;

/**
 * Dialog which indicates that a feature is locked by subscription, and links user to
 * paid plans.
 */
public class FeatureLockedDialog extends Dialog {

    private ActionHandler handler;
    @BindView(R.id.title) TextView title;
    private String featureName;

    public FeatureLockedDialog(Context context, String featureName,
                               ActionHandler handler) {
        super(context);
        this.handler = handler;
        this.featureName = featureName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, because Android rejects window-feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View rootView = View.inflate(getContext(), R.layout.dialog_feature_locked, null);
        ButterKnife.bind(this, rootView);
        // Every "{feature}" placeholder in the resource text is replaced. For example, a template
        // "Unlock {feature}" with the name "Reports" gives "Unlock Reports". A null feature name
        // throws here.
        String titleText = getContext().getString(R.string.unlock_feature).replace(
                "{feature}", featureName);
        title.setText(titleText);

        setContentView(rootView);
    }

    @OnClick(R.id.continue_button) public void continuePressed() {
        // The handler runs before the dialog is dismissed.
        handler.showSubscribe();
        this.dismiss();
    }

    public interface ActionHandler {
        void showSubscribe();
    }
}
