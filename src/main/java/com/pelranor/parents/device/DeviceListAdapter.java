/*
 * Lays a list of DeviceSection objects out as one flat RecyclerView list in which each section
 * gives a header row followed by one row per device. The row count is summed once in the
 * constructor, and both getItemType and onBindViewHolder walk the sections the same way to turn a
 * flat position into a section and a device index. Device rows in the Excluded section get a plain
 * excluded-device holder, and other device rows get a drawer holder wired to the shared
 * DrawerHandler and FeatureLock. Successful profile or device updates from a drawer rebind every
 * row and call onResume on the hosting DeviceListActivity.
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
import com.pelranor.parents.ui.PelraNorViewHolder;
import com.pelranor.profile.Profile;

import java.util.List;

class DeviceListAdapter extends RecyclerView.Adapter<PelraNorViewHolder> {
    private Context context;
    private Account account;
    private List<DeviceSection> sections;
    /**
     * Total of header rows plus device rows across all sections; it is set only in the
     * constructor, so devices added to a section's list afterwards do not change getItemCount.
     */
    private int numRows = 0;
    private DrawerHandler drawerHandler;
    private DeviceDrawerViewHolder.FeatureLock featureLock;

    DeviceListAdapter(Context context, Account account, List<DeviceSection> sections, DrawerHandler drawerHandler, DeviceDrawerViewHolder.FeatureLock featureLock) {
        this.context = context;
        this.account = account;
        this.sections = sections;
        this.drawerHandler = drawerHandler;
        this.featureLock = featureLock;
        numRows = 0;
        // For two sections holding 2 and 3 devices this gives (1+2) + (1+3) = 7 rows.
        for (int i=0; i<sections.size(); i++) {
            numRows += 1 + sections.get(i).getDevices().size();
        }
    }

    /**
     * The ordinals double as the RecyclerView view-type ints: getItemViewType returns ordinal()
     * and onCreateViewHolder maps the int back with values(), so both sides stay in step even if
     * the constants are reordered.
     */
    private enum ManageDeviceType {
        SectionHeader,
        Device,
        ExcludedDevice
    }

    @Override
    public PelraNorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PelraNorViewHolder viewHolder = null;

        ManageDeviceType viewItemType = ManageDeviceType.values()[viewType];
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewItemType) {
            case SectionHeader: {
                View view = inflater.inflate(R.layout.device_section_header, parent, false);
                viewHolder = new DeviceSectionViewHolder(view, context);
                break;
            }
            case Device: {
                View rowItemView = inflater.inflate(R.layout.device_drawer_item, parent, false);
                viewHolder = new DeviceDrawerViewHolder(rowItemView, context);
                break;
            }
            case ExcludedDevice:
                View rowItemView = inflater.inflate(R.layout.device_excluded_item, parent, false);
                viewHolder = new DeviceExcludedViewHolder(rowItemView, context);
                break;
        }
        return (viewHolder != null) ? viewHolder : new PelraNorViewHolder(null);
    }

    @Override
    public int getItemViewType(int position) {
        ManageDeviceType itemType = getItemType(position);
        return itemType.ordinal();
    }

    @Override
    public void onBindViewHolder(PelraNorViewHolder viewHolder, final int position) {
        DeviceSection deviceSection = null;
        Device device = null;

        // Same walk as getItemType, where sectionRow is the flat index of the current section's
        // header. With sections of 2 and 3 devices, position 4 misses header 0 and device rows
        // 1-2, then at i=1 misses header 3 and lands on device index 4-4 = 0 of the second
        // section.
        int sectionRow = 0;
        for (int i=0; i<sections.size(); i++) {
            if (position == sectionRow) {
                deviceSection = sections.get(i);
                break;
            }

            sectionRow++;
            if (position < sectionRow + sections.get(i).getDevices().size()) {
                deviceSection = sections.get(i);
                device = sections.get(i).getDevices().get(position-sectionRow);
                break;
            }

            sectionRow += sections.get(i).getDevices().size();
        }

        // A header row leaves device null, so only rows that resolved to a device choose between
        // the Excluded layout and the normal drawer layout, the same choice getItemType makes.
        ManageDeviceType rowItemType = ManageDeviceType.SectionHeader;
        if (device != null) {
            rowItemType = deviceSection.getSectionType() == DeviceSection.SectionType.Excluded ? ManageDeviceType.ExcludedDevice : ManageDeviceType.Device;
        }

        switch (rowItemType) {
            case SectionHeader: {
                // The instanceof checks skip binding when the holder is not of the type this row
                // needs.
                if (viewHolder instanceof DeviceSectionViewHolder) {
                    DeviceSectionViewHolder sectionViewHolder = (DeviceSectionViewHolder) viewHolder;
                    sectionViewHolder.setSection(deviceSection);
                }
                break;
            }
            case Device: {
                if (viewHolder instanceof DeviceDrawerViewHolder) {
                    // Captured at bind time so the removal-failure alert names the section this
                    // row belonged to.
                    final String sectionName = deviceSection.getName();
                    DeviceDrawerViewHolder itemViewHolder = (DeviceDrawerViewHolder) viewHolder;
                    itemViewHolder.setDevice(account, deviceSection.getProfile(), device, new DeviceDrawerViewHolder.UpdateProfileHandler() {
                        @Override
                        public void onSuccess(Profile profile) {
                            refreshAdapter();
                        }
                    }, new DeviceDrawerViewHolder.UpdateDeviceHandler() {
                        @Override
                        public void onSuccess(Device device) {
                            refreshAdapter();
                        }
                        @Override
                        public void onRemoveFailure() {
                            if (DeviceListAdapter.this.context instanceof DeviceListActivity) {
                                DeviceListActivity context = (DeviceListActivity)DeviceListAdapter.this.context;
                                context.displayAlert("We were unable to remove this device from " + sectionName);
                            }
                        }
                    });
                    itemViewHolder.setDrawerHandler(drawerHandler);
                    itemViewHolder.setFeatureLock(featureLock);
                }
                break;
            }
            case ExcludedDevice: {
                if (viewHolder instanceof DeviceExcludedViewHolder) {
                    DeviceExcludedViewHolder itemViewHolder = (DeviceExcludedViewHolder) viewHolder;
                    itemViewHolder.setDevice(account, device);
                }
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return numRows;
    }

    private ManageDeviceType getItemType(int position) {
        int sectionRow = 0;
        for (int i=0; i<sections.size(); i++) {
            if (position == sectionRow) {
                return ManageDeviceType.SectionHeader;
            }

            sectionRow++;
            if (position < sectionRow + sections.get(i).getDevices().size()) {
                if (sections.get(i).getSectionType() == DeviceSection.SectionType.Excluded) {
                    return ManageDeviceType.ExcludedDevice;
                }
                return ManageDeviceType.Device;
            }

            sectionRow += sections.get(i).getDevices().size();
        }
        // Reached when position lies past every section's rows.
        return ManageDeviceType.ExcludedDevice;
    }

    /**
     * Rebinds every row through onBindViewHolder; nothing here touches drawer state directly.
     */
    void closeAllDrawers() {
        this.notifyDataSetChanged();
    }

    /**
     * Runs from the drawer holders' success callbacks: it rebinds all rows, then calls onResume
     * directly when the context is a DeviceListActivity.
     */
    private void refreshAdapter() {
        this.notifyDataSetChanged();
        if (this.context instanceof DeviceListActivity) {
            DeviceListActivity context = (DeviceListActivity) this.context;
            context.onResume();
        }
    }
}
