/*
 * Tells the parent how many home monitor devices were found and sends them on to the device table
 * to assign owners. The count arrives as an int extra, the continue button opens
 * HomeMonitorDeviceTableActivity, and the hardware back key is swallowed so the screen can only be
 * left forward.
 */
package com.pelranor.parents.monitor;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.FontManager;
import com.pelranor.parents.ui.PelraNorActivity;

public class HomeMonitorDeviceFoundActivity extends PelraNorActivity {

    TextView titleText;
    Button continueButton;
    /**
     * Extra key for the found-device count read in onCreate. A caller must put an int under it.
     */
    static public String EXTRA_MONITOR_DEVICE_NUMBERS = "monitor_device_numbers";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSectionName("Setup");
        setScreenName("Home Monitor Found Devices");
        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_home_monitor_device_found);
        titleText = findViewById(R.id.home_monitor_device_found_title);
        continueButton = findViewById(R.id.continue_button);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHomeMonitorDeviceTableView();
            }
        });

        // A missing extra reads as 0, and any count not above 0 keeps the layout's own title. A
        // count of 3 gives "We've found 3 devices. Let's assign them to your children."
        int device_count = getIntent().getIntExtra(EXTRA_MONITOR_DEVICE_NUMBERS,0);
        if(device_count>0)
            titleText.setText("We've found "+ Integer.toString(device_count) +" devices. Let's assign them to your children.");

        addFormats();
    }
    private void addFormats(){
        titleText.setTypeface(FontManager.getInstance().getMediumTypeFace());
    }

    /**
     * No clear-top flag is set, so this screen stays beneath the table on the back stack.
     */
    private void showHomeMonitorDeviceTableView(){
        Intent activityIntent = new Intent(this,HomeMonitorDeviceTableActivity.class);
        startActivity(activityIntent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // back button pressed = do nothing
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }
}
