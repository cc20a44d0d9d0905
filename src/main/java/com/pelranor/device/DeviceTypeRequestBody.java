/*
 * Request body for the device type update, copied from an existing Device. Type is read through
 * getType, so a null type is sent as NotSet.
 */
package com.pelranor.device;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceTypeRequestBody {

    @Expose
    @SerializedName("Type")
    private Device.Type type;

    @Expose
    @SerializedName("Manufacturer")
    private String manufacturer;

    @Expose
    @SerializedName("OperationSystem")
    private String operatingSystem;

    public DeviceTypeRequestBody(Device device) {
        this.type = device.getType();
        this.manufacturer = device.getManufacturer();
        this.operatingSystem = device.getOperatingSystem();
    }
}
