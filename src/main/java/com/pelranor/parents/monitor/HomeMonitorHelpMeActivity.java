/*
 * Troubleshooting screen offering two ways out of a failed connection. Try again returns to the
 * connect screen with CLEAR_TOP and finishes this screen, so the help screen does not stay behind
 * it. Contact us opens the contact screen on top, and back from there returns here.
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

public class HomeMonitorHelpMeActivity extends PelraNorActivity implements View.OnClickListener {
    TextView titleText;
    TextView descriptionText;
    Button tryButton;
    Button contactUsButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSectionName("Setup");
        setScreenName("Home Monitor Troubleshooting");

        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_home_monitor_help_me);

        // back button
        ImageView backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        // title text
        titleText = findViewById(R.id.home_monitor_help_me_tips);

        // description text
        descriptionText = findViewById(R.id.home_monitor_help_me_tips_description);

        // try button
        tryButton = findViewById(R.id.try_button);
        tryButton.setOnClickListener(this);

        // contact us button
        contactUsButton = findViewById(R.id.contactus_button);
        contactUsButton.setOnClickListener(this);

        addFormats();
    }

    private void addFormats() {
        titleText.setTypeface(FontManager.getInstance().getMediumTypeFace());
        descriptionText.setTypeface(FontManager.getInstance().getBookTypeFace());
        tryButton.setTypeface(FontManager.getInstance().getRomanTypeFace());
        contactUsButton.setTypeface(FontManager.getInstance().getRomanTypeFace());
    }

    // on click
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.try_button:
                showMonitorConnectActivity();
                break;
            case R.id.contactus_button:
                showContactUsView();
                break;
            default:
                break;
        }
    }


    private void showMonitorConnectActivity() {
        Intent intent = new Intent(this, HomeMonitorConnectActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP finishes the screens above an existing connect screen in the
        // task, including this one, and brings it forward.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.in_right, R.anim.out_right);
        // Also finishes this screen in case no connect screen was in the task and a new one was
        // started on top.
        finish();
    }

    private void showContactUsView(){
        // Started without flags, so this screen stays underneath and back returns to it.
        startActivity(new Intent(this, HomeMonitorContactUsActivity.class));
    }
}
