/*
 * Base for the mobile-device setup screens: it reads the setup mode, device type and start time
 * from intent extras and carries a Device between screens through static in-memory holders rather
 * than through the intent. A screen that launches another for a result tags the intent, so that
 * when the user backs out of the child the child puts its current device into this class's holder,
 * and the parent reads it again in onActivityResult. Subclasses receive the device through
 * loadDevice(Device), either on resume or after fetching it by id from the device API. It also
 * builds device names and descriptions for display, adds setup details to analytics events, and
 * can top up a profile's internet time.
 */
package com.pelranor.parents.mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelranor.api.ApiResponseException;
import com.pelranor.device.Device;
import com.pelranor.device.DeviceApiService;
import com.pelranor.parents.mobile.troubleshoot.MobileFixActivity;
import com.pelranor.parents.ui.ProfileActivity;
import com.pelranor.profile.Profile;
import com.pelranor.profile.ProfileAddTimeRequestBody;
import com.pelranor.profile.ProfileApiService;
import com.pelranor.profile.ProfileCalendar;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

abstract public class MobileSetupActivity extends ProfileActivity {

    // DataHolder is for passing Device between Mobile setup activities in memory
    public enum DataHolder {
        INSTANCE;

        /**
         * Single slot shared by every screen of this class and its subclasses; a later setDevice
         * overwrites a device no one has read yet.
         */
        private Device deviceData = null;

        public static boolean hasDevice() { return (INSTANCE.deviceData != null); }

        public static void setDevice(Device device) {
            INSTANCE.deviceData = device;
        }

        /**
         * Reading empties the slot, so each handed-over device is taken by exactly one receiver; a
         * second call returns null.
         */
        public static Device getDevice() {
            Device device = INSTANCE.deviceData;
            INSTANCE.deviceData = null;
            return device;
        }
    }

    /**
     * Value put under RETURN_DEVICE_TO_KEY so a child screen knows to return its device to this
     * class's DataHolder rather than MobileFixActivity's.
     */
    public static String RETURN_DEVICE_TO = "MobileSetupActivity";
    public static String RETURN_DEVICE_TO_KEY = "ReturnDevice";

    public enum Mode {
        AccountSetup,   // Account setup
        ChildSetup,     // Add child setup
        DeviceSetup,    // Add device setup
        DeviceTroubleshoot // Troubleshoot a device
    }

    /**
     * Extra keys read in onCreate and written by getActivityIntent; all values are stored as
     * strings.
     */
    protected static String MODE_EXTRA = "MobileSetupActivity.Mode";
    protected static String TYPE_EXTRA = "MobileSetupActivity.Type";
    protected static String STARTED_EXTRA = "MobileSetupActivity.Started";

    protected Mode mode;
    protected Device.SetupType type;
    protected Device device;
    /**
     * UTC time the setup flow began, passed along as an extra so every screen of one flow shares
     * the same value.
     */
    protected DateTime setupStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Takes a device left by getActivityIntent or by a child screen's back press; it is only
        // stored here and is shown in onResume.
        if (DataHolder.hasDevice()) device = DataHolder.getDevice();

        // Fetch type of mobile device
        String typeExtra = getIntent().getStringExtra(TYPE_EXTRA);
        if (typeExtra != null && typeExtra.length() > 0) {
            // Enum.valueOf throws IllegalArgumentException if the extra is not an exact constant
            // name, so extras must come from toString of the enum.
            type = Enum.valueOf(Device.SetupType.class, typeExtra);
        }

        // Fetch setup mode
        String modeExtra = getIntent().getStringExtra(MODE_EXTRA);
        if (modeExtra != null && modeExtra.length() > 0) {
            mode = Enum.valueOf(Mode.class, modeExtra);
        }

        // Fetch setup started time
        String startedExtra = getIntent().getStringExtra(STARTED_EXTRA);
        if (startedExtra != null && startedExtra.length() > 0) {
            // Expects the ISO text written by DateTime.toString in getActivityIntent.
            setupStarted = DateTime.parse(startedExtra);
        } else {
            // With no extra the flow is treated as started two minutes ago; a screen opened at
            // 10:00 UTC records 09:58 UTC.
            setupStarted = new DateTime(DateTimeZone.UTC);
            setupStarted = setupStarted.minusMinutes(2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-delivers the held device on each resume, so subclass overrides of loadDevice(Device)
        // can refresh views when returning from another screen.
        if (device != null) {
            loadDevice(device);
        }
    }

    @Override
    public void logEvent(String name, Profile logProfile, Device logDevice, JSONObject params) {
        // Events that name no device are logged against this screen's current device.
        if (logDevice == null) logDevice = device;
        try {
            if (params == null) params = new JSONObject();

            if (this.type != null) {
                params.put("Mobile Device Type", this.type.toString());
            }
            if (this.mode != null) {
                // AccountSetup is reported as "Add Child" and each other mode as "Add Device".
                params.put("Mobile Setup Mode", (this.mode == Mode.AccountSetup)
                        ? "Add Child" : "Add Device");
            }
        } catch (JSONException e) {
            Timber.e(e);
        }

        super.logEvent(name, logProfile, logDevice, params);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Every intent started for a result is tagged, so the launched screen's onBackPressed puts
        // its device into this class's DataHolder for onActivityResult below.
        intent.putExtra(RETURN_DEVICE_TO_KEY, RETURN_DEVICE_TO);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picks up the device a child screen stored when the user backed out of it, replacing the
        // one held here.
        if (DataHolder.hasDevice()) device = DataHolder.getDevice();
    }

    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        // Hands the device back only when this screen was launched with a return tag; otherwise it
        // is dropped on back.
        if (device != null && intent != null) {
            String deviceReturner = intent.getStringExtra(RETURN_DEVICE_TO_KEY);

            if (deviceReturner != null) {
                if (deviceReturner.equals(RETURN_DEVICE_TO)) {
                    DataHolder.setDevice(device);
                } else if (deviceReturner.equals(MobileFixActivity.RETURN_DEVICE_TO)) {
                    MobileFixActivity.DataHolder.setDevice(device);
                }
            }
        }

        super.onBackPressed();
    }

    protected String getDeviceName() {
        // A stored non-empty device name always wins over the generated one.
        if (device != null && device.getName() != null && !device.getName().equals("")) {
            return device.getName();
        }

        String name;

        // The prefix is "Shared " for a device-type profile, otherwise the profile name followed
        // by "'s ", so type iPad gives, for example, the name plus "'s iPad".
        if (profile.getType() == Profile.Type.Device) {
            name = "Shared ";
        } else {
            name = profile.getName() + "'s ";
        }

        // A screen opened without a type ends as "… Device" too.
        if (type == null) return name + "Device";

        // Any type not listed here also falls through to the generic "Device" ending.
        switch (type) {
            case iPhone: return name + "iPhone";
            case AndroidPhone: return name + "Android Phone";
            case AndroidTablet: return name + "Android Tablet";
            case iPad: return name + "iPad";
            case iPod: return name + "iPod";
            default:
        }

        return name + "Device";
    }

    /**
     * Only the Android labels change with the flag; iPhone, iPad and iPod keep their capitals
     * either way.
     */
    protected String getDeviceDescription(boolean lowercased) {
        if (type != null) {
            switch (type) {
                case iPhone: return "iPhone";
                case AndroidPhone: return lowercased ? "Android phone" : "Android Phone";
                case AndroidTablet: return lowercased ? "Android tablet" : "Android Tablet";
                case iPad: return "iPad";
                case iPod: return "iPod";
                default:
            }
        }

        return lowercased ? "device" : "Device";
    }

    protected void turnProfileInternetOn() {
        if (profile == null) return;

        int minutesRemaining = 0;
        if (profile.getScheduleToday() != null) {
            minutesRemaining = profile.getScheduleToday().getNetworkMinutesLeft();
        }

        // Skips the request when the internet is already on with at least an hour left; an off
        // profile always gets a request, even one adding 0 minutes.
        if (profile.isInternetOn() && minutesRemaining >= 60) return;

        // Tops the remaining time up to 60 minutes. For example, 45 minutes left adds 15, and no
        // schedule today adds 60. With an hour or more left (internet off) nothing is taken away.
        ProfileAddTimeRequestBody body = new ProfileAddTimeRequestBody(Math.max(0, 60-minutesRemaining));
        // The call is asynchronous; the profile's schedule is only replaced on a successful
        // response with a body, and failures are only logged.
        ProfileApiService.getInstance().addTime(profile.getId(), body).enqueue(new Callback<ProfileCalendar>() {
            @Override
            public void onResponse(Call<ProfileCalendar> call, Response<ProfileCalendar> response) {
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        ProfileCalendar calendar = response.body();
                        profile.setSchedule(calendar);
                    } else {
                        Timber.e(new ApiResponseException(response));
                    }
                } catch (Exception e) {
                    Timber.e(e);
                }
            }

            @Override
            public void onFailure(Call<ProfileCalendar> call, Throwable t) {
                Timber.e(t);
            }
        });
    }

    protected void loadDevice(long id) {
        // Each path through the callback calls stopWorking, keeping the busy indicator balanced
        // with this call.
        startWorking();
        // Applications and profiles are expanded in the response so the fetched device arrives
        // with them attached.
        DeviceApiService.getInstance().get(id,
                DeviceApiService.ExpandProperty.Applications,
                DeviceApiService.ExpandProperty.Profiles).enqueue(new Callback<Device>() {
            @Override
            public void onResponse(Call<Device> call, Response<Device> response) {
                try {
                    stopWorking();

                    if (response.isSuccessful() && response.body() != null) {
                        // On success the field is set before loadDevice(Device) runs, so overrides
                        // see the new device.
                        device = response.body();
                        loadDevice(device);
                    } else {
                        // A failed response leaves the current device unchanged and only logs.
                        Timber.e(new ApiResponseException(response));
                    }
                } catch (Exception e) {
                    stopWorking();
                    Timber.e(e);
                }
            }

            @Override
            public void onFailure(Call<Device> call, Throwable t) {
                stopWorking();
                Timber.e(t);
            }
        });
    }

    /**
     * Subclasses override this to show the device; the base version only stores it.
     */
    protected void loadDevice(Device loadDevice) {
        device = loadDevice;
    }

    protected static Intent getActivityIntent(Context context, Class<?> destinationClass,
                                              Mode mode, Device.SetupType type,
                                              Profile setupProfile,
                                              Device setupDevice,
                                              DateTime setupStarted) {
        // A class outside this hierarchy is only logged; the intent is still built and returned.
        if (!MobileSetupActivity.class.isAssignableFrom(destinationClass)) {
            Timber.e(new Exception(destinationClass.getName() +
                    " does not inherit from MobileSetupActivity"));
        }

        // The device travels through the static holder, not the intent, and waits there until the
        // next onCreate or onActivityResult reads it.
        if (setupDevice != null) DataHolder.setDevice(setupDevice);

        // The profile goes through ProfileActivity's own intent; mode, type and start time are
        // added as string extras only when non-null.
        Intent intent = ProfileActivity.getActivityIntent(context, destinationClass, setupProfile);

        if (mode != null) intent.putExtra(MODE_EXTRA, mode.toString());
        if (type != null) intent.putExtra(TYPE_EXTRA, type.toString());
        if (setupStarted != null) intent.putExtra(STARTED_EXTRA, setupStarted.toString());

        return intent;
    }
}
