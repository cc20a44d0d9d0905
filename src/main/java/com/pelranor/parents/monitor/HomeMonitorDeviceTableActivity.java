/*
 * Shows the account's devices as a tappable list and reloads it each time the screen returns to
 * the front. onCreate only wires buttons and fonts. onResume calls loadDevices, which hides Done,
 * fetches the devices with their profiles, and passes the items to getDeviceInfo. getDeviceInfo
 * filters and sorts them, counts their profiles to decide on Done, and installs a fresh adapter.
 * Returning from the naming screen therefore refreshes both the rows and the Done button. The
 * continue button never moves forward; the only ways on are tapping a row or Done.
 */
package com.pelranor.parents.monitor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelranor.api.AuthManager;
import com.pelranor.api.ResponseCollection;
import com.pelranor.device.Device;
import com.pelranor.device.DeviceApiService;
import com.pelranor.parents.R;
import com.pelranor.parents.ui.FontManager;
import com.pelranor.parents.ui.PelraNorAppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Lists the account's devices except pelraNor and router devices, sorted by name. Tapping a row
 * opens naming for that device. Done appears once any listed device has a profile.
 */
public class HomeMonitorDeviceTableActivity extends PelraNorAppCompatActivity {
    /**
     * Kept as a field because loadDevices and getDeviceInfo toggle its visibility after onCreate.
     */
    Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSectionName("Setup");
        setScreenName("Home Monitor List of Devices Found");

        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_home_monitor_device_table);

        // back button
        ImageView backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // header title
        TextView headerTitle = findViewById(R.id.header_title);
        headerTitle.setText("Device's Found");

        // continue button
        Button continueButton = findViewById(R.id.continue_button);
        // This button only shows a hint, since setup moves forward only when the user taps a
        // device row.
        continueButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                displayAlert("Please click on device to start the setup");
            }
        });

        // done button
        doneButton = findViewById(R.id.done_button);
        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showHomeMonitorFinishedView();
            }
        });

        continueButton.setTypeface(FontManager.getInstance().getRomanTypeFace());
        doneButton.setTypeface(FontManager.getInstance().getRomanTypeFace());
        headerTitle.setTypeface(FontManager.getInstance().getMediumTypeFace());
    }

    private void loadDevices() {
        // Hidden first so that a reload where no device has a profile any more does not keep the
        // button shown from the previous load.
        doneButton.setVisibility(View.GONE);

        startWorking();
        long accountId = AuthManager.getInstance().getAccountId();
        // The Profiles expand option asks for each device's profiles in the same response.
        // getDeviceInfo counts those profiles, and the adapter uses the first one for the avatar.
        DeviceApiService.getInstance().getList(accountId, DeviceApiService.ExpandProperty.Profiles)
                .enqueue(new Callback<ResponseCollection<Device>>() {
                    @Override
                    public void onResponse(Call<ResponseCollection<Device>> call, Response<ResponseCollection<Device>> response) {
                        try {
                            stopWorking();
                            // A null body or null items leaves the list and Done exactly as they
                            // were, with no alert to the user.
                            if (response.body() != null) {
                                if (response.body().getItems() != null) {
                                    List<Device> devices = response.body().getItems();
                                    getDeviceInfo(devices);
                                }
                            }
                        } catch(Exception e) {
                            stopWorking();
                            Timber.e(e);

                        }
                    }
                    @Override
                    public void onFailure(Call<ResponseCollection<Device>> call, Throwable t) {
                        // Network failures are logged but not shown, so the user sees the old
                        // list, or an empty one on first load.
                        stopWorking();
                        Timber.e(t);
                    }
                });
    }

    private void getDeviceInfo(List<Device> devices) {
        // filter out pelraNor and router devices
        List<Device> filteredDevice = new ArrayList<Device>();
        for (int i = 0; i < devices.size(); i++) {
            // pelraNor and router devices are left out, so they can never be picked for naming.
            if (devices.get(i).getType() != Device.Type.PelraNor &&
                    devices.get(i).getType() != Device.Type.Router)
                filteredDevice.add(devices.get(i));
        }
        // sort device by a name
        Collections.sort(filteredDevice, new Comparator<Device>() {
            @Override
            public int compare(Device o1, Device o2) {
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
        });

        // Sums profile sizes over the filtered devices. For example, devices with 2, 0 and 1
        // profiles give 3, but only whether the total is above zero is used.
        int profileCount = 0;
        for (int i = 0; i<filteredDevice.size(); i++) {
            // Devices whose profile list is null or empty add nothing.
            if (filteredDevice.get(i).getProfiles() != null && filteredDevice.get(i).getProfiles().size() > 0) {
                profileCount += filteredDevice.get(i).getProfiles().size();
            }
        }

        if (profileCount > 0) doneButton.setVisibility(View.VISIBLE);

        // A new adapter is built on every load and replaces the old one, so no stale rows remain
        // after a refresh.
        HomeMonitorDeviceTableAdapter adapter = new HomeMonitorDeviceTableAdapter(this, filteredDevice);
        RecyclerView recyclerView = findViewById(R.id.home_monitor_device_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

    }

    private void showHomeMonitorFinishedView() {
        closeAlert();
        startActivity(new Intent(this, HomeMonitorFinishedActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here, not in onCreate, makes the list refetch after the user comes back from
        // naming a device.
        loadDevices();
    }

}
