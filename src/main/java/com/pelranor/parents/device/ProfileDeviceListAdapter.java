/*
 * Shows one profile's devices, one drawer row each, and binds every row to the same account,
 * profile, DrawerHandler and FeatureLock. A profile update from a row swaps in the returned
 * profile and its device list, while a device update replaces that device in place. Both then
 * rebind all rows and call onResume on the hosting ProfileDeviceListActivity.
 */
package com.pelranor.parents.device;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelranor.account.Account;
import com.pelranor.device.Device;
import com.pelranor.parents.R;
import com.pelranor.parents.ui.DrawerHandler;
import com.pelranor.profile.Profile;

import java.util.List;

class ProfileDeviceListAdapter extends RecyclerView.Adapter<DeviceDrawerViewHolder> {
    private Context context;
    private Account account;
    private Profile profile;
    private List<Device> devices;
    private DrawerHandler drawerHandler;
    private DeviceDrawerViewHolder.FeatureLock featureLock;

    ProfileDeviceListAdapter(Context context, Account account, Profile profile, List<Device> devices, DrawerHandler drawerHandler, DeviceDrawerViewHolder.FeatureLock featureLock) {
        this.context = context;
        this.account = account;
        this.profile = profile;
        this.devices = devices;
        this.drawerHandler = drawerHandler;
        this.featureLock = featureLock;
    }

    @Override
    public DeviceDrawerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the device drawer layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_drawer_item, parent, false);
        return new DeviceDrawerViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(final DeviceDrawerViewHolder holder, final int position) {
        final Device thisDevice = devices.get(position);
        holder.setDevice(account, profile, thisDevice, new DeviceDrawerViewHolder.UpdateProfileHandler() {
            @Override
            public void onSuccess(Profile profile) {
                // The row count follows the new profile's device list from here on, so
                // getItemCount changes with it.
                ProfileDeviceListAdapter.this.profile = profile;
                ProfileDeviceListAdapter.this.devices = ProfileDeviceListAdapter.this.profile.getDevices();
                ProfileDeviceListAdapter.this.refreshAdapter();
            }
        }, new DeviceDrawerViewHolder.UpdateDeviceHandler() {
            @Override
            public void onSuccess(Device device) {
                // position is the one captured when this row was bound, so the replacement lands
                // at that index.
                devices.set(position, device);
                refreshAdapter();
            }

            @Override
            public void onRemoveFailure() {
                if (ProfileDeviceListAdapter.this.context instanceof ProfileDeviceListActivity) {
                    ProfileDeviceListActivity context = (ProfileDeviceListActivity)ProfileDeviceListAdapter.this.context;
                    context.displayAlert("We were unable to remove this device from " + ProfileDeviceListAdapter.this.profile.getName());
                }
            }
        });
        holder.setDrawerHandler(drawerHandler);
        holder.setFeatureLock(featureLock);
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    void closeAllDrawers() {
        this.notifyDataSetChanged();
    }

    /**
     * Rebinds every row, then calls onResume directly when the context is a
     * ProfileDeviceListActivity.
     */
    private void refreshAdapter() {
        this.notifyDataSetChanged();
        if (this.context instanceof ProfileDeviceListActivity) {
            ProfileDeviceListActivity context = (ProfileDeviceListActivity) this.context;
            context.onResume();
        }
    }
}
