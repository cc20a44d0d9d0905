/*
 * Shows a confirmation screen after a device profile is created: onCreate sets the section and
 * screen names, plays the left-slide transition, inflates the layout, registers itself as the
 * continue button's click listener and applies the shared text and button styling.
 * getActivityIntent builds the explicit Intent that starts it.
 */
package com.pelranor.parents.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorActivity;

public class DeviceProfileCreatedActivity extends PelraNorActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setSectionName("Device Found");
        this.setScreenName("Profile Created Successfully");

        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_device_profile_created);

        addClickListener(R.id.continue_button, this);

        formatTextViewMedium(R.id.title_text);
        formatTextViewMedium(R.id.description_text);

        formatPrimaryButton(R.id.continue_button);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

        }
    }

    public static Intent getActivityIntent(Context context) {
        return new Intent(context, DeviceProfileCreatedActivity.class);
    }
}
