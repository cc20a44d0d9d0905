/*
 * Screen listing the account's devices in sections. Each onResume fetches the account with devices
 * expanded, then the account's device list with profiles expanded. sort turns that list into
 * ordered sections and installs a fresh DeviceListAdapter. Drawer rows report openings through a
 * DrawerHandler so the other visible drawers close. Locked features are forwarded to the
 * activity's displayFeatureLocked.
 */
package com.pelranor.parents.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelranor.account.Account;
import com.pelranor.account.AccountApiService;
import com.pelranor.api.ApiResponseException;
import com.pelranor.api.AuthManager;
import com.pelranor.api.ResponseCollection;
import com.pelranor.device.Device;
import com.pelranor.device.DeviceApiService;
import com.pelranor.parents.R;
import com.pelranor.parents.ui.DrawerHandler;
import com.pelranor.parents.ui.PelraNorAppCompatActivity;
import com.pelranor.profile.Profile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DeviceListActivity extends PelraNorAppCompatActivity {
    private DeviceListAdapter adapter;
    private LinearLayoutManager layoutManager;

    private RecyclerView deviceList;
    private Account account;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with CalligraphyContextWrapper so that library's font handling
        // applies to this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSectionName("Device");
        setScreenName("Manage Devices");
        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_device_table);

        ImageView backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        TextView headerTitle = findViewById(R.id.header_title);
        headerTitle.setText("Manage Devices");

        deviceList = findViewById(R.id.device_list);
    }

    private void loadTableData() {
        // The busy indicator starts only on the first load, when no adapter exists yet; later
        // reloads replace the list without it.
        if (adapter == null) {
            startWorking();
        }
        long accountId = AuthManager.getInstance().getAccountId();
        AccountApiService.getInstance().get(accountId, AccountApiService.ExpandProperty.Devices).enqueue(new Callback<Account>() {
            @Override
            public void onResponse(Call<Account> call, Response<Account> response) {
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        stopWorking();
                        Timber.e(new ApiResponseException(response));
                        return;
                    }
                    // Kept in the field because sort passes it to the new adapter.
                    account = response.body();
                    loadAll(response.body());
                } catch (Exception e) {
                    stopWorking();
                    Timber.e(e);
                }
            }

            @Override
            public void onFailure(Call<Account> call, Throwable t) {
                stopWorking();
                Timber.e(t);
            }
        });
    }

    private void loadAll(final Account account) {

        // The device list is requested with the id of the account just fetched.
        DeviceApiService.getInstance().getList(account.getId(), DeviceApiService.ExpandProperty.Profiles).enqueue(new Callback<ResponseCollection<Device>>() {
            @Override
            public void onResponse(Call<ResponseCollection<Device>> call, Response<ResponseCollection<Device>> response) {
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        stopWorking();
                        Timber.e(new ApiResponseException(response));
                        return;
                    }

                    // sort builds and installs the adapter before the busy indicator stops.
                    sort(response.body().getItems());
                    stopWorking();
                } catch (Exception e) {
                    stopWorking();
                    Timber.e(e);
                }
            }

            @Override
            public void onFailure(Call<ResponseCollection<Device>> call, Throwable t) {
                stopWorking();
                Timber.e(t);
            }
        });
    }

    /**
     * Devices are sorted by name, ignoring case, before grouping, so every list built below keeps
     * name order. Active and Off devices are grouped by the id of their first profile. Excluded
     * devices and devices with no profile go to the Excluded section.
     */
    private void sort(List<Device> devices) {
        if (devices == null) {
            return;
        }

        Map<Long, Profile> profileLookup = new HashMap<>();
        Map<Long, List<Device>> deviceLookup = new HashMap<>();

        DeviceSection otherDevices = new DeviceSection(DeviceSection.SectionType.Excluded);
        Collections.sort(devices, new Comparator<Device>() {
            @Override
            public int compare(Device d1, Device d2) {
                return d1.getName().compareToIgnoreCase(d2.getName());
            }
        });
        for (int i = 0; i < devices.size(); i++) {
            Device device = devices.get(i);
            // Router and PelraNor devices are never listed. Devices in states other than Active, Off
            // and Excluded are dropped as well.
            if (device.getType() == Device.Type.Router || device.getType() == Device.Type.PelraNor) {
                continue;
            }
            if (device.getState() == Device.State.Active || device.getState() == Device.State.Off || device.getState() == Device.State.Excluded) {
                if (device.getState() == Device.State.Excluded) {
                    otherDevices.addDeviceItem(device);
                } else {
                    if (device.getProfiles() == null || device.getProfiles().size() <= 0) {
                        otherDevices.addDeviceItem(device);
                        continue;
                    }
                    // Only the first profile counts, so a device with several profiles appears in
                    // just one section.
                    long key = device.getProfiles().get(0).getId();
                    if (!profileLookup.containsKey(key)) {
                        profileLookup.put(key, device.getProfiles().get(0));
                    }
                    List<Device> value;
                    if (deviceLookup.containsKey(key)) {
                        value = deviceLookup.get(key);
                    } else {
                        value = new ArrayList<>();
                    }
                    value.add(device);
                    // Putting the list back is harmless when it already exists and stores it when
                    // new.
                    deviceLookup.put(key, value);
                }
            }
        }

        DeviceSection householdDevices = new DeviceSection(DeviceSection.SectionType.HouseHold);
        List<DeviceSection> adults = new ArrayList<>();
        List<DeviceSection> guests = new ArrayList<>();

        // User profiles become adult sections and Guest profiles become guest sections. Devices of
        // every Device-type profile merge into the single household section. Profiles of any other
        // type are left out.
        for (Map.Entry<Long, Profile> entry : profileLookup.entrySet()) {
            long key = entry.getKey();
            Profile profile = entry.getValue();
            List<Device> profileDevices = deviceLookup.get(key);
            switch (profile.getType()) {
                case User:
                    adults.add(new DeviceSection(profile, profileDevices));
                    break;
                case Guest:
                    guests.add(new DeviceSection(profile, profileDevices));
                    break;

                case Device:
                    householdDevices.addDevices(profileDevices);
                    break;
            }
        }

        // Adult and guest sections are sorted by name because HashMap iteration order is
        // unspecified. Household devices keep that unspecified profile order, with each profile's
        // devices in name order.
        Comparator<DeviceSection> nameComparator = new Comparator<DeviceSection>() {
            @Override
            public int compare(DeviceSection d1, DeviceSection d2) {
                return d1.getName().compareToIgnoreCase(d2.getName());
            }
        };
        Collections.sort(adults, nameComparator);
        Collections.sort(guests, nameComparator);

        // Final order is adults, guests, household, then excluded, and the last two are added even
        // when empty. Example: Ann's phone (User), Zed's tablet (Guest), a TV under a Device
        // profile and an Excluded printer give four sections in that order.
        List<DeviceSection> sections = new ArrayList<>();
        sections.addAll(adults);
        sections.addAll(guests);
        sections.add(householdDevices);
        sections.add(otherDevices);

        // A new adapter is built on every load, replacing the previous one.
        adapter = new DeviceListAdapter(this, account, sections, new DrawerHandler() {
            @Override
            public void closeOtherDrawers(int openingPosition) {
                closeDrawersNotAtPosition(openingPosition);
            }
        },
                new DeviceDrawerViewHolder.FeatureLock() {
                    @Override
                    public void displayFeatureLocked(String featureName) {
                        DeviceListActivity.this.displayFeatureLocked(featureName);
                    }
                });
        // layoutManager is assigned only here, so closeDrawersNotAtPosition works only after the
        // first successful sort.
        layoutManager = new LinearLayoutManager(getBaseContext());
        deviceList.setAdapter(adapter);
        deviceList.setLayoutManager(layoutManager);
    }

    void closeDrawersNotAtPosition(int drawerPosition) {
        // Only rows currently on screen are checked, and rows scrolled out of view are left as
        // they are.
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();

        for (int i = firstPosition; i <= lastPosition; i++) {
            if (i == drawerPosition) {
                continue;
            }

            RecyclerView.ViewHolder holder = deviceList.findViewHolderForAdapterPosition(i);
            // Holders of other types, such as excluded rows, have no drawer and are skipped.
            if (holder != null && holder instanceof DeviceDrawerViewHolder) {
                ((DeviceDrawerViewHolder) holder).closeDrawers();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the screen returns to the foreground, including the first showing after
        // onCreate.
        loadTableData();
    }

    public static Intent getActivityIntent(Context context) {
        return new Intent(context, DeviceListActivity.class);
    }
}
