/*
 * Forms the body of a partial application update, carrying the owning ids, state, environment and
 * Android config, but not the install id, name or type.
 */
package com.pelranor.appInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelranor.account.Account;
import com.pelranor.device.Device;
import com.pelranor.profile.Profile;

public class AppInfoUpdateRequestBody {

    @SerializedName("Account")
    @Expose
    private Account account;

    @SerializedName("Profile")
    @Expose
    private Profile profile;

    @SerializedName("Device")
    @Expose
    private Device device;

    @SerializedName("State")
    @Expose
    private AppInfo.State state;

    @SerializedName("Environment")
    @Expose
    private AppEnvironment environment;

    @SerializedName("AndroidConfig")
    @Expose
    private AppConfig androidConfig;

    /**
     * State, environment and config are taken as given; AppRegistrar passes a null config when no
     * push token is stored.
     */
    public AppInfoUpdateRequestBody(long accountId,
                                    long profileId,
                                    long deviceId,
                                    AppInfo.State state,
                                    AppEnvironment environment,
                                    AppConfig androidConfig) {
        // The ids are wrapped in objects so they take the same nested JSON shape as in AppInfo.
        this.account = new Account(accountId);
        this.profile = new Profile(profileId);
        this.device = new Device(deviceId);
        this.state = state;
        this.environment = environment;
        this.androidConfig = androidConfig;
    }
}
