/*
 * Feeds the troubleshooting devices into the list, one DeviceToFixViewHolder per row, and opens
 * the intro screen for a tapped device. The constructor sorts the given list in place, so the
 * caller's list is reordered too.
 */
package com.pelranor.parents.mobile.troubleshoot;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelranor.device.Device;
import com.pelranor.parents.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class MobileFixDeviceListAdapter extends RecyclerView.Adapter<DeviceToFixViewHolder> {

  private Context context;
  private List<Device> devices;


  MobileFixDeviceListAdapter(Context context, List<Device> devices) {
    this.context = context;
    this.devices = devices;

    // Show devices in alphabetical order
    Collections.sort(devices, new Comparator<Device>() {
      // Case is ignored, so "alice tablet" sorts before "Bob phone".
      public int compare(Device device1, Device device2) {
        return device1.getName().compareToIgnoreCase(device2.getName());
      }
    });
  }


  @Override
  public DeviceToFixViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mobile_fix_device_item, parent, false);
    return new DeviceToFixViewHolder(v, context);
  }

  @Override
  public void onBindViewHolder(DeviceToFixViewHolder holder, final int position) {
    // The click listener is replaced on every bind, so a recycled row opens the device it now
    // shows.
    holder.set(devices.get(position));

    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Device  device = devices.get(position);
        showMobileFixDeviceManageView(device);
      }
    });
  }

  @Override
  public int getItemCount() {
    return devices.size();
  }


  /**
   * The context must be a MobileFixDeviceListActivity, since any open alert on it is closed before
   * the intro screen starts.
   */
  private void showMobileFixDeviceManageView(Device device) {
    ((MobileFixDeviceListActivity) context).closeAlert();

    Intent  intent = MobileFixDeviceIntroActivity.getActivityIntent(context, device);
    context.startActivity(intent);

  }
}
