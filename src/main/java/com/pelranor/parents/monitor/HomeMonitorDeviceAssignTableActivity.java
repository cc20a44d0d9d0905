/*
 * Lets the parent choose which profile owns a device during home monitor setup, then saves the
 * choice through the profile API. onCreate fetches the account's profiles. A non-empty list
 * becomes sorted rows; otherwise a shared-device profile is created and shown alone. A row tap in
 * the adapter sets the inherited profile field through setProfileInfo. The done button then
 * compares that choice with the device's first owner and either leaves at once, adds the device to
 * an unowned profile, or moves it by rewriting the old owner's device list before the new one's.
 */
package com.pelranor.parents.monitor;

import android.content.Context;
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
import com.pelranor.parents.Events;
import com.pelranor.parents.R;
import com.pelranor.parents.ui.FontManager;
import com.pelranor.profile.Profile;
import com.pelranor.profile.ProfileApiService;
import com.pelranor.profile.ProfileDeviceRequestBody;
import com.pelranor.profile.SharedDeviceProfileRequestBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeMonitorDeviceAssignTableActivity  extends MonitorSetupActivity {

    /**
     * Holds the rows currently shown so switchDevice can find the device's current owner among
     * them. It is null until the first list arrives.
     */
    private List<Profile> oldProfiles;

    /**
     * The adapter calls this when a row is tapped. The chosen profile replaces the inherited
     * profile field that doneButtonTapped, addDevice and the alerts read.
     */
    public void setProfileInfo(Profile profile){
        this.profile = profile;
    }
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSectionName("Setup");
        setScreenName("Home Monitor Assign Device Owner");
        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_home_monitor_device_assign_table);

        ImageView backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView titleText = findViewById(R.id.header_title);
        // device is an inherited field and must already be non-null here, because its name goes
        // into the header.
        String title = "Who does " + "\" " + device.getName() + " \" belong to?";
        titleText.setText(title);
        titleText.setTypeface(FontManager.getInstance().getMediumTypeFace());
        Button doneButton = findViewById(R.id.done_button);
        doneButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                doneButtonTapped();
            }
        });
        doneButton.setTypeface(FontManager.getInstance().getRomanTypeFace());

        // Starts the asynchronous fetch. The list stays empty until its callback, or the fallback
        // creation, fills it.
        loadProfiles();
    }

    /**
     * Replaces the list with a fresh adapter and keeps the same list in oldProfiles, so the shown
     * rows and the owner lookup in switchDevice stay in step.
     */
    private void addProfileToLists(List<Profile> profiles){
        oldProfiles = profiles;
        HomeMonitorDeviceAssignTableAdapter adapter=new HomeMonitorDeviceAssignTableAdapter(HomeMonitorDeviceAssignTableActivity.this, profiles);
        RecyclerView r=findViewById(R.id.home_monitor_assign_device_list);
        LinearLayoutManager llm=
                new LinearLayoutManager(HomeMonitorDeviceAssignTableActivity.this.getBaseContext());
        r.setAdapter(adapter);
        r.setLayoutManager(llm);
    }
    /**
     * Keeps every User profile sorted by name ignoring case, then appends only the first Device
     * profile found, and drops every other type. For example, [Device D1, User "zoe", Guest G,
     * User "Adam", Device D2] becomes [Adam, zoe, D1].
     */
    private void getProfileInfo(List<Profile> profiles){
        List<Profile> renderedProfiles = new ArrayList<Profile>();

        for(int i=0; i<profiles.size(); i++){
            if(profiles.get(i).getType()== Profile.Type.User){
                renderedProfiles.add(profiles.get(i));
            }
        }

        if(renderedProfiles.size() > 0) {
            Collections.sort(renderedProfiles, new Comparator<Profile>() {
                @Override
                public int compare(Profile lhs, Profile rhs) {
                    return lhs.getName().compareToIgnoreCase(rhs.getName());
                }
            });
        }

        // Runs after the sort so the Device row sits below the user rows. The break stops at the
        // first match.
        for(int i=0; i<profiles.size(); i++){
            if(profiles.get(i).getType()== Profile.Type.Device) {
                renderedProfiles.add(profiles.get(i));
                break;
            }
        }
        addProfileToLists(renderedProfiles);
    }

    /**
     * Used after a shared-device profile is created, so the new profile becomes the only row.
     */
    private void getSharedDeviceInfo(Profile sharedDeviceProfile){
        List<Profile> renderedProfiles = new ArrayList<Profile>();

        renderedProfiles.add(sharedDeviceProfile);

        addProfileToLists(renderedProfiles);
    }

    /**
     * Called when the profile list comes back without items, or with none. On success only the new
     * profile is listed. An error body only stops the spinner, with no alert and an empty list.
     */
    private void createSharedDeviceProfile(){
        final long accountId = AuthManager.getInstance().getAccountId();

        SharedDeviceProfileRequestBody requestBody = new SharedDeviceProfileRequestBody(accountId,device.getId());
        Call<Profile> call = ProfileApiService.getInstance().create(requestBody);
        call.enqueue(new Callback<Profile>() {
            @Override
            public void onResponse(Call<Profile> call, Response<Profile> response) {
                try {
                    if (response.body() != null) {
                        getSharedDeviceInfo(response.body());

                    } else if (response.errorBody() != null) {
                        stopWorking();
                    }
                } catch (Exception e) {
                    stopWorking();
                    timber.log.Timber.e(e);
                }
            }

            @Override
            public void onFailure(Call<Profile> call, Throwable t) {
                stopWorking();
                timber.log.Timber.e(t);
            }
        });
    }
    /**
     * Any response without a body or items, or with an empty item list, falls back to creating a
     * shared-device profile. A network failure only stops the spinner and leaves the list unfilled.
     */
    private void loadProfiles() {
        startWorking();

        final long accountId = AuthManager.getInstance().getAccountId();

        Call<ResponseCollection<Profile>> call = ProfileApiService.getInstance().getList(accountId);
        call.enqueue(new Callback<ResponseCollection<Profile>>() {
        @Override
        public void onResponse(Call<ResponseCollection<Profile>> call, Response<ResponseCollection<Profile>> response) {
            try {
                // The spinner stops before the fallback, so createSharedDeviceProfile runs its
                // request with no spinner shown.
                stopWorking();
                if (response.body() != null && response.body().getItems()!=null && !response.body().getItems().isEmpty()) {
                    getProfileInfo(response.body().getItems());

                } else {
                    createSharedDeviceProfile();
                }
            } catch (Exception e) {
                timber.log.Timber.e(e);
                stopWorking();
                // An exception while reading the response or building the rows also falls back to
                // creating a shared-device profile.
                createSharedDeviceProfile();
            }
        }

        @Override
        public void onFailure(Call<ResponseCollection<Profile>> call, Throwable t) {
            timber.log.Timber.e(t);
            stopWorking();
        }
    });
  }


    /**
     * Only the device's first current owner is considered. No selection shows an alert. A
     * selection whose id equals that owner's goes straight to the device table with no request. A
     * device with no owners is added to the selection with its own spinner. Any other case moves
     * it with switchDevice.
     */
    private void doneButtonTapped()
    {
        // Clears any alert left from an earlier attempt before a new one can be shown.
        closeAlert();
        if(profile == null)
        {
            displayAlert("Please select a child to assign " + device.getName() + " to");
            return;
        }
        else if(device.getProfiles()!=null && device.getProfiles().size()>0 && device.getProfiles().get(0).getId() == profile.getId())
        {
            showHomeMonitorDeviceTableView();
            return ;
        }else if(device.getProfiles() == null || device.getProfiles().size() == 0)
        {
            addDevice(true);
            return ;
        }
        switchDevice();
    }

    /**
     * Moves the device in two requests. First the old owner is saved with its device list minus
     * this device. Then, on success, addDevice(false) adds it to the selected profile while the
     * spinner started here keeps running.
     */
    private void switchDevice(){
        startWorking();
        List<Device> tempDevices = new ArrayList <Device>();
        // Create new devices object without chosen device object
        Profile removedProfile = null;
        // The owner is looked up only among the rows shown. If it was filtered out in
        // getProfileInfo, or the rows have not loaded yet, removedProfile stays null and the else
        // branch shows the alert.
        for(int j = 0; oldProfiles != null && j<oldProfiles.size(); j++) {
            Profile profile = oldProfiles.get(j);
            if(device.getProfiles().get(0).getId() == profile.getId())
            {
                removedProfile = profile;
                break;
            }
        }
        if(removedProfile!=null && removedProfile.getDevices() != null ) {
            for (int i = 0; i < removedProfile.getDevices().size(); i++) {

                // Matches by id, so every entry with this device's id is dropped. For example,
                // moving device 5 from an owner holding [5, 7] sends [7].
                if (device.getId() != removedProfile.getDevices().get(i).getId()) {
                    tempDevices.add(removedProfile.getDevices().get(i));
                }
            }
            // An owner whose only device is this one would be left with an empty list, so the move
            // stops with an alert and no request is sent.
            if (tempDevices.size() == 0) {
                stopWorking();
                displayAlert(getString(R.string.error_message_unable_to_add) + " " + device.getName() + " to " + profile.getName());
                return;
            }
            ProfileDeviceRequestBody requestBody = new ProfileDeviceRequestBody(tempDevices);
            Call<Profile> call = ProfileApiService.getInstance().update(removedProfile.getId(), requestBody);
            call.enqueue(new Callback<Profile>() {
                @Override
                public void onResponse(Call<Profile> call, Response<Profile> response) {
                    try {
                        if (response.body() != null) {
                            // The event and the first-activation check run here once the old owner
                            // is saved, and again in addDevice when the new owner is saved.
                            logEvent("Device assigned");
                            hasActivatedDevice();
                            addDevice(false);

                        } else {
                            stopWorking();
                            displayAlert(getString(R.string.error_message_unable_to_add) + " " + device.getName() + " to " + profile.getName());
                        }
                    } catch (Exception e) {
                        stopWorking();
                        displayAlert(getString(R.string.error_message_unable_to_add) + " " + device.getName() + " to " + profile.getName());
                        timber.log.Timber.e(e);
                    }
                }

                @Override
                public void onFailure(Call<Profile> call, Throwable t) {
                    stopWorking();
                    displayAlert(getString(R.string.error_message_unable_to_add) + " " + device.getName() + " to " + profile.getName());
                    timber.log.Timber.e(t);
                }
            });
        }else{
            stopWorking();
            displayAlert(getString(R.string.error_message_unable_to_add) + " " + device.getName() + " to " + profile.getName());
        }
    }

    /**
     * The device is appended to the selected profile's own list before the request, so the list
     * must not be null. After a failed request the local list still holds the device, so a retry
     * does not append it again. A response with no body shows the same alert as a failure.
     */
    private void addDevice(boolean isStartWorking){
        // Passing false continues a spinner already started by switchDevice. Either way, the
        // callback stops it.
        if(isStartWorking)
            startWorking();
        if (!profile.getDevices().contains(device))
            profile.getDevices().add(device);
        ProfileDeviceRequestBody requestBody = new ProfileDeviceRequestBody(profile.getDevices());
        Call<Profile> call = ProfileApiService.getInstance().update(profile.getId(), requestBody);
        call.enqueue(new Callback<Profile>() {
            @Override
            public void onResponse(Call<Profile> call, Response<Profile> response) {
                try {
                    stopWorking();
                    if (response.body() != null) {
                        logEvent("Device assigned");
                        hasActivatedDevice();
                        showHomeMonitorDeviceTableView();
                    } else {
                        displayAlert(getString(R.string.error_message_unable_to_add) + " " + device.getName() + " to " + profile.getName());
                    }
                } catch (Exception e) {
                    stopWorking();
                    displayAlert(getString(R.string.error_message_unable_to_add) + " " + device.getName() + " to " + profile.getName());
                    timber.log.Timber.e(e);
                }
            }
            @Override
            public void onFailure(Call<Profile> call, Throwable t) {
                stopWorking();
                displayAlert(getString(R.string.error_message_unable_to_add) + " " + device.getName() + " to " + profile.getName());
                timber.log.Timber.e(t);
            }
        });
    }
    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, if a device table screen is already in the task, every
     * activity above it, this one included, is finished, so back does not return to this screen.
     */
    private void showHomeMonitorDeviceTableView(){
        Intent activityIntent = new Intent(this,HomeMonitorDeviceTableActivity.class);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(activityIntent);
        overridePendingTransition(R.anim.in_right, R.anim.out_right);
    }

    private void hasActivatedDevice(){
        // Every type other than Guest counts, so a Device-type profile also triggers the
        // first-activation check.
        Boolean isUser = (profile.getType()== Profile.Type.Guest ? false : true);
        if(isUser){
            Events.isFirstActivation(this,profile,device);
        }
    }

    /**
     * Callers use this to start the screen. It passes this class together with the profile and
     * device to the superclass builder.
     */
    public static Intent getActivityIntent(Context context, Profile profile, Device device)
    {
        return MonitorSetupActivity.getActivityIntent(context, HomeMonitorDeviceAssignTableActivity.class, profile, device);
    }
}
