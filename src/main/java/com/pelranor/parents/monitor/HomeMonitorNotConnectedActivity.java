/*
 * Shows the screen reached when a home monitor cannot be reached, with its title picked by the
 * connect type passed in the launching intent. onCreate reads that type, sends the back, try and
 * help controls to one click handler, and applies fonts before setting the title. Back and try
 * both return to the previous screen, and help opens the help screen on top of this one.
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

public class HomeMonitorNotConnectedActivity extends PelraNorActivity implements View.OnClickListener {
    /**
     * Intent key for the connect type: the value 0 selects the desktop message, and any other
     * value selects the adapter message.
     */
    public static String EXTRA_MONITOR_CONNECT_TYPE = "monitor_connect_type";

    TextView titleText;
    TextView descriptionText;

    Button tryButton;
    Button helpButton;

    int connect_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSectionName("Setup");
        setScreenName("Home Monitor Not Found");

        this.overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_home_monitor_not_connected);

        // A launch without this extra reads as 0, so it shows the desktop message.
        connect_type = getIntent().getIntExtra(EXTRA_MONITOR_CONNECT_TYPE, 0);

        ImageView backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        titleText = findViewById(R.id.home_monitor_not_connected_title);
        descriptionText = findViewById(R.id.home_monitor_not_connected_description);
        tryButton = findViewById(R.id.try_button);
        tryButton.setOnClickListener(this);
        helpButton = findViewById(R.id.help_button);
        helpButton.setOnClickListener(this);

        // Has to run after the lookups above, because it styles the fields they fill.
        addFormats();

        if (connect_type == 0)
            titleText.setText(getString(R.string.home_monitor_deskop_not_connected));
        else
            titleText.setText(getString(R.string.home_monitor_adapter_not_connected));
    }

    private void addFormats() {
        titleText.setTypeface(FontManager.getInstance().getMediumTypeFace());
        descriptionText.setTypeface(FontManager.getInstance().getBookTypeFace());
        tryButton.setTypeface(FontManager.getInstance().getRomanTypeFace());
        helpButton.setTypeface(FontManager.getInstance().getRomanTypeFace());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            // Try does the same as back: it leaves this screen so the earlier step can be done
            // again.
            case R.id.try_button:
                onBackPressed();
                break;
            case R.id.help_button:
                showHomeMonitorHelpMeView();
                break;
        }
    }

    private void showHomeMonitorHelpMeView() {
        Intent intent = new Intent(this, HomeMonitorHelpMeActivity.class);
        startActivity(intent);
    }
}
