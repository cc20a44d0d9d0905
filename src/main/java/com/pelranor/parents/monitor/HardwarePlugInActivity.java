/*
 * A setup screen tells the user to plug in the hardware adapter. Continue opens
 * HomeMonitorConnectActivity marked as a hardware connection, and back returns to the previous
 * screen. onCreate must assign titleText and continueButton before addFormats runs, because
 * addFormats sets their typefaces.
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

public class HardwarePlugInActivity extends PelraNorActivity implements View.OnClickListener{
	TextView titleText;
	Button continueButton;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSectionName("Setup");
		setScreenName("Home Monitor Plug In Adapter");

        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_home_monitor_hardware_plugin);
       
        ImageView backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        
        titleText = findViewById(R.id.rounter_connect_title);
        
        continueButton = findViewById(R.id.continue_button);
        continueButton.setOnClickListener(this);

        
        addFormats();
	}
    /**
     * Uses the medium face for the title and the roman face for the button, so both views must
     * already be found.
     */
    private void addFormats() {
    	FontManager fontManager = FontManager.getInstance();
        titleText.setTypeface(fontManager.getMediumTypeFace());
        continueButton.setTypeface(fontManager.getRomanTypeFace());
    }
    
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_button:
            this.onBackPressed();
            break;
		case R.id.continue_button:
			showHomeMonitorConnectView();
		}
	}
	
	private void showHomeMonitorConnectView() {
		// HomeMonitorConnectActivity reads this extra with a default of 0, so without it the next
		// screen would run in desktop-software mode and show the desktop texts.
		Intent intent = new Intent(this, HomeMonitorConnectActivity.class);
		// 1 = hardware adapter
		intent.putExtra(HomeMonitorConnectActivity.EXTRA_MONITOR_CONNECT_TYPE, 1);
		startActivity(intent);
	}
}
