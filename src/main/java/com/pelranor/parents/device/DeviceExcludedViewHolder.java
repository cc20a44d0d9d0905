/*
 * Binds a row for an excluded device, showing its name, its first IP address and a settings button
 * that opens device settings for the device with no profile. This row has no drawer, internet
 * toggle or remove action.
 */
package com.pelranor.parents.device;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelranor.account.Account;
import com.pelranor.device.Device;
import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorAppCompatActivity;
import com.pelranor.parents.ui.PelraNorViewHolder;

class DeviceExcludedViewHolder extends PelraNorViewHolder {
    private Device device;

    private View settingsButton;
    private TextView nameView;
    private TextView ipAddressView;

    private Context context;

    DeviceExcludedViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        // The view with id on_button serves as this row's settings button.
        settingsButton = itemView.findViewById(R.id.on_button);
        nameView = itemView.findViewById(R.id.name);
        ipAddressView = itemView.findViewById(R.id.ip_address);

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeviceSettingsTableView();
            }
        });
    }

    void setDevice(Account account, Device device) {
        this.device = device;
        nameView.setText(device.getName());
        // Shows the first IP address, or blank text when there is none, so a reused row doesn't
        // keep an old address.
        if (device.getIpAddress() != null && device.getIpAddress().size() > 0) {
            ipAddressView.setText(device.getIpAddress().get(0));
        } else {
            ipAddressView.setText("");
        }

        // Settings is hidden while the account's service is disabled and shown otherwise, because
        // a reused row can arrive in either state.
        if (account.isServiceDisabled()) {

            settingsButton.setVisibility(View.GONE);
        } else {

            settingsButton.setVisibility(View.VISIBLE);
        }
    }

    private void showDeviceSettingsTableView() {
        ((PelraNorAppCompatActivity) context).closeAlert();
        Intent intent = DeviceSettingsActivity.getActivityIntent(context, device);
        context.startActivity(intent);
    }
}
