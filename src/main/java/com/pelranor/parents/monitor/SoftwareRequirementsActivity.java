/*
 * onCreate labels the screen for the Setup section, inflates the requirements layout, binds the
 * title, the description, the three answer buttons and the back image, and points each one at the
 * single click handler. Only after that does it apply fonts. The handler dispatches on view id.
 * The need dialog opens over this screen, while the yes and no choices start new screens without
 * finishing this one, so back from either returns here.
 */
package com.pelranor.parents.monitor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.FontManager;
import com.pelranor.parents.ui.PelraNorActivity;

/**
 * Asks whether the computer meets the software requirements. Yes continues to the download screen,
 * No to the hardware adapter's path, and "need" explains the requirements in a dialog.
 */
public class SoftwareRequirementsActivity extends PelraNorActivity implements View.OnClickListener {
    TextView titleText;
    TextView descriptionText;

    Button needButton;
    Button yesButton;
    Button noButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSectionName("Setup");
        setScreenName("Home Monitor Software Requirements");

        this.overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_home_monitor_software_requirements);

        ImageView backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        titleText = findViewById(R.id.software_requirements_title);
        descriptionText = findViewById(R.id.software_requirements_description);

        needButton = findViewById(R.id.need_button);
        needButton.setOnClickListener(this);
        yesButton = findViewById(R.id.yes_button);
        yesButton.setOnClickListener(this);
        noButton = findViewById(R.id.no_button);
        noButton.setOnClickListener(this);

        // Field lookups must come first; applying fonts earlier would dereference null views.
        addFormats();
    }


    private void addFormats() {
        titleText.setTypeface(FontManager.getInstance().getMediumTypeFace());
        descriptionText.setTypeface(FontManager.getInstance().getBookTypeFace());
        needButton.setTypeface(FontManager.getInstance().getBookTypeFace());
        yesButton.setTypeface(FontManager.getInstance().getRomanTypeFace());
        noButton.setTypeface(FontManager.getInstance().getRomanTypeFace());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.need_button:
                showNeedDialog();
                break;
            case R.id.yes_button:
                showSoftwareDownloadView();
                break;
            case R.id.no_button:
                // No skips the download and connect screens and goes straight to the router screen
                // of the adapter path.
                startActivity(new Intent(this, HardwareRouterConnectActivity.class));
                break;
        }
    }

    private void showNeedDialog() {
        // A new dialog is built on each tap, with this screen as its context, so tapping need
        // again after closing shows a new instance.
        SoftwareRequirementsNeedDialog dialog = new SoftwareRequirementsNeedDialog(this);
        dialog.show();
    }

    private void showSoftwareDownloadView() {
        Intent intent = new Intent(this, SoftwareDownloadActivity.class);
        startActivity(intent);
    }
}
