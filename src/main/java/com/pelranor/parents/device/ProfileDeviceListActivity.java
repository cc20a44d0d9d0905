/*
 * Lists the devices that belong to one profile and lets the user start adding another. When a
 * profile is loaded the title is set and the account is fetched from the API with its devices
 * expanded; loadAll keeps only devices whose first profile matches this one, sorts them by name
 * and installs a fresh ProfileDeviceListAdapter and layout manager. The adapter calls back into
 * closeDrawersNotAtPosition, which closes the drawers of every visible row except the given
 * position, and into displayFeatureLocked for locked features.
 */
package com.pelranor.parents.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelranor.account.Account;
import com.pelranor.account.AccountApiService;
import com.pelranor.api.ApiResponseException;
import com.pelranor.api.AuthManager;
import com.pelranor.device.Device;
import com.pelranor.parents.R;
import com.pelranor.parents.mobile.MobileNearbyActivity;
import com.pelranor.parents.mobile.MobileSetupActivity;
import com.pelranor.parents.ui.ProfileAppCompatActivity;
import com.pelranor.profile.Profile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class ProfileDeviceListActivity extends ProfileAppCompatActivity implements View.OnClickListener {
    private RecyclerView deviceList;
    private LinearLayoutManager layoutManager;
    private TextView topbarTitleText;
    private ProfileDeviceListAdapter adapter = null;

    /**
     * Set in loadAll when the account has any PelraNor-type device, and reset at the start of each
     * load.
     */
    private boolean hasHomeMonitor = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setSectionName("Profile");
        this.setScreenName("Device List");

        overridePendingTransition(R.anim.in_left, R.anim.out_left);

        setContentView(R.layout.activity_profile_device_table);

        addClickListener(R.id.back_button, this);
        addClickListener(R.id.add_button, this);
        formatPrimaryButton(R.id.add_button);

        deviceList = findViewById(R.id.profile_device_list);
        topbarTitleText = findViewById(R.id.header_title);
    }

    private void loadTableData() {
        // The busy indicator is shown only on the first load; reloads after an adapter exists run
        // without it.
        if (adapter == null) {
            startWorking();
        }

        AuthManager authManager = AuthManager.getInstance();
        long accountId = authManager.getAccountId();
        AccountApiService.AccountApiInterface apiService = AccountApiService.getInstance();
        Call<Account> call = apiService.get(accountId, AccountApiService.ExpandProperty.Devices);
        call.enqueue(new Callback<Account>() {
            @Override
            public void onResponse(Call<Account> call, Response<Account> response) {
                try {
                    stopWorking();
                    if (response.isSuccessful() == true && response.body() != null) {
                        loadAll(response.body());
                    } else {
                        Timber.e(new ApiResponseException(response));
                    }
                } catch(Exception exc) {
                    // An exception thrown by loadAll lands here after stopWorking already ran, so
                    // on that path it is called a second time.
                    stopWorking();
                    Timber.e(exc);
                }
            }

            @Override
            public void onFailure(Call<Account> call, Throwable t) {
                stopWorking();
                Timber.e(t);
            }
        });
    }

    private void loadAll(Account account) {
        hasHomeMonitor = false;

        List<Device> profileDevices = new ArrayList<>();

        if (account.getDevices() != null) {
            for (int i = 0; i < account.getDevices().size(); i++) {
                Device device = account.getDevices().get(i);
                // PelraNor devices are never listed. They only set hasHomeMonitor.
                if (device.getType() == Device.Type.PelraNor) {
                    hasHomeMonitor = true;
                } else {
                    // Only the first profile attached to a device is compared: a device whose
                    // profiles are [other, this] is left out, and devices with no profiles are
                    // skipped.
                    if (device.getProfiles() != null && device.getProfiles().size() > 0) {
                        if (this.profile.getId() == device.getProfiles().get(0).getId()) {
                            profileDevices.add(account.getDevices().get(i));
                        }
                    }
                }
            }
        }

        profile.setDevices(profileDevices);

        // Case-insensitive name order, so "ipad" and "iPad" compare equal and "Laptop" sorts
        // before "phone".
        Collections.sort(profileDevices, new Comparator<Device>() {
            @Override
            public int compare(Device ta, Device tb) {
                return ta.getName().compareToIgnoreCase(tb.getName());
            }
        });

        // Each load replaces the adapter and layout manager rather than updating them, and the
        // method references hand this activity's drawer and feature-lock handling to every row.
        adapter = new ProfileDeviceListAdapter(this, account, this.profile, profileDevices, this::closeDrawersNotAtPosition, this::displayFeatureLocked);
        layoutManager = new LinearLayoutManager(this.getBaseContext());
        deviceList.setAdapter(adapter);
        deviceList.setLayoutManager(layoutManager);
    }

    /**
     * Closes the drawer of each visible DeviceDrawerViewHolder except the one at pos. It relies on
     * layoutManager, which loadAll sets in the same step that creates the adapter calling this.
     * With nothing visible both bounds are RecyclerView.NO_POSITION (-1) and no holder is found
     * for it.
     */
    void closeDrawersNotAtPosition(int pos) {
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        for (int i=firstItem; i<=lastItem; i++) {
            if (i != pos) {
                RecyclerView.ViewHolder holder = deviceList.findViewHolderForAdapterPosition(i);
                if (holder != null && holder instanceof DeviceDrawerViewHolder) {
                    ((DeviceDrawerViewHolder)holder).closeDrawers();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.add_button:
                showMobileNearbyView();
                break;

        }
    }

    private void showMobileNearbyView() {
        // Opens nearby-device discovery in DeviceSetup mode for this profile.
        Intent intent = MobileNearbyActivity.getActivityIntent(this, MobileSetupActivity.Mode.DeviceSetup, this.profile);
        startActivity(intent);
    }

    @Override
    public void loadProfile(Profile profile) {
        super.loadProfile(profile);
        // Device-type profiles use their bare name as the title, and others get the "'s Devices"
        // suffix.
        if (profile.getType() == Profile.Type.Device) {
            topbarTitleText.setText(profile.getName());
        } else {
            topbarTitleText.setText(profile.getName() + "'s Devices");
        }
        // Every profile load triggers a fresh account fetch.
        this.loadTableData();
    }

    public static Intent getActivityIntent(Context context, Profile profile) {
        return ProfileAppCompatActivity.getActivityIntent(context, ProfileDeviceListActivity.class, profile);
    }
}
