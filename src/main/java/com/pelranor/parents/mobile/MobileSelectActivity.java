/*
 * Lets the user pick which kind of mobile device a profile is setting up, then moves the setup
 * flow on. loadProfile finds, for each non-Kindle type, a profile device still awaiting setup and
 * sets the title and the continue button. Tapping a tile highlights it and sets the inherited type
 * and device. saveDevice then either continues with that device or first runs an async chain (mute
 * account notifications, create the device, add it to the profile, unmute) whose success ends in
 * performContinue. The continue button goes to the mode's done screen, first recording "no mobile
 * devices" when the done label is not showing.
 */
package com.pelranor.parents.mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelranor.account.Account;
import com.pelranor.account.AccountApiService;
import com.pelranor.account.AccountMuteDeviceNotificationRequestBody;
import com.pelranor.api.ApiResponseException;
import com.pelranor.api.AuthManager;
import com.pelranor.device.Device;
import com.pelranor.device.DeviceApiService;
import com.pelranor.parents.R;
import com.pelranor.parents.dashboard.DashboardActivity;
import com.pelranor.parents.device.ProfileDeviceListActivity;
import com.pelranor.parents.profile.ProfileSetupSuccessActivity;
import com.pelranor.profile.Profile;
import com.pelranor.profile.ProfileApiService;
import com.pelranor.profile.ProfileDeviceRequestBody;
import com.pelranor.profile.ProfileDeviceSetupStatusRequestBody;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class MobileSelectActivity extends MobileSetupActivity {

    // Fields.
    private static String  EXTRA_IS_FIRST_VIEW = "MobileSelectActivity.IsFirstView";
    
    /**
     * loadProfile sets each of these to the first profile device of that type still needing setup,
     * or to null; a select handler copies one into the inherited device field.
     */
    private Device        androidPhone, androidTablet, iPhone, iPad, iPod = null;
    /**
     * isFirstView picks the title and whether the done button shows; seesDoneButton, computed in
     * loadProfile, decides which branch continueButtonTapped takes.
     */
    private boolean       isFirstView = true, seesDoneButton = false;
    
    // Views.
    @BindView(R.id.title_text)         TextView         titleText;
    
    @BindView(R.id.android_phone_button)       RelativeLayout   androidPhoneButton;
    @BindView(R.id.android_phone_image)        ImageView        androidPhoneImage;
    @BindView(R.id.android_phone_brand_image)  ImageView        androidPhoneBrandImage;
    @BindView(R.id.android_phone_text)         TextView         androidPhoneText;
    
    @BindView(R.id.android_tablet_button)       RelativeLayout   androidTabletButton;
    @BindView(R.id.android_tablet_image)        ImageView        androidTabletImage;
    @BindView(R.id.android_tablet_brand_image)  ImageView        androidTabletBrandImage;
    @BindView(R.id.android_tablet_text)         TextView         androidTabletText;
    
    @BindView(R.id.iphone_button)       RelativeLayout   iphoneButton;
    @BindView(R.id.iphone_image)        ImageView        iphoneImage;
    @BindView(R.id.iphone_brand_image)  ImageView        iphoneBrandImage;
    @BindView(R.id.iphone_text)         TextView         iphoneText;
    
    @BindView(R.id.ipad_button)       RelativeLayout   ipadButton;
    @BindView(R.id.ipad_image)        ImageView        ipadImage;
    @BindView(R.id.ipad_brand_image)  ImageView        ipadBrandImage;
    @BindView(R.id.ipad_text)         TextView         ipadText;
    
    @BindView(R.id.ipod_button)       RelativeLayout   ipodButton;
    @BindView(R.id.ipod_image)        ImageView        ipodImage;
    @BindView(R.id.ipod_brand_image)  ImageView        ipodBrandImage;
    @BindView(R.id.ipod_text)         TextView         ipodText;
    
    @BindView(R.id.kindle_button)       RelativeLayout   kindleButton;
    @BindView(R.id.kindle_image)        ImageView        kindleImage;
    @BindView(R.id.kindle_brand_image)  ImageView        kindleBrandImage;
    @BindView(R.id.kindle_text)         TextView         kindleText;
    
    @BindView(R.id.continue_button)    Button            continueButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Transition.
        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_mobile_select);
        // Views must be bound before initButtons, which styles them.
        ButterKnife.bind(this);
        
        // Track section/screen.
        setSectionName("Setup");
        setScreenName("Select Device Type");
        
        // Check for first view.
        isFirstView = getIntent().getBooleanExtra(EXTRA_IS_FIRST_VIEW, true);
        initButtons();
    }
    
    /**
     * Puts all six tiles in the unselected look (white border, blue text and icons); each select
     * handler switches only its own tile to the blue-and-white selected look.
     */
    private void initButtons() {
        
        androidPhoneButton.setBackgroundResource(R.drawable.button_white_border);
        androidPhoneText.setTextColor(getResources().getColor(R.color.deep_sky_blue));
        androidPhoneBrandImage.setImageResource(R.drawable.android_blue);
        androidPhoneImage.setImageResource(R.drawable.android_phone_blue);
        
        androidTabletButton.setBackgroundResource(R.drawable.button_white_border);
        androidTabletText.setTextColor(getResources().getColor(R.color.deep_sky_blue));
        androidTabletBrandImage.setImageResource(R.drawable.android_blue);
        androidTabletImage.setImageResource(R.drawable.android_tablet_blue);
        
        iphoneButton.setBackgroundResource(R.drawable.button_white_border);
        iphoneText.setTextColor(getResources().getColor(R.color.deep_sky_blue));
        iphoneBrandImage.setImageResource(R.drawable.apple_blue);
        iphoneImage.setImageResource(R.drawable.iphone_blue);
        
        ipadButton.setBackgroundResource(R.drawable.button_white_border);
        ipadText.setTextColor(getResources().getColor(R.color.deep_sky_blue));
        ipadBrandImage.setImageResource(R.drawable.apple_blue);
        ipadImage.setImageResource(R.drawable.ipad_blue);
        
        ipodButton.setBackgroundResource(R.drawable.button_white_border);
        ipodText.setTextColor(getResources().getColor(R.color.deep_sky_blue));
        ipodBrandImage.setImageResource(R.drawable.apple_blue);
        ipodImage.setImageResource(R.drawable.ipod_blue);
        
        kindleButton.setBackgroundResource(R.drawable.button_white_border);
        kindleText.setTextColor(getResources().getColor(R.color.deep_sky_blue));
        kindleBrandImage.setImageResource(R.drawable.amazon_blue);
        kindleImage.setImageResource(R.drawable.kindle_blue);
    }
    
    // View listeners.
    @OnClick(R.id.android_phone_button)
    void selectAndroidPhone() {
        androidPhoneButton.setBackgroundResource(R.drawable.button_blue);
        androidPhoneText.setTextColor(getResources().getColor(android.R.color.white));
        androidPhoneBrandImage.setImageResource(R.drawable.android_white);
        androidPhoneImage.setImageResource(R.drawable.android_phone_white);
        
        // The phone, tablet, iPhone, iPad and iPod handlers all follow this pattern. type is the
        // SetupType used for creation and for the next screen, and device is loadProfile's match
        // for that type. That match may be null, which makes saveDevice create a new device.
        type = Device.SetupType.AndroidPhone;
        device = androidPhone;
        saveDevice();
    }
    
    @OnClick(R.id.android_tablet_button)
    void selectAndroidTablet() {
        androidTabletButton.setBackgroundResource(R.drawable.button_blue);
        androidTabletText.setTextColor(getResources().getColor(android.R.color.white));
        androidTabletBrandImage.setImageResource(R.drawable.android_white);
        androidTabletImage.setImageResource(R.drawable.android_tablet_white);
        
        type = Device.SetupType.AndroidTablet;
        device = androidTablet;
        saveDevice();
    }
    
    @OnClick(R.id.iphone_button)
    void selectiPhone() {
        iphoneButton.setBackgroundResource(R.drawable.button_blue);
        iphoneText.setTextColor(getResources().getColor(android.R.color.white));
        iphoneBrandImage.setImageResource(R.drawable.apple_white);
        iphoneImage.setImageResource(R.drawable.iphone_white);
        
        type = Device.SetupType.iPhone;
        device = iPhone;
        saveDevice();
    }
    
    @OnClick(R.id.ipad_button)
    void selectiPad() {
        ipadButton.setBackgroundResource(R.drawable.button_blue);
        ipadText.setTextColor(getResources().getColor(android.R.color.white));
        ipadBrandImage.setImageResource(R.drawable.apple_white);
        ipadImage.setImageResource(R.drawable.ipad_white);
        
        type = Device.SetupType.iPad;
        
        device = iPad;
        saveDevice();
    }
    
    @OnClick(R.id.ipod_button)
    void selectiPod() {
        ipodButton.setBackgroundResource(R.drawable.button_blue);
        ipodText.setTextColor(getResources().getColor(android.R.color.white));
        ipodBrandImage.setImageResource(R.drawable.apple_white);
        ipodImage.setImageResource(R.drawable.ipod_white);
        
        type = Device.SetupType.iPod;
        device = iPod;
        saveDevice();
    }
    
    @OnClick(R.id.kindle_button)
    void selectKindle() {
        kindleButton.setBackgroundResource(R.drawable.button_blue);
        kindleText.setTextColor(getResources().getColor(android.R.color.white));
        kindleBrandImage.setImageResource(R.drawable.amazon_white);
        kindleImage.setImageResource(R.drawable.kindle_white);
        
        // Later views are no longer the first one.
        isFirstView = false;
        // Kindle leaves type and device untouched and skips saveDevice; setup continues in
        // MobileKindleActivity with only mode and profile.
        startActivity(MobileKindleActivity.getActivityIntent(this, mode, profile));
    }
    
    @OnClick(R.id.continue_button)
    void continueButtonTapped() {
        
        // Update status button look.
        continueButton.setBackgroundResource(R.drawable.button_blue);
        continueButton.setTextColor(getResources().getColor(android.R.color.white));
        
        // loadProfile set the done label when this is true; otherwise the button reads as the
        // child having no mobile device, and tapping it records that on the profile before
        // leaving.
        if (seesDoneButton) {
            
            // Tracking.
            logEvent("Clicked done with mobile");
            showDevicesDoneScreen();
        } else {
            
            // Tracking.
            logEvent("Clicked no devices");
            updateNoDevices();
        }
    }
    
    /**
     * Sends NoMobileDevices as the profile's device setup status. The user reaches the done screen
     * whether the update succeeds, returns an error, throws or fails to send. The profile field is
     * replaced only by a successful non-null body.
     */
    private void updateNoDevices() {
        startWorking();
        
        ProfileDeviceSetupStatusRequestBody requestBody = new ProfileDeviceSetupStatusRequestBody(Profile.DeviceSetupStatus.NoMobileDevices);
        ProfileApiService.getInstance().update(profile.getId(), requestBody).enqueue(new Callback<Profile>() {
            @Override
            public void onResponse(Call<Profile> call, Response<Profile> response) {
                try {
                    stopWorking();
                    if (!response.isSuccessful() || response.body() == null) {
                        Timber.e(new ApiResponseException(response));
                    } else {
                        profile = response.body();
                    }
                    
                    // Display devices done screen.
                    showDevicesDoneScreen();
                } catch (Exception e) {
                    stopWorking();
                    Timber.e(e);
                    
                    // Display devices done screen.
                    showDevicesDoneScreen();
                }
            }
            
            @Override
            public void onFailure(Call<Profile> call, Throwable t) {
                stopWorking();
                Timber.e(t);
                
                // Display devices done screen.
                showDevicesDoneScreen();
            }
        });
    }
    
    /**
     * Account and child setup end on the setup success screen, device setup returns to the
     * profile's device list, and troubleshooting returns to the dashboard. Any other mode leaves
     * the user on this screen.
     */
    private void showDevicesDoneScreen() {
        switch(mode) {
        
            case AccountSetup:
                showProfileSetupSuccessView();
                break;
            
            case ChildSetup:
                showProfileSetupSuccessView();
                break;
                
            case DeviceSetup:
                showProfileDeviceTableView();
                break;
            
            case DeviceTroubleshoot:
                showDashboardView();
                break;
            
            default:
                break;
        }
    }
    
    /**
     * An id above zero means the server already has this device. For example, an unset Android
     * phone with id 42 found by loadProfile goes straight to performContinue. A null device, or an
     * id of zero or below, runs the create chain first.
     */
    private void saveDevice() {
        
        // Check for existing device.
        if (device != null && device.getId() > 0L) {
            performContinue();
            
        } else {
            // Save device.
            createDeviceWithoutNotification();
        }
    }
    
    // Transitions.
    private void showProfileSetupSuccessView() {
        closeAlert();
        
        // The flag tells the success screen whether this is account setup; child setup passes
        // false.
        Intent nextIntent = ProfileSetupSuccessActivity.getActivityIntent(this, profile, mode == Mode.AccountSetup);
        startActivity(nextIntent);
    }

    private void showDashboardView() {
        Intent nextIntent = DashboardActivity.getActivityIntent(this);
        
        // If the dashboard is already in the task, CLEAR_TOP closes the activities above it, this
        // one included, rather than stacking a new copy on top.
        nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(nextIntent);
        // Uses the in_right/out_right pair, not the in_left/out_left pair that onCreate applies on
        // entry.
        overridePendingTransition(R.anim.in_right, R.anim.out_right);
    }
    
    private void showProfileDeviceTableView() {
        Intent nextIntent = ProfileDeviceListActivity.getActivityIntent(this, profile);
        
        // Clears the back stack the same way as showDashboardView, but lands on the profile's
        // device list.
        nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(nextIntent);
        overridePendingTransition(R.anim.in_right, R.anim.out_right);
    }
    
    /**
     * Runs only once device is known to the server. AndroidPhone and iPhone go to SMS setup;
     * tablets, iPads and iPods go to the download screen, which gets null as its last argument.
     */
    private void performContinue() {
        
        // Phones.
        if (type == Device.SetupType.AndroidPhone || type == Device.SetupType.iPhone) {
            
            // Show sms setup.
            startActivity(MobileSmsSetupActivity.getActivityIntent(this, mode, type, profile, device, setupStarted));
        }
        
        // Other devices.
        else {
            startActivity(MobileDownloadActivity.getActivityIntent(this, mode, type, profile, device, setupStarted, null));
        }
    }
    
    // Helpers.
    private Device findIOS(Device.SetupType setupType) {
        
        // Find device in a profile.
        if (profile.getDevices() != null) {
            for (int i=0; i<profile.getDevices().size(); i++) {
                Device device = profile.getDevices().get(i);
                
                // Match current type with a device not enrolled in MDM.
                if (device.getSetupType() == setupType && !device.isEnrolledMDM()) {
                    return device;
                }
            }
        }
        return null;
    }
    
    /**
     * Same search as findIOS, but the test is hasBeenSetup. For example, with two AndroidPhone
     * entries where only the second is unset, it returns the second.
     */
    private Device findAndroid(Device.SetupType setupType) {
        
        // Find device in a profile.
        if (profile.getDevices() != null) {
            for (int i=0; i<profile.getDevices().size(); i++) {
                Device device = profile.getDevices().get(i);
                
                // Match current type with a device NOT set up.
                if (device.getSetupType() == setupType && !device.hasBeenSetup()) {
                    return device;
                }
            }
        }
        return null;
    }
    
    // Model delegate.
    @Override
    public void loadProfile(Profile profile) {
        
        // Check for Android devices.
        androidPhone = findAndroid(Device.SetupType.AndroidPhone);
        // The find helpers search the activity's profile field. Each result stays null when no
        // device of that type awaits setup, and the matching select handler then creates one.
        androidTablet = findAndroid(Device.SetupType.AndroidTablet);
        
        // Check for IOS devices.
        iPhone = findIOS(Device.SetupType.iPhone);
        iPad = findIOS(Device.SetupType.iPad);
        iPod = findIOS(Device.SetupType.iPod);
        
        // Update pronouns.
        String title = isFirstView
                       ? (profile.getType() == Profile.Type.Device ? getString(R.string.mobile_select_shared_title) : getString(R.string.mobile_select_title))
                       : getString(R.string.mobile_select_title_another);
        // A first view of a profile of type Device gets the shared title, other first views get
        // the normal title, and later views get the "another" title. The literal {her/his}
        // placeholder in the chosen string is then replaced with the possessive pronoun, for
        // example "her".
        title = title.replace("{her/his}", profile.getPronounPossessiveDependent());
        titleText.setText(title);
        
        // Check for DeviceSetupComplete.
        seesDoneButton = (!isFirstView || profile.getIsDeviceSetupComplete());
        
        // Done shows on any later view, or on a first view once the profile reports device setup
        // complete. For example, a first view with setup incomplete gives false and the "doesn't
        // have a mobile device" button.
        if (seesDoneButton) {
            
            // Update status button look.
            continueButton.setText(R.string.done_with_mobile_setup);
            continueButton.setBackgroundResource(R.drawable.button_blue);
            continueButton.setTextColor(getResources().getColor(android.R.color.white));
            
        } else {
            
            String name = profile.getPronounSubject();
            // Capitalises only the first letter of the subject pronoun, so "she" gives "She
            // doesn't have a mobile device".
            String subject = name.substring(0, 1).toUpperCase() + name.substring(1);
            
            // Update status button look.
            continueButton.setBackgroundResource(R.drawable.button_white_border);
            continueButton.setTextColor(getResources().getColor(R.color.deep_sky_blue));
            continueButton.setText(subject + " doesn't have a mobile device");
        }
        
        // Resets every tile to unselected, so a tile highlighted before this reload goes back to
        // white.
        initButtons();
    }
    
    // Service model.
    private void createDeviceWithoutNotification() {
        // The busy state spans the whole chain: mute notifications, create the device, add it to
        // the profile, unmute. It ends in reenableNotifications, which a failure branch of
        // createDevice or addToProfile also calls, so notifications are never left muted.
        startWorking();
        
        // Setup mute notification request body.
        long accountId = AuthManager.getInstance().getAccountId();
        // true mutes; reenableNotifications sends false once the device is on the profile or the
        // chain has failed.
        AccountMuteDeviceNotificationRequestBody requestBody = new AccountMuteDeviceNotificationRequestBody(accountId, true);
        
        // A mute that fails, errors or throws is only logged; device creation goes ahead in every
        // branch.
        AccountApiService.getInstance().update(accountId, requestBody).enqueue(new Callback<Account>() {
            @Override
            public void onResponse(Call<Account> call, Response<Account> response) {
                try {
                    
                    // Log error.
                    if (!response.isSuccessful()) {
                        Timber.e(new ApiResponseException(response));
                    }
                    
                    // Continue with device creation.
                    createDevice();
                } catch (Exception e) {
                    Timber.e(e);
                    
                    // Continue with device creation.
                    createDevice();
                }
            }
            
            @Override
            public void onFailure(Call<Account> call, Throwable t) {
                Timber.e(t);
                
                // Continue with device creation.
                createDevice();
            }
        });
    }
    
    private void createDevice() {
        
        // Create device.
        long accountId = AuthManager.getInstance().getAccountId();
        // Builds an Active device of the chosen type under the current account, named by
        // getDeviceName; on success, the server's response body replaces it before addToProfile
        // runs.
        device = new Device(accountId, getDeviceName(), type, Device.State.Active);
        
        DeviceApiService.getInstance().create(device).enqueue(new Callback<Device>() {
            @Override
            public void onResponse(Call<Device> call, Response<Device> response) {
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        
                        // Reset working.
                        stopWorking();
                        
                        // Show alert and log error.
                        displayAlert(getString(R.string.unable_to_add_device));
                        Timber.e(new ApiResponseException(response));
                        // Passing false unmutes without reaching performContinue, so the user
                        // stays on this screen with the alert.
                        reenableNotifications(false);
                    } else {
                        
                        // Save device.
                        device = response.body();
                        
                        // Save device to profile.
                        addToProfile();
                    }
                } catch (Exception e) {
                    
                    // Reset working.
                    stopWorking();
                    
                    // Log error and show alert.
                    Timber.e(e);
                    displayAlert(getString(R.string.unable_to_add_device));
                    reenableNotifications(false);
                }
            }
            
            @Override
            public void onFailure(Call<Device> call, Throwable t) {
                
                // Reset working.
                stopWorking();
                
                // Log error and show alert.
                Timber.e(t);
                displayAlert(getString(R.string.unable_to_add_device));
                reenableNotifications(false);
            }
        });
    }
    
    private void addToProfile() {
        
        // Add device to list.
        List<Device> devices = profile.getDevices();
        // A profile without a device list has no devices yet, as findAndroid and findIOS read it.
        if (devices == null) devices = new ArrayList<>();
        // The whole list, including the new device, is sent as the profile's devices.
        devices.add(device);
        
        // Profile request body.
        ProfileDeviceRequestBody requestBody = new ProfileDeviceRequestBody(devices);
        ProfileApiService.getInstance().update(profile.getId(), requestBody).enqueue(new Callback<Profile>() {
            @Override
            public void onResponse(Call<Profile> call, Response<Profile> response) {
                try {
                    
                    // Reset working.
                    stopWorking();
                    
                    // Check for null.
                    if (!response.isSuccessful() || response.body() == null) {
                        
                        // Show alert and log error.
                        displayAlert(getString(R.string.unable_to_add_device));
                        Timber.e(new ApiResponseException(response));
                        reenableNotifications(false);
                    } else {
                        profile = response.body();
                        // true makes reenableNotifications go on to the next setup screen after
                        // unmuting.
                        reenableNotifications(true);
                    }
                } catch (Exception e) {
                    stopWorking();
                    
                    // Display alert.
                    displayAlert(getString(R.string.unable_to_add_device));
                    Timber.e(e);
                    reenableNotifications(false);
                }
            }
            
            @Override
            public void onFailure(Call<Profile> call, Throwable t) {
                stopWorking();
                
                // Display alert.
                displayAlert(getString(R.string.unable_to_add_device));
                Timber.e(t);
                reenableNotifications(false);
            }
        });
    }
    
    /**
     * isDeviceAdded only gates performContinue; the unmute request is sent after success and
     * failure alike.
     */
    private void reenableNotifications(final boolean isDeviceAdded) {
        
        // Setup mute notification request body.
        long accountId = AuthManager.getInstance().getAccountId();
        AccountMuteDeviceNotificationRequestBody requestBody = new AccountMuteDeviceNotificationRequestBody(accountId, false);
        
        // The outcome is only logged; once the device is added every path ends in performContinue
        // with device holding the server's saved copy.
        AccountApiService.getInstance().update(accountId, requestBody).enqueue(new Callback<Account>() {
            @Override
            public void onResponse(Call<Account> call, Response<Account> response) {
                try {
                    
                    // Log error.
                    if (!response.isSuccessful()) {
                        Timber.e(new ApiResponseException(response));
                    }
                    
                    // Stop working and continue.
                    stopWorking();
                    if (isDeviceAdded) performContinue();
                } catch (Exception e) {
                    Timber.e(e);
                    
                    // Stop working and continue.
                    stopWorking();
                    if (isDeviceAdded) performContinue();
                }
            }
            
            @Override
            public void onFailure(Call<Account> call, Throwable t) {
                Timber.e(t);
                
                // Stop working and continue.
                stopWorking();
                if (isDeviceAdded) performContinue();
            }
        });
    }
    
    // Intent helpers.
    public static Intent getActivityIntent(Context context, Mode mode, Profile profile, boolean isFirstView) {
        // Uses the inherited intent builder with this class, mode and profile, passing null for
        // its other three arguments, then adds the first-view flag that onCreate reads back.
        Intent intent = getActivityIntent(context, MobileSelectActivity.class, mode, null, profile, null, null);
        
        // Check for first value.
        intent.putExtra(EXTRA_IS_FIRST_VIEW, isFirstView);
        return intent;
    }
}
