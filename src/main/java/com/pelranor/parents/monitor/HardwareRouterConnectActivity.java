/*
 * A setup screen tells the user to connect the adapter to the router. Continue leads to
 * HardwarePlugInActivity, the next step, and back leaves. The title is found by the
 * rounter_connect_title id, the same id HardwarePlugInActivity uses for its own title.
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

public class HardwareRouterConnectActivity extends PelraNorActivity implements View.OnClickListener{
	TextView titleText;
	Button continueButton;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSectionName("Setup");
		setScreenName("Home Monitor Connect Adapter to Router");

        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_home_monitor_hardware_router_connect);
       
        ImageView backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        
        titleText = findViewById(R.id.rounter_connect_title);
        
        continueButton = findViewById(R.id.continue_button);
        continueButton.setOnClickListener(this);

        
        addFormats();
	}
	 /**
	  * Runs last in onCreate because it dereferences titleText and continueButton, which stay null
	  * until findViewById has run.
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
			showHardwarePlugInView();
		}
	}
	
	private void showHardwarePlugInView() {
		// No extra is added here; the plug-in screen is the one that later marks the connection as
		// hardware.
		Intent intent = new Intent(this, HardwarePlugInActivity.class);
		startActivity(intent);
	}
}
