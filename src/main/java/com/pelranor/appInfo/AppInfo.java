/*
 * Maps the server's application record for one Android install to and from JSON through Gson
 * names, with Account, Profile and Device nested as objects. The constructor builds a record to
 * create; id and Updated are filled only when a server response is parsed.
 */
package com.pelranor.appInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelranor.account.Account;
import com.pelranor.device.Device;
import com.pelranor.profile.Profile;

import org.joda.time.DateTime;

public class AppInfo {

    /**
     * This stays 0 on a locally built record until the server response supplies it.
     */
    @SerializedName("Id")
    @Expose
    private long id;

    /**
     * No constructor or setter writes this; it comes only from a parsed response.
     */
    @SerializedName("Updated")
    @Expose
    private DateTime updated;

    @SerializedName("Account")
    @Expose
    private Account account;

    @SerializedName("Profile")
    @Expose
    private Profile profile;

    @SerializedName("Device")
    @Expose
    private Device device;

    @SerializedName("InstallId")
    @Expose
    private String installId;

    @SerializedName("Name")
    @Expose
    private String name;

    @SerializedName("Type")
    @Expose
    private Type type;

    @SerializedName("State")
    @Expose
    private State state;

    @SerializedName("Environment")
    @Expose
    private AppEnvironment environment;

    @SerializedName("AndroidConfig")
    @Expose
    private AppConfig androidConfig;

    /**
     * The SerializedName on each constant keeps the JSON text equal to the constant name.
     */
    public enum State {
        @SerializedName("NotSet")   NotSet,
        @SerializedName("Active")   Active,
        @SerializedName("Inactive") Inactive
    }

    public enum Type {
        @SerializedName("AndroidMobile") AndroidMobile
    }

    /**
     * Each id is wrapped in its own object, and type and state are always set to AndroidMobile and
     * Active, whatever the caller has.
     */
    public AppInfo(long accountId,
                   long profileId,
                   long deviceId,
                   String installId,
                   String name,
                   AppEnvironment environment,
                   AppConfig androidConfig) {

        this.account = new Account(accountId);
        this.profile = new Profile(profileId);
        this.device = new Device(deviceId);
        this.installId = installId;
        this.name = name;
        this.type = Type.AndroidMobile;
        this.state = State.Active;
        this.environment = environment;
        this.androidConfig = androidConfig;
    }

    public long getId() {
        return id;
    }

    public Account getAccount() {
        return account;
    }

    public Device getDevice() {
        return device;
    }

    public String getInstallId() {
        return installId;
    }

    public String getName() {
        return name;
    }

    /**
     * A response that omits State, or a field list such as the one for retrieve, leaves this null,
     * and callers then see NotSet.
     */
    public State getState() {
        return state == null ? State.NotSet : state;
    }

    public Type getType() {
        return type;
    }

    public AppEnvironment getEnvironment() {
        return environment;
    }

    public AppConfig getAndroidConfig() {
        return androidConfig;
    }

    public DateTime getUpdated() {
        return updated;
    }
}
