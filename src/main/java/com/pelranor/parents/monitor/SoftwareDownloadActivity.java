/*
 * Shows where to download the home monitor software and moves on to the connect step. onCreate
 * binds the title, the description, the address text and the continue button, then applies fonts,
 * with the address in the heavy face. Continue starts the connect screen with connect type 0, and
 * back returns to the previous screen.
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

public class SoftwareDownloadActivity extends PelraNorActivity implements View.OnClickListener {
    TextView titleText;
    TextView descriptionText;

    TextView urlText;

    Button continueButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSectionName("Setup");
        setScreenName("Home Monitor Software Url");

        this.overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_home_monitor_software_download);

        ImageView backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        titleText = findViewById(R.id.software_download_title);
        descriptionText = findViewById(R.id.software_download_description);
        // The address text gets no click listener; it is only displayed and styled.
        urlText = findViewById(R.id.software_download_url);

        continueButton = findViewById(R.id.continue_button);
        continueButton.setOnClickListener(this);

        // Fonts are applied only after all four views are bound, since it reads each field.
        addFormats();
    }


    private void addFormats() {
        titleText.setTypeface(FontManager.getInstance().getMediumTypeFace());
        descriptionText.setTypeface(FontManager.getInstance().getBookTypeFace());
        urlText.setTypeface(FontManager.getInstance().getHeavyTypeFace());
        continueButton.setTypeface(FontManager.getInstance().getRomanTypeFace());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.continue_button:
                showHomeMonitorConnectView();
                break;
        }
    }

    private void showHomeMonitorConnectView() {
        Intent intent = new Intent(this, HomeMonitorConnectActivity.class);
        // Always sends connect type 0 under the key defined by the connect screen, so that screen
        // can tell this software route from others.
        intent.putExtra(HomeMonitorConnectActivity.EXTRA_MONITOR_CONNECT_TYPE, 0);
        startActivity(intent);
    }
}
