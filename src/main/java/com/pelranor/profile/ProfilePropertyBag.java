/*
 * Read side of a profile's property bag, holding the device setup status and the kids app opt-out
 * flag.
 */
package com.pelranor.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfilePropertyBag {
    @SerializedName("DeviceSetupStatus")
    @Expose
    private Profile.DeviceSetupStatus status;

    @SerializedName("DidOptOutKidsAppSetup")
    @Expose
    private boolean didOptOutKidsAppSetup;

    public Profile.DeviceSetupStatus getDeviceSetupStatus() {
        // A missing status reads as None, so callers never receive null.
        return status == null ? Profile.DeviceSetupStatus.None : status;
    }

    public boolean getDidOptOutKidsAppSetup() {
        return didOptOutKidsAppSetup;
    }
}
