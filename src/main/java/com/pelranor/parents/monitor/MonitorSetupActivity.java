package com.pelranor.parents.monitor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelranor.device.Device;
import com.pelranor.parents.Events;
import com.pelranor.parents.ui.ProfileAppCompatActivity;
import com.pelranor.profile.Profile;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Base for monitor setup screens that need a Device. The Device is not put in the Intent; it is
 * handed over through a static holder that is set by getActivityIntent and read in onCreate.
 */
public class MonitorSetupActivity extends ProfileAppCompatActivity {

    protected Device device;

    /**
     * Single-slot, one-shot handoff. At most one pending Device exists, and a second setDevice
     * before it is read replaces the first.
     */
    private enum DataHolder {
        INSTANCE;

        private Device deviceData;

        public static boolean hasDevice() {
            return INSTANCE.deviceData != null;
        }

        public static void setDevice(final Device deviceData) {
            INSTANCE.deviceData = deviceData;
        }

        /**
         * Reading clears the slot, so only the first onCreate after getActivityIntent (or after
         * onDestroy of a screen being recreated) receives the device. Any later instance gets null.
         */
        public static Device getDevice() {
            final Device tmp = INSTANCE.deviceData;
            INSTANCE.deviceData = null;
            return tmp;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure while taking the device is logged, and the screen continues with device left
        // null.
        try {
            if (DataHolder.hasDevice())
                device = DataHolder.getDevice();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * A configuration change recreates the screen, and the new onCreate reads the holder again, so
     * the device is put back there first.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isChangingConfigurations())
            DataHolder.setDevice(device);
    }

    @Override
    public void logEvent(String eventName, Profile profile, Device device, JSONObject more) {
        // Events that don't name a device are attributed to the device this screen was opened for.
        if (device == null)
            device = this.device;
        super.logEvent(eventName, profile, device, more);
        Events.log(getScreenNameWithSection() + " - " + eventName, this, profile, device, more);
    }

    /**
     * A non-empty stored name wins. Otherwise a label is built, for example "Shared iPad" for a
     * Device-type profile, "<profile name>'s Android Tablet", or "Device" with neither profile nor
     * setup type.
     */
    protected String getDeviceName() {
        if (device != null && !device.getName().equals(""))
            return device.getName();

        String name;
        // The device table opens the name screen with no profile: the label then has no owner.
        if (profile == null)
            name = "";
        else if (profile.getType() == Profile.Type.Device)
            name = "Shared ";
        else
            name = profile.getName() + "'s ";
        // A device of no setup type (e.g. one the home monitor found) gets the generic suffix.
        if (device.getSetupType() == null)
            return name + "Device";
        switch (device.getSetupType()) {
            case iPhone:
                name = name + "iPhone";
                break;
            case AndroidPhone:
                name = name + "Android Phone";
                break;
            case AndroidTablet:
                name = name + "Android Tablet";
                break;
            case iPad:
                name = name + "iPad";
                break;
            case iPod:
                name = name + "iPod";
                break;
            // Setup types not listed above get the generic "Device" suffix.
            default:
                name = name + "Device";
                break;

        }
        return name;
    }

    protected static Intent getActivityIntent(final Context context,
                                              final Class<?> activityClass,
                                              final Profile profile,
                                              final Device device) {
        // A wrong class is only logged. The intent is still built and the device still stored.
        if (!MonitorSetupActivity.class.isAssignableFrom(activityClass))
            Timber.e(new Exception(activityClass.getName() + " does not inherit from MonitorSetupActivity"));
        // A null device leaves the holder as it was.
        if (device != null)
            DataHolder.setDevice(device);
        return ProfileAppCompatActivity.getActivityIntent(context, activityClass, profile);
    }
}
