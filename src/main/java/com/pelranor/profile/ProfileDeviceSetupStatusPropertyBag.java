/*
 * Inner object of the setup-status update, holding the status under DeviceSetupStatus; its
 * package-private constructor limits creation to this package.
 */
package com.pelranor.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileDeviceSetupStatusPropertyBag {
    @SerializedName("DeviceSetupStatus")
    @Expose
    private Profile.DeviceSetupStatus status;

    ProfileDeviceSetupStatusPropertyBag(Profile.DeviceSetupStatus deviceSetupStatus) {
        this.status = deviceSetupStatus;
    }
}
