/*
 * Gson request body for creating a guest profile. The constructor wraps the account,
 * linked-profile and device ids in id-only objects and fixes type Guest, mode Schedule and
 * adult-content blocking on.
 */
package com.pelranor.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelranor.account.Account;
import com.pelranor.device.Device;

import java.util.ArrayList;
import java.util.List;

public class GuestProfileRequestBody {
    @Expose
    @SerializedName("Account")
    private Account account;
    @Expose
    @SerializedName("Name")
    private String name;
    @Expose
    @SerializedName("LinkedProfile")
    private Profile linkedProfile;
    @Expose
    @SerializedName("Mode")
    private Profile.Mode mode;
    @Expose
    @SerializedName("Type")
    private Profile.Type type;
    @Expose
    @SerializedName("Devices")
    private List<Device> devices;
    @Expose
    @SerializedName("BlockAdultContent")
    private boolean shouldBlockAdultContent;

    public GuestProfileRequestBody(long accountId, String name, long profileId, long deviceId) {
        this.account = new Account(accountId);
        this.name = name;
        // Id-only reference to the profile the guest is linked to; no other fields of it are set.
        this.linkedProfile = new Profile(profileId);
        this.type = Profile.Type.Guest;
        this.mode = Profile.Mode.Schedule;
        // A single-entry list holding only the given device.
        this.devices = new ArrayList<>();
        this.devices.add(new Device(deviceId));
        this.shouldBlockAdultContent = true;
    }
}
