/*
 * Shows a warning row that names devices with an activity issue. A single device fills
 * {device_name} in a one-device string. Any other count fills {device_list} with up to three
 * names, each followed by a newline.
 */
package com.pelranor.parents.dashboard;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelranor.device.Device;
import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorViewHolder;

import java.util.List;

class DashboardWarnDeviceIssueViewHolder extends PelraNorViewHolder {

    @BindView(R.id.description_text)
    TextView descriptionText;

    DashboardWarnDeviceIssueViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    void setDevices(List<Device> devices) {
        String description;
        Context context = itemView.getContext();

        // An empty list skips this branch and goes to the list form.
        if (devices.size() == 1) {
            description = context.getString(R.string.device_activity_warning).replace("{device_name}", devices.get(0).getName());
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            // List at most the first three device names
            int end = devices.size() > 3 ? 2 : devices.size() - 1;
            for (int i = 0; i <= end; i++) {
                stringBuilder.append(devices.get(i).getName());
                stringBuilder.append("\n");
            }
            description = context.getString(R.string.device_list_activity_warning).replace("{device_list}", stringBuilder.toString());
        }

        descriptionText.setText(description);
    }
}
