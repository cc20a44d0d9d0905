/*
 * Holds two timestamps from a device's Activity object; Device reads only lastReported for its
 * setup and activity checks.
 */
package com.pelranor.device;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public class DeviceActivityInfo {
    @Expose
    @SerializedName("LastReported")
    private DateTime lastReported;

    @Expose
    @SerializedName("LastNetworkActivity")
    private DateTime lastNetworkActivity;

    public DateTime getLastNetworkActivity() { return this.lastNetworkActivity; }

    public DateTime getLastReported() {
        return this.lastReported;
    }
}
