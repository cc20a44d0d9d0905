/*
 * Models a device as read from and sent to the device API, and derives status checks from its
 * fields. The getters for state, type and management status turn null into NotSet, so callers
 * compare against enum constants without null checks. setType and getSetupType convert between a
 * SetupType and the type, manufacturer and system fields. getTroubleshootType combines management
 * status, setup type and the last reported time, using hasActivity and the current clock, so its
 * result can change from one call to the next.
 */
package com.pelranor.device;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelranor.account.Account;
import com.pelranor.appInfo.AppInfo;
import com.pelranor.profile.Profile;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class Device {
    public enum State {
        @SerializedName("NotSet") NotSet,
        @SerializedName("Pending") Pending,
        @SerializedName("Active") Active,
        @SerializedName("Off") Off,
        @SerializedName("Blocked") Blocked,
        @SerializedName("Deleted") Deleted,
        @SerializedName("Excluded") Excluded
    }
    public  enum Type {
        @SerializedName("NotSet")
        NotSet,
        @SerializedName("PelraNor")
        PelraNor,
        @SerializedName("Router")
        Router,
        @SerializedName("Phone")
        Phone,
        @SerializedName("Tablet")
        Tablet,
        @SerializedName("MediaDevice")
        MediaDevice,
        @SerializedName("Desktop")
        Desktop;
    }
    public enum SetupType {
        @SerializedName("iPhone")
        iPhone,
        @SerializedName("AndroidPhone")
        AndroidPhone,
        @SerializedName("AndroidTablet")
        AndroidTablet,
        @SerializedName("iPad")
        iPad,
        @SerializedName("iPod")
        iPod;
    }
    /**
     * No field holds this enum; getTroubleshootType computes it from other fields.
     */
    public enum TroubleshootType {
        None,
        MDMRemoved,
        NoActivity;
    }

    /**
     * Set only by the single-argument constructor; the four-argument constructor leaves it at 0.
     */
    @Expose
    @SerializedName("Id")
    private long id;

    @Expose
    @SerializedName("Account")
    private Account account;

    @Expose
    @SerializedName("AssetTag")
    private String assetTag;

    @Expose
    @SerializedName("Name")
    private String name;

    @Expose
    @SerializedName("State")
    private State state;

    @Expose
    @SerializedName("Type")
    private Type type;

    /**
     * Starts as an empty list when the object is built through a constructor.
     */
    @Expose
    @SerializedName("MacAddress")
    private List<String> macAddress = new ArrayList<>();

    @Expose
    @SerializedName("IpAddress")
    private List<String> ipAddress = new ArrayList<>();

    @Expose
    @SerializedName("OperatingSystem")
    private String system;

    @Expose
    @SerializedName("Manufacturer")
    private String manufacturer;

    @Expose
    @SerializedName("Activity")
    private DeviceActivityInfo activity;

    @Expose
    @SerializedName("Profiles")
    private List<Profile> profiles = new ArrayList<>();

    @Expose
    @SerializedName("DeviceManagement")
    private DeviceManagement management;

    /**
     * Has no initializer, so it stays null unless it is filled in elsewhere.
     */
    @Expose
    @SerializedName("Applications")
    private List<AppInfo> applications;

    /**
     * Free-form text that is only searched, ignoring case, for the substring "virtualmachine".
     */
    @Expose
    @SerializedName("Flags")
    private String flags;

    public Device(long id) { this.id = id; }

    /**
     * setupType must not be null, because switching on a null enum throws NullPointerException.
     * The account is built from the id alone.
     */
    public Device(long accountId, String name, SetupType setupType, State state) {
        this.account = new Account(accountId);
        this.name = name;
        this.state = state;

        setType(setupType);
    }

    public long getId() { return this.id; }

    public Account getAccount() { return this.account; }

    public String getAssetTag() { return this.assetTag; }

    public String getName() { return this.name; }

    public void setName(String name) { this.name = name; }

    public State getState() {
        // Blocked is reported as Off, so this getter never returns Blocked or null.
        if (state == null) return State.NotSet;
        return (state == State.Blocked) ? State.Off : state;
    }

    public Type getType() {
        if (type == null) return Type.NotSet;
        return this.type;
    }

    public List<String> getMacAddress() { return this.macAddress; }

    public List<String> getIpAddress() { return this.ipAddress; }

    public String getOperatingSystem() { return this.system; }

    public String getManufacturer() { return this.manufacturer; }

    public DeviceActivityInfo getActivity() { return this.activity; }

    public List<Profile> getProfiles() { return this.profiles; }

    public void setProfiles(List<Profile> profiles) {
        this.profiles = profiles;
    }

    public DeviceManagement getDeviceManagement() { return management; }

    public List<AppInfo> getApplications() { return this.applications; }

    public boolean getIsVirtualMachine() { return flags != null && flags.toLowerCase().contains("virtualmachine"); }

    /**
     * 60 * 24 = 1440 minutes, so a report within the last day counts, as does MDM enrollment on
     * its own.
     */
    public boolean isActive() { return isEnrolledMDM() || hasActivity(60 * 24); }

    public boolean isEnrolledMDM() { return management != null && management.getStatus() == DeviceManagement.MDMStatus.Enrolled; }

    /**
     * A last reported time in the year 2000 or earlier counts as never set up.
     */
    public boolean hasBeenSetup() {
        return this.activity != null
                && this.activity.getLastReported() != null
                && this.activity.getLastReported().getYear() > 2000;
    }

    public boolean needsTroubleshoot() {
        return getTroubleshootType() != TroubleshootType.None;
    }

    public TroubleshootType getTroubleshootType() {
        // The MDM check comes first, so a removed enrollment is reported even for Android or
        // unknown setup types.
        if (getDeviceManagement() != null && getDeviceManagement().getStatus() == DeviceManagement.MDMStatus.Removed)
            return TroubleshootType.MDMRemoved;
        // Android and unrecognised devices are never flagged for missing activity.
        SetupType setupType = getSetupType();
        if (setupType == null ||
                setupType == SetupType.AndroidPhone ||
                setupType == SetupType.AndroidTablet)
            return TroubleshootType.None;

        if (!hasBeenSetup()) return TroubleshootType.None;

        // Before 18:00 the window is 1440 minutes. From 18:00 on it is minuteOfDay - 900; at 20:00
        // that is 1200 - 900 = 300 minutes, so the last report must come after 15:00 today.
        int minuteOfDay = new DateTime().getMinuteOfDay();
        return (hasActivity(minuteOfDay < 60 * 18 ? 24 * 60 : minuteOfDay - (60 * 15)))
                ? TroubleshootType.None
                : TroubleshootType.NoActivity;
    }

    /**
     * Returns false when there is no activity or no timestamp. minutes * 60 * 1000 is computed in
     * int, so minutes must stay at or below 35791 for the product to remain positive.
     */
    public boolean hasActivity(int minutes) {
        if (this.activity == null || this.activity.getLastReported() == null) return false;
        DateTime now = new DateTime();
        DateTime last = this.activity.getLastReported();

        // A timestamp ahead of the local clock counts as recent activity.
        if (last.isAfter(now)) return true;

        return ((now.getMillis() - last.getMillis()) < (minutes * 60 * 1000));
    }

    public boolean isApple() {
        // Case-insensitive substring match, so a manufacturer such as "Apple Inc." also matches.
        return manufacturer != null && manufacturer.toLowerCase().contains("apple");
    }

    public boolean isAndroid() {
        return  system != null && system.toLowerCase().contains("android");
    }

    /**
     * Returns null for PelraNor, Router, Desktop and NotSet. It also returns null when the
     * manufacturer or system matches no branch. Apple is tested before Android.
     */
    public SetupType getSetupType() {
        // Writes NotSet into the field itself, not just into a local value.
        if (type == null) type = Type.NotSet;

        // MediaDevice with an Android system falls through to null, because only Apple is checked
        // for that type.
        switch (type) {
            case Phone:
                if (isApple()) return SetupType.iPhone;
                if (isAndroid()) return SetupType.AndroidPhone;
                break;
            case Tablet:
                if (isApple()) return SetupType.iPad;
                if (isAndroid()) return SetupType.AndroidTablet;
                break;
            case MediaDevice:
                if (isApple()) return SetupType.iPod;
                break;
        }
        return null;
    }

    public void setType(SetupType setupType) {
        // Each case writes an empty string to whichever of manufacturer or system it does not
        // need, so getSetupType maps the result back to the same value. For example, AndroidPhone
        // gives Phone, "" and "Android", and isApple fails while isAndroid matches.
        switch(setupType) {
            case iPhone:
                this.type = Type.Phone;
                this.manufacturer = "Apple";
                this.system = "";
                break;
            case iPad:
                this.type = Type.Tablet;
                this.manufacturer = "Apple";
                this.system = "";
                break;
            case AndroidPhone:
                this.type = Type.Phone;
                this.manufacturer = "";
                this.system = "Android";
                break;
            case AndroidTablet:
                this.type = Type.Tablet;
                this.manufacturer = "";
                this.system = "Android";
                break;
            case iPod:
                this.type = Type.MediaDevice;
                this.manufacturer = "Apple";
                this.system = "";
                break;
        }
    }
}
