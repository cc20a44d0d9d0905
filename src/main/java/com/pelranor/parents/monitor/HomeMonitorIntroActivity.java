/*
 * Entry screen of home monitor setup. The begin button starts the Wi-Fi screen without flags, so
 * back from there returns here, and the back button leaves setup the usual way.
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

public class HomeMonitorIntroActivity extends PelraNorActivity implements View.OnClickListener {
    TextView titleText;
    TextView descriptionText;
    Button beginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSectionName("Setup");
        setScreenName("Home Monitor Intro");

        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_home_monitor_intro);

        // back button
        ImageView backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        // title text
        titleText = findViewById(R.id.monitor_intro_title);

        // description text
        descriptionText = findViewById(R.id.monitor_intro_description);

        // begin button
        beginButton = findViewById(R.id.begin_button);
        beginButton.setOnClickListener(this);

        addFormats();
    }

    private void addFormats() {
        titleText.setTypeface(FontManager.getInstance().getMediumTypeFace());
        descriptionText.setTypeface(FontManager.getInstance().getBookTypeFace());
        beginButton.setTypeface(FontManager.getInstance().getRomanTypeFace());
    }

    // on click
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.begin_button:
                showHomeMonitorWifiView();
                break;
            default:
                break;
        }
    }

    private void showHomeMonitorWifiView() {
        // Pushed on top of this screen, keeping the intro in the back stack.
        startActivity(new Intent(this, HomeMonitorWifiActivity.class));
    }
}
