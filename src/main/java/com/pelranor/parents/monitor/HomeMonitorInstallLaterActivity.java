/*
 * Shown when setup is postponed. Its done button returns to the dashboard with CLEAR_TOP and the
 * reverse slide animation, and back simply goes to the previous screen.
 */
package com.pelranor.parents.monitor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelranor.parents.R;
import com.pelranor.parents.dashboard.DashboardActivity;
import com.pelranor.parents.ui.FontManager;
import com.pelranor.parents.ui.PelraNorActivity;

public class HomeMonitorInstallLaterActivity extends PelraNorActivity implements View.OnClickListener {
    TextView titleText;
    TextView descriptionText;
    Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSectionName("Setup");
        setScreenName("Home Monitor Not Home");

        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_home_monitor_install_later);

        // back button
        ImageView backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        // title text
        titleText = findViewById(R.id.install_later_title);
        // description text
        descriptionText = findViewById(R.id.install_later_description);
        // done button
        doneButton = findViewById(R.id.done_button);
        doneButton.setOnClickListener(this);

        addFormats();
    }

    private void addFormats() {
        titleText.setTypeface(FontManager.getInstance().getMediumTypeFace());
        descriptionText.setTypeface(FontManager.getInstance().getBookTypeFace());
        doneButton.setTypeface(FontManager.getInstance().getRomanTypeFace());
    }
    // on click
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.done_button:
                showDashboardView();
                break;
            default:
                break;
        }
    }

    private void showDashboardView() {
        Intent intent = DashboardActivity.getActivityIntent(this);
        // CLEAR_TOP finishes the setup screens above an existing dashboard instance, so back from
        // the dashboard does not reopen setup.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.in_right, R.anim.out_right);
    }
}
