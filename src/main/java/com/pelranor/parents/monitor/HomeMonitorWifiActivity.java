/*
 * Shows the home monitor WiFi step of setup and routes the user onward from it. onCreate inflates
 * the layout, binds the title, the description and both buttons, sends every click to one handler,
 * and then sets fonts. Continue leads to the software requirements screen and skip leads to the
 * install-later screen. Back returns to the previous screen. This screen is not finished when
 * either of the next screens opens.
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

public class HomeMonitorWifiActivity extends PelraNorActivity implements View.OnClickListener {
    TextView titleText;
    TextView descriptionText;

    Button continueButton;
    Button skipButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSectionName("Setup");
        setScreenName("Home Monitor WiFi");

        // Sets the slide animation for arriving at this screen.
        this.overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_home_monitor_wifi);

        ImageView backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        titleText = findViewById(R.id.monitor_wifi_title);
        descriptionText = findViewById(R.id.monitor_wifi_description);
        continueButton = findViewById(R.id.continue_button);
        continueButton.setOnClickListener(this);
        skipButton = findViewById(R.id.skip_button);
        skipButton.setOnClickListener(this);


        // Runs only once every view field is bound; called earlier, it would dereference null
        // fields.
        addFormats();
    }


    private void addFormats() {
        titleText.setTypeface(FontManager.getInstance().getMediumTypeFace());
        descriptionText.setTypeface(FontManager.getInstance().getBookTypeFace());
        continueButton.setTypeface(FontManager.getInstance().getRomanTypeFace());
        // Skip takes the book face, while continue uses the roman face.
        skipButton.setTypeface(FontManager.getInstance().getBookTypeFace());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.continue_button:
                showSoftwareRequirementsView();
                break;
            case R.id.skip_button:
                showHomeMonitorInstallLaterView();
                break;
        }
    }

    private void showSoftwareRequirementsView() {
        Intent intent = new Intent(this, SoftwareRequirementsActivity.class);
        startActivity(intent);
    }

    private void showHomeMonitorInstallLaterView() {
        Intent intent = new Intent(this, HomeMonitorInstallLaterActivity.class);
        startActivity(intent);
    }
}
