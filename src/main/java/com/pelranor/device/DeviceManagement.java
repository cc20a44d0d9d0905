/*
 * Wraps a device's MDM enrollment status, which Device compares against Enrolled and Removed.
 */
package com.pelranor.device;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceManagement {
    public enum MDMStatus {
        @SerializedName("NotSet") NotSet,
        @SerializedName("Enrolled") Enrolled,
        @SerializedName("Removed") Removed,
        @SerializedName("Initiated") Initiated
    };

    @Expose
    @SerializedName("Status")
    private MDMStatus status;

    public MDMStatus getStatus() {
        // A missing status reads as NotSet, so Device's equality checks never meet null.
        if (status == null) return MDMStatus.NotSet;
        return status;
    }
}
