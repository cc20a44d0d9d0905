/*
 * A contact screen for home-monitor setup. Tapping the email text opens a chooser of mail apps
 * with a message addressed to the support address, done returns to the dashboard, and back returns
 * to the previous screen.
 */
package com.pelranor.parents.monitor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelranor.parents.R;
import com.pelranor.parents.dashboard.DashboardActivity;
import com.pelranor.parents.ui.FontManager;
import com.pelranor.parents.ui.PelraNorActivity;

public class HomeMonitorContactUsActivity extends PelraNorActivity implements View.OnClickListener {
	TextView titleText;
	TextView emailDescriptionText;
	TextView emailText;
	TextView callDescriptionText;
	TextView phoneNumberText;
	Button doneButton;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSectionName("Setup");
		setScreenName("Home Monitor Contact Us");
        
        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_home_monitor_contact_us);
       
        ImageView backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        
        titleText = findViewById(R.id.contact_us_title);
        emailDescriptionText = findViewById(R.id.contact_us_email_description);
        
        emailText = findViewById(R.id.contact_us_email_text);
        emailText.setOnClickListener(this);
        
        doneButton = findViewById(R.id.done_button);
        doneButton.setOnClickListener(this);

        
        addFormats();
	}
	
	/**
	 * Must run after the views are found in onCreate; the two call-related fields are skipped
	 * while they are null.
	 */
	private void addFormats() {
    	FontManager fontManager = FontManager.getInstance();
        titleText.setTypeface(fontManager.getMediumTypeFace());
        emailDescriptionText.setTypeface(fontManager.getBookTypeFace());
        emailText.setTypeface(fontManager.getBookTypeFace());
        if (callDescriptionText != null) {
            callDescriptionText.setTypeface(fontManager.getBookTypeFace());
        }
        if (phoneNumberText != null) {
            phoneNumberText.setTypeface(fontManager.getBookTypeFace());
        }
        doneButton.setTypeface(fontManager.getRomanTypeFace());
    }

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_button:
            this.onBackPressed();
            break;
        case R.id.contact_us_email_text:
        	goToSupportPelraNor();
        	break;
        case R.id.done_button:
			showDashboardView();
			break;
		}
	}
	
	private void goToSupportPelraNor() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Builds a mailto URI from the support_email string, and its subject query parameter fills
		// in the subject line as pelraNor.
		intent.setData(Uri.parse("mailto:" + getString(R.string.support_email) + "?subject=pelraNor"));
		// Shows a chooser titled Email, so the user picks a mail app each time instead of a
		// default being used.
		startActivity(Intent.createChooser(intent, "Email"));
	}
	
	private void showDashboardView() {
		Intent intent = DashboardActivity.getActivityIntent(this);
        // setFlags replaces any flags the builder set; with CLEAR_TOP, if a dashboard is already
        // in the task, every activity above it is finished, which unwinds the setup screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // The in_right/out_right pair plays the reverse of the slide used on entry.
        overridePendingTransition(R.anim.in_right, R.anim.out_right);
	}
}
