/*
 * Feeds a RecyclerView dashboard made of an optional warning row, an account section, a section of
 * child profiles and, when any exist, a section of devices. reCalculateRows turns the list sizes
 * and warning type into section start positions and a row count, and getItemType maps each
 * position back to a row kind from those positions. The kind's enum ordinal is the view type used
 * to choose a layout and holder. Row callbacks write changes into the shared account and lists,
 * then refreshAdapter recomputes the layout, rebinds the rows and asks the hosting
 * DashboardActivity to reload.
 */
package com.pelranor.parents.dashboard;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelranor.account.Account;
import com.pelranor.account.AccountApiService;
import com.pelranor.account.AccountServiceRequestBody;
import com.pelranor.device.Device;
import com.pelranor.parents.R;
import com.pelranor.parents.mobile.troubleshoot.MobileFixDeviceIntroActivity;
import com.pelranor.parents.mobile.troubleshoot.MobileFixDeviceListActivity;
import com.pelranor.parents.ui.DrawerHandler;
import com.pelranor.parents.ui.PelraNorViewHolder;
import com.pelranor.profile.Profile;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

class DashboardAdapter extends RecyclerView.Adapter<PelraNorViewHolder> {

    private Context context;

    private DrawerHandler drawerHandler;

    /**
     * Device rows are held as Profile objects and shown with the same holder as child rows; the
     * adapter keeps these list references and writes updated items into them in place.
     */
    private List<Profile> devices;
    /**
     * Devices handed to the troubleshooting screens when the device-issue warning row is tapped.
     */
    private List<Device> devicesToTroubleshoot;
    private List<Profile> profiles;

    private DashboardActivity.Logger logger;
    private DashboardActivity.FeatureLock featureLock;

    /**
     * Row layout state, valid only after reCalculateRows; disableSectionPosition stays -1 when
     * there is no warning row, so no position matches it.
     */
    private int numRows = 0;
    private int disableSectionPosition = -1;
    private int accountSectionPosition = 0;
    private int profileSectionPosition = 2;
    private int deviceSectionPosition = 0;

    private DashboardActivity.WarningType warningType;
    private Account account;

    DashboardAdapter(Context context, Account account, List<Profile> profiles, List<Profile> devices,
                     List<Device> devicesToTroubleshoot, DashboardActivity.WarningType warningType, DrawerHandler drawerHandler,
                     DashboardActivity.Logger logger, DashboardActivity.FeatureLock featureLock) {
        super();
        this.context = context;

        this.drawerHandler = drawerHandler;

        this.account = account;
        this.profiles = profiles;
        this.devices = devices;
        this.devicesToTroubleshoot = devicesToTroubleshoot;

        this.warningType = warningType;

        this.logger = logger;

        this.featureLock = featureLock;

        // Positions must be computed before the RecyclerView asks for the item count or any view
        // type.
        reCalculateRows();
    }

    /**
     * Rebuilds the layout from scratch each time, so it must run after any change to the lists or
     * warningType. Example with no warning, 2 profiles and 1 device: headers at 0, 2 and 5,
     * account row 1, profiles 3-4, device 6, numRows 7. With no devices deviceSectionPosition
     * still becomes profiles.size() + 3, which equals numRows and so never names a real row.
     */
    private void reCalculateRows() {
        disableSectionPosition = -1;
        accountSectionPosition = 0;
        profileSectionPosition = 2;
        deviceSectionPosition = 0;

        // account header, account row and profile header, then the profiles
        deviceSectionPosition = profiles.size() + 3;
        numRows = 3 + profiles.size() + devices.size();
        if (devices.size() > 0) {
            // device section header
            numRows++;
        }
        if (warningType != DashboardActivity.WarningType.None) {
            // warning row at the top shifts every section down by one
            numRows++;
            disableSectionPosition = 0;
            accountSectionPosition++;
            profileSectionPosition++;
            deviceSectionPosition++;
        }
    }

    /**
     * getItemViewType passes the ordinal and onCreateViewHolder turns it back with values(), so
     * both rely on the same constant order.
     */
    private enum DashboardItemType {
        WarnManualOff,
        WarnHomeMonitorServiceOff,
        WarnHomeMonitorPuckOff,
        WarnDeviceIssue,
        SectionHeader,
        Account,
        Child,
        Device
    }

    @Override
    @NonNull
    public PelraNorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        DashboardItemType dashboardItemType = DashboardItemType.values()[viewType];
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view;
        PelraNorViewHolder viewHolder;

        switch (dashboardItemType) {
            case WarnManualOff:
                view = inflater.inflate(R.layout.dashboard_warn_manual_off, parent, false);
                viewHolder = new PelraNorViewHolder(view);
                // Tapping the manual-off warning sends the account update that clears it.
                viewHolder.itemView.setOnClickListener(v -> turnPelraNorOn());
                return viewHolder;

            // Both service warnings share one layout; the holder's text is set in onBindViewHolder
            // from warningType, and its action opens the support email chooser.
            case  WarnHomeMonitorPuckOff:
            case WarnHomeMonitorServiceOff:
                view = inflater.inflate(R.layout.dashboard_warn_service_off, parent, false);
                return new DashboardWarnServiceOffViewHolder(view, this::emailSupport);

            case WarnDeviceIssue:
                view = inflater.inflate(R.layout.dashboard_warn_device_issue, parent, false);
                viewHolder = new DashboardWarnDeviceIssueViewHolder(view);
                viewHolder.itemView.setOnClickListener(v -> troubleshootDevices());
                return  viewHolder;

            case Account:
                view = inflater.inflate(R.layout.dashboard_account_item, parent, false);
                // The account row reports a changed account here, which replaces the adapter's
                // account and rebuilds every row.
                return new DashboardAccountViewHolder(view, account -> {
                    this.account = account;
                    refreshAdapter();
                });

            case SectionHeader:
                view = inflater.inflate(R.layout.dashboard_section_header, parent, false);
                return new DashboardSectionHeaderViewHolder(view);

            // Devices and children share one layout and holder; onBindViewHolder chooses which
            // list to read.
            case Device:
            case Child:
                view = inflater.inflate(R.layout.dashboard_child_item, parent, false);
                return new DashboardProfileViewHolder(view);

            default:
                return new PelraNorViewHolder(null);
        }
    }

    @Override
    public int getItemViewType(int position) {
        DashboardItemType itemType = getItemType(position);
        return itemType.ordinal();
    }

    /**
     * Binds data by the row kind of the position; each branch checks the holder class first, so a
     * holder of an unexpected type is left unbound.
     */
    @Override
    public void onBindViewHolder(@NonNull PelraNorViewHolder holder, int position) {

        DashboardItemType itemType = getItemType(position);

        switch(itemType) {
            case WarnManualOff:
                break;

            case WarnHomeMonitorPuckOff:
            case WarnHomeMonitorServiceOff:
                if (holder instanceof DashboardWarnServiceOffViewHolder) {
                    DashboardWarnServiceOffViewHolder warnViewHolder = (DashboardWarnServiceOffViewHolder) holder;
                    warnViewHolder.setWarning(warningType);
                }
                break;

            case WarnDeviceIssue:
                if (holder instanceof DashboardWarnDeviceIssueViewHolder) {
                    DashboardWarnDeviceIssueViewHolder warnViewHolder = (DashboardWarnDeviceIssueViewHolder) holder;
                    warnViewHolder.setDevices(devicesToTroubleshoot);
                }
                break;

            case SectionHeader:
                if (holder instanceof DashboardSectionHeaderViewHolder) {
                    DashboardSectionHeaderViewHolder headerViewHolder = (DashboardSectionHeaderViewHolder) holder;
                    DashboardSectionHeaderViewHolder.SectionType sectionType = getSectionHeaderType(position);
                    headerViewHolder.setSectionType(sectionType);
                }
                break;

            case Account:
                if (holder instanceof DashboardAccountViewHolder) {
                    DashboardAccountViewHolder dashboardAccountViewHolder = (DashboardAccountViewHolder) holder;
                    dashboardAccountViewHolder.setAccount(account);
                    dashboardAccountViewHolder.setDrawerHandler(drawerHandler);
                    dashboardAccountViewHolder.setLogger(logger);
                    dashboardAccountViewHolder.setFeatureLock(featureLock);
                }
                break;

            case Child:
                if (holder instanceof DashboardProfileViewHolder) {
                    // Profiles start right after their header: with a warning row the header is at
                    // 3, so position 4 reads profiles.get(0).
                    int profilePosition = position - this.profileSectionPosition - 1;
                    Profile profile = profiles.get(profilePosition);

                    DashboardProfileViewHolder dashboardProfileViewHolder = (DashboardProfileViewHolder) holder;
                    // The callback captures the index at bind time and stores the updated profile
                    // there before rebuilding.
                    dashboardProfileViewHolder.setProfile(account, profile, updatedProfile -> {
                        profiles.set(profilePosition, updatedProfile);
                        refreshAdapter();
                    });
                    dashboardProfileViewHolder.setDrawerHandler(drawerHandler);
                    dashboardProfileViewHolder.setLogger(logger);
                    dashboardProfileViewHolder.setFeatureLock(featureLock);
                }
                break;

            case Device:
                if (holder instanceof DashboardProfileViewHolder) {
                    // Same offset rule as profiles, measured from the device header: with a
                    // warning and 2 profiles the header is at 6, so position 7 reads
                    // devices.get(0).
                    int devicePosition = position - this.deviceSectionPosition - 1;
                    Profile device = devices.get(devicePosition);

                    DashboardProfileViewHolder dashboardProfileViewHolder = (DashboardProfileViewHolder) holder;
                    dashboardProfileViewHolder.setProfile(account, device, updatedDevice -> {
                        devices.set(devicePosition, updatedDevice);
                        refreshAdapter();
                    });
                    dashboardProfileViewHolder.setDrawerHandler(drawerHandler);
                    dashboardProfileViewHolder.setLogger(logger);
                    dashboardProfileViewHolder.setFeatureLock(featureLock);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return numRows;
    }

    /**
     * Touches no drawer directly; it rebinds every row through notifyDataSetChanged.
     */
    void closeAllDrawers() {
        notifyDataSetChanged();
    }

    /**
     * Checks run in order: headers, then the row after the account header, then the warning row,
     * and every remaining position is a profile or a device depending on whether it lies past the
     * device header. A warning type not listed in the switch falls through to that last test.
     */
    private DashboardItemType getItemType(int position) {
        if (position == accountSectionPosition || position == profileSectionPosition || position == deviceSectionPosition) {
            return DashboardItemType.SectionHeader;
        } else if (position == accountSectionPosition + 1) {
            return DashboardItemType.Account;
        }

        if (position == disableSectionPosition) {
            switch (warningType) {
                case ManualOff:
                    return DashboardItemType.WarnManualOff;

                case HomeMonitorPuckOff:
                    return DashboardItemType.WarnHomeMonitorPuckOff;

                case HomeMonitorServiceOff:
                    return DashboardItemType.WarnHomeMonitorServiceOff;

                case DeviceIssue:
                    return DashboardItemType.WarnDeviceIssue;

                default:
                    break;
            }
        }

        if (position > deviceSectionPosition) {
            return DashboardItemType.Device;
        } else {
            return DashboardItemType.Child;
        }
    }

    /**
     * Only header positions reach this from onBindViewHolder, because getItemType classed them as
     * SectionHeader first.
     */
    private DashboardSectionHeaderViewHolder.SectionType getSectionHeaderType(int position) {
        if (position == accountSectionPosition) {
            return DashboardSectionHeaderViewHolder.SectionType.Account;
        } else if (position == profileSectionPosition) {
            return DashboardSectionHeaderViewHolder.SectionType.Profile;
        } else if (position == deviceSectionPosition) {
            return DashboardSectionHeaderViewHolder.SectionType.Device;
        }

        return null;
    }

    /**
     * Positions are recomputed before notifyDataSetChanged so the rebind sees the new row count;
     * the dashboard reload runs only when the context is a DashboardActivity.
     */
    private void refreshAdapter() {
        reCalculateRows();
        notifyDataSetChanged();

        if (context instanceof DashboardActivity) {
            ((DashboardActivity) context).loadDashboard();
        }
    }

    /**
     * Opens a chooser titled Email for a mailto link to the support address with a preset subject.
     */
    private void emailSupport() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("mailto:support@helpdesk.example?subject=pelraNor"));
        context.startActivity(Intent.createChooser(intent, "Email"));
    }

    /**
     * One device opens the intro screen for that device; any other count, including an empty list,
     * opens the list screen with all of them.
     */
    private void troubleshootDevices() {
        Intent activityIntent;
        if (devicesToTroubleshoot.size() == 1) {
            Device device = devicesToTroubleshoot.get(0);
            activityIntent = MobileFixDeviceIntroActivity.getActivityIntent(context, device);
            context.startActivity(activityIntent);
        } else {
            activityIntent = MobileFixDeviceListActivity.getActivityIntent(context, devicesToTroubleshoot);
            context.startActivity(activityIntent);
        }
    }

    /**
     * Sends an account update whose body carries the account id and false; it runs asynchronously,
     * and the warning row stays until a successful reply arrives.
     */
    private void turnPelraNorOn() {
        AccountServiceRequestBody requestBody = new AccountServiceRequestBody(account.getId(), false);
        AccountApiService.getInstance().update(account.getId(), requestBody).enqueue(new Callback<Account>() {
            @Override
            public void onResponse(@NonNull Call<Account> call, @NonNull Response<Account> response) {
                try {
                    // Only a successful response with a body replaces the account, logs the event,
                    // clears warningType and rebuilds, which drops the warning row and shifts
                    // every section up by one; other responses change nothing.
                    if (response.isSuccessful() && response.body() != null) {
                        DashboardAdapter.this.account = response.body();
                        logger.logEvent("Account enabled", null);
                        warningType = DashboardActivity.WarningType.None;
                        refreshAdapter();
                        return;
                    }
                } catch (Exception e) {
                    // Exceptions raised while handling the reply are logged rather than
                    // propagated.
                    Timber.e(e);
                }
            }

            @Override
            public void onFailure(@NonNull Call<Account> call, Throwable t) {
                // Network or conversion failures are only logged, leaving the dashboard unchanged.
                Timber.e(t);
            }
        });
    }
}
