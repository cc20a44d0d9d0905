/*
 * Payload that updates a profile's device setup status, wrapping the status in a property bag sent
 * under the PropertyBag key.
 */
package com.pelranor.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileDeviceSetupStatusRequestBody {
    @SerializedName("PropertyBag")
    @Expose
    private ProfileDeviceSetupStatusPropertyBag deviceSetupStatus;

    public ProfileDeviceSetupStatusRequestBody(Profile.DeviceSetupStatus deviceSetupStatus) {
        this.deviceSetupStatus = new ProfileDeviceSetupStatusPropertyBag(deviceSetupStatus);
    }
}
