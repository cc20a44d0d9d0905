/*
 * Maps a device's setup type to its blue icon drawable. A null type, or one outside the five
 * listed, falls back to the Android phone icon.
 */
package com.pelranor.parents.device;

import com.pelranor.device.Device;
import com.pelranor.parents.R;

public class DeviceExtensions {
    /**
     * Reads the setup type from the device, so the device itself must not be null.
     */
    public static int getImageResourceId(Device device) {
        return getImageResourceId(device.getSetupType());
    }

    public static int getImageResourceId(Device.SetupType setupType) {
        if (setupType != null) {
            switch (setupType) {
                case iPhone:
                    return R.drawable.iphone_blue;
                case iPod:
                    return R.drawable.ipod_blue;
                case iPad:
                    return R.drawable.ipad_blue;
                case AndroidTablet:
                    return R.drawable.android_tablet_blue;
                case AndroidPhone:
                    return R.drawable.android_phone_blue;
            }
        }

        return R.drawable.android_phone_blue;
    }
}
