/*
 * Shows a service-off warning. setWarning chooses the text for the two home-monitor warning types.
 * The email button forwards its tap to the ClickHandler passed in at construction.
 */
package com.pelranor.parents.dashboard;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorViewHolder;

class DashboardWarnServiceOffViewHolder extends PelraNorViewHolder {

    interface ClickHandler {
        void onEmailPressed();
    }

    @BindView(R.id.description_text)
    TextView descriptionText;

    private ClickHandler handler;

    DashboardWarnServiceOffViewHolder(View view, ClickHandler handler) {
        super(view);
        // The handler is stored before binding, so it is set before any click can arrive.
        this.handler = handler;
        ButterKnife.bind(this, view);
    }

    void setWarning(DashboardActivity.WarningType warningType) {
        // Warning types other than these two leave the description text unchanged.
        if (warningType == DashboardActivity.WarningType.HomeMonitorPuckOff) {
            descriptionText.setText(R.string.hm_puck_activity_warning);
        } else if (warningType == DashboardActivity.WarningType.HomeMonitorServiceOff) {
            descriptionText.setText(R.string.hm_software_activity_warning);
        }
    }

    @OnClick(R.id.email_button)
    void goToSupportPelraNor() {
        // The tap is only forwarded, and the handler decides what emailing support does.
        handler.onEmailPressed();
    }

}
