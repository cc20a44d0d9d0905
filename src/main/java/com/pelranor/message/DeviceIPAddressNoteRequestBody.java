/*
 * Request body for the my-address note, built from account, profile and device ids that Gson nests
 * as Account, Profile and Device objects.
 */
package com.pelranor.message;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelranor.account.Account;
import com.pelranor.device.Device;
import com.pelranor.profile.Profile;

public class DeviceIPAddressNoteRequestBody {
    @Expose
    @SerializedName("Account")
    private Account account;
    @Expose
    @SerializedName("Profile")
    private Profile profile;
    @Expose
    @SerializedName("Device")
    private Device device;

    /**
     * The order is account, profile, device, and all three are longs, so the compiler cannot catch
     * a swapped pair.
     */
    public DeviceIPAddressNoteRequestBody(long accountId, long profileId, long deviceId) {
        this.account = new Account(accountId);
        this.profile = new Profile(profileId);
        this.device = new Device(deviceId);
    }
}
