/*
 * Payload that creates a profile of type Device for a shared device under an account.
 */
package com.pelranor.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelranor.account.Account;
import com.pelranor.device.Device;

import java.util.ArrayList;
import java.util.List;

public class SharedDeviceProfileRequestBody {
    @SerializedName("Account")
    @Expose
    private Account account;

    @SerializedName("Name")
    @Expose
    private String name;

    @SerializedName("Type")
    @Expose
    private Profile.Type type;

    @SerializedName("Mode")
    @Expose
    private Profile.Mode mode;

    @SerializedName("Devices")
    @Expose
    private List<Device> devices;

    @SerializedName("BlockAdultContent")
    @Expose
    private boolean shouldBlockAdultContent;

    /**
     * Fixes the name to "Shared Devices", sets mode Schedule and turns adult-content blocking on.
     * It lists only the given device, by id. Unlike the user-profile body, this class has no
     * calendar or gender field, so neither is sent.
     */
    public SharedDeviceProfileRequestBody(long accountId, long deviceId) {
        account = new Account(accountId);
        name = "Shared Devices";
        type = Profile.Type.Device;
        mode = Profile.Mode.Schedule;
        devices = new ArrayList<>();
        devices.add(new Device(deviceId));
        shouldBlockAdultContent = true;
    }
}
