/*
 * Payload for setting the devices of a profile, reduced to device ids.
 */
package com.pelranor.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelranor.device.Device;

import java.util.ArrayList;
import java.util.List;

public class ProfileDeviceRequestBody {
    @SerializedName("Devices")
    @Expose
    private List<Device> devices = new ArrayList<>();

    public ProfileDeviceRequestBody() { }

    /**
     * Each device is rebuilt from its id alone, so no other device fields are sent; a null list
     * gives an empty one.
     */
    public ProfileDeviceRequestBody(List<Device> devices) {
        this.devices = new ArrayList<>();
        if (devices != null) {
            for (int i = 0; i < devices.size(); i++) {
                this.devices.add(new Device(devices.get(i).getId()));
            }
        }
    }

    /**
     * Appends to the list, which starts empty with either constructor.
     */
    public void addDevice(Device device) {
        this.devices.add(new Device(device.getId()));
    }
}
