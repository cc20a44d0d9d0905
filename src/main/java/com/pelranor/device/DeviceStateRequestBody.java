/*
 * Request body for the device state update; the single-argument constructor leaves name null and
 * sends only the state.
 */
package com.pelranor.device;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceStateRequestBody {

    @Expose
    @SerializedName("Name")
    private String name;

    @Expose
    @SerializedName("State")
    private Device.State state;

    public DeviceStateRequestBody(Device.State state) {
        this.state = state;
    }


    public DeviceStateRequestBody(String name, Device.State state) {
        this.name = name;
        this.state = state;
    }
}
