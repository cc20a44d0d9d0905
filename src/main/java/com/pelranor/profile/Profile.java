/*
 * Gson model of a profile, plus rules derived from it. The getters for enum fields return NotSet
 * when the field is null, so the switch-based queries never switch on null. The internet and
 * add-time queries branch on getMode(), and in Schedule mode they read today's ProfileCalendar
 * from state, which setSchedule replaces. The weekly calendar is a list matched by day name
 * through DayOfWeek. The setup checks combine the property bag with the device and application
 * lists, and the pronoun helpers fall back to the name when gender is unset.
 */
package com.pelranor.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelranor.account.Account;
import com.pelranor.appInfo.AppInfo;
import com.pelranor.date.DayOfWeek;
import com.pelranor.device.Device;
import com.pelranor.image.ImageCollection;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class Profile {
    public enum DeviceSetupStatus {
        @SerializedName("None") None,
        @SerializedName("NoMobileDevices") NoMobileDevices,
        @SerializedName("Completed") Completed
    }

    public enum Gender {
        @SerializedName("NotSet") NotSet,
        @SerializedName("F") Female,
        @SerializedName("M") Male
    }

    public enum Grade {
        @SerializedName("NotSet") NotSet,
        @SerializedName("PreSchool") PreSchool,
        @SerializedName("Kindergarten") Kindergarten,
        @SerializedName("First") First,
        @SerializedName("Second") Second,
        @SerializedName("Third") Third,
        @SerializedName("Fourth") Fourth,
        @SerializedName("Fifth") Fifth,
        @SerializedName("Sixth") Sixth,
        @SerializedName("Seventh") Seventh,
        @SerializedName("Eighth") Eighth,
        @SerializedName("Ninth") Ninth,
        @SerializedName("Tenth") Tenth,
        @SerializedName("Eleventh") Eleventh,
        @SerializedName("Twelfth") Twelfth,
        @SerializedName("Adult") Adult
    }

    /**
     * Computed by getInternetState rather than read from JSON; no field holds it.
     */
    public enum InternetState {
        On, ManualOff, ScheduleOff
    }

    public enum Mode {
        @SerializedName("NotSet") NotSet,
        @SerializedName("Unlimited") Unlimited,
        @SerializedName("Off") Off,
        @SerializedName("Schedule") Schedule
    }

    public enum Type {
        @SerializedName("NotSet") NotSet,
        @SerializedName("System") System,
        @SerializedName("User") User,
        @SerializedName("Device") Device,
        @SerializedName("Guest") Guest
    }

    @Expose
    @SerializedName("Account")
    private Account account;
    @Expose
    @SerializedName("Applications")
    private List<AppInfo> applications;
    @Expose
    @SerializedName("Calendar")
    private List<ProfileCalendarGroup> calendar;
    @Expose
    @SerializedName("Devices")
    private List<Device> devices;
    @Expose
    @SerializedName("Gender")
    private Gender gender;
    @Expose
    @SerializedName("Grade")
    private Grade grade;
    /**
     * Stays 0 unless set by the id constructor or filled by Gson.
     */
    @Expose
    @SerializedName("Id")
    private long id;
    @Expose
    @SerializedName("Image")
    private ImageCollection image;
    @Expose
    @SerializedName("LinkedProfile")
    private Profile linkedProfile;
    @Expose
    @SerializedName("Mode")
    private Mode mode;
    @Expose
    @SerializedName("Name")
    private String name;
    @Expose
    @SerializedName("PropertyBag")
    private ProfilePropertyBag propertyBag;
    /**
     * Holds today's schedule; it is null until Gson fills it or setSchedule creates it.
     */
    @Expose
    @SerializedName("State")
    private ProfileState state;
    @Expose
    @SerializedName("TimeBank")
    private TimeBank timeBank;
    @Expose
    @SerializedName("Type")
    private Type type;
    @Expose
    @SerializedName("NotifyTimesUp")
    private boolean shouldNotifyTimesUp;
    @Expose
    @SerializedName("BlockAdultContent")
    private boolean shouldBlockAdultContent;

    /**
     * Gson uses this constructor, so lists whose keys are absent from the JSON start empty. The
     * methods below still null-check calendar, devices and applications.
     */
    public Profile() {
        calendar = new ArrayList<>();
        devices = new ArrayList<>();
        applications = new ArrayList<>();
    }

    /**
     * Id-only instance, as used for the linked-profile reference in GuestProfileRequestBody.
     */
    public Profile(long id) {
        this();
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Account getAccount() {
        return account;
    }

    public Profile getLinkedProfile() {
        return linkedProfile;
    }

    public Gender getGender() {
        // A null gender, for example when the key is absent from the JSON, maps to NotSet; the
        // pronoun switches would throw on null.
        if (gender == null) {
            return Gender.NotSet;
        }
        return gender;
    }

    public Grade getGrade() {
        if (grade == null) {
            return Grade.NotSet;
        }
        return grade;
    }

    public boolean getShouldBlockAdultContent() {
        return shouldBlockAdultContent;
    }

    public void setShouldBlockAdultContent(boolean shouldBlockAdultContent) {
        this.shouldBlockAdultContent = shouldBlockAdultContent;
    }

    public boolean getShouldNotifyTimesUp() {
        return shouldNotifyTimesUp;
    }

    /**
     * Null when there is no image collection or no default image; otherwise the default image's
     * public URL.
     */
    public String getImageUrl() {
        String imageUrl = null;
        if (image != null) {
            if (image.getDefault() != null) {
                imageUrl = image.getDefault().getPublicUrl();
            }
        }
        return imageUrl;
    }

    public Mode getMode() {
        if (mode == null) {
            return Mode.NotSet;
        }
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Type getType() {
        if (type == null) {
            return Type.NotSet;
        }
        return type;
    }

    public TimeBank getTimeBank() {
        return timeBank;
    }

    public void setTimeBank(TimeBank timeBank) {
        this.timeBank = timeBank;
    }

    public List<Device> getDevices() {
        return devices;
    }

    public List<AppInfo> getApplications() {
        return applications;
    }

    public List<ProfileCalendarGroup> getCalendar() {
        return calendar;
    }

    /**
     * Linear search by day name. A miss returns a fresh group for that day that is not added to
     * the list, so edits to it are kept only if passed to setCalendar.
     */
    public ProfileCalendarGroup getCalendar(DayOfWeek dayOfWeek) {
        if (calendar != null) {
            for (int i = 0; i < calendar.size(); i++) {
                if (calendar.get(i).getName().equals(dayOfWeek.getName())) {
                    return calendar.get(i);
                }
            }
        }

        return new ProfileCalendarGroup(dayOfWeek);
    }

    /**
     * Null when no state has been loaded or set, which the Schedule branches below treat as
     * internet not allowed.
     */
    public ProfileCalendar getScheduleToday() {
        if (state == null) {
            return null;
        }

        return state.getCalendar();
    }

    public void setSchedule(ProfileCalendar calendar) {
        // Creates the state on first use so the schedule is stored even before any state was
        // loaded.
        if (state == null) {
            state = new ProfileState(calendar);
        }
        else {
            state.setCalendar(calendar);
        }
    }

    /**
     * Replaces the first group whose name matches dayOfWeek's name, otherwise appends
     * calendarGroup. The match checks the stored groups' names only, not calendarGroup's own name.
     */
    public void setCalendar(DayOfWeek dayOfWeek, ProfileCalendarGroup calendarGroup) {
        if (calendar == null) {
            calendar = new ArrayList<>();
        }
        for (int i = 0; i < calendar.size(); i++) {
            if (calendar.get(i).getName().equals(dayOfWeek.getName())) {
                calendar.set(i, calendarGroup);
                return;
            }
        }
        calendar.add(calendarGroup);
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
    }

    /**
     * Unlimited gives On, and Off or NotSet give ManualOff. Schedule gives On only when today's
     * calendar exists and allows internet, otherwise ScheduleOff, so a Schedule profile with no
     * state reads as ScheduleOff.
     */
    public InternetState getInternetState() {
        switch (getMode()) {
            case Unlimited:
                return InternetState.On;
            case Off:
                return InternetState.ManualOff;
            case Schedule:
                ProfileCalendar calendar = getScheduleToday();
                if (calendar != null && calendar.isInternetAllowed()) {
                    return InternetState.On;
                }
                else {
                    return InternetState.ScheduleOff;
                }
            default:
                return InternetState.ManualOff;
        }
    }

    /**
     * The same decision as getInternetState, reduced to a boolean: true exactly when that method
     * would return On.
     */
    public boolean isInternetOn() {
        switch (getMode()) {
            case Unlimited:
                return true;
            case Off:
                return false;
            case Schedule:
                ProfileCalendar profileCalendar = getScheduleToday();
                return (profileCalendar != null && profileCalendar.isInternetAllowed());
            default:
                return false;
        }
    }

    /**
     * True for every mode except Schedule, where today's calendar must exist and allow internet.
     */
    public boolean canTurnInternetOffOn() {
        switch (getMode()) {
            case Unlimited:
                return true;
            case Off:
                return true;
            case Schedule:
                ProfileCalendar profileCalendar = getScheduleToday();
                return (profileCalendar != null && profileCalendar.isInternetAllowed());
            default:
                return true;
        }
    }

    /**
     * Only Schedule mode with today's calendar present can allow added time. If entertainment is
     * unlimited but the network is not, it is allowed only with under 15 network minutes left: 10
     * left gives true, 20 gives false. Any other Schedule calendar allows it.
     */
    public boolean canAddTime() {
        switch (getMode()) {
            case Unlimited:
                return false;
            case Off:
                return false;
            case Schedule:
                ProfileCalendar profileCalendar = getScheduleToday();
                if (profileCalendar != null) {
                    if (profileCalendar.isEntertainmentUnlimited() && !profileCalendar.isNetworkUnlimited()) {
                        return profileCalendar.getNetworkMinutesLeft() < 15;
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Complete when the property bag says Completed or NoMobileDevices, or when any device has
     * been set up or is a desktop.
     */
    public boolean getIsDeviceSetupComplete() {
        if (propertyBag != null) {
            if (propertyBag.getDeviceSetupStatus() == DeviceSetupStatus.Completed ||
                propertyBag.getDeviceSetupStatus() == DeviceSetupStatus.NoMobileDevices) {
                return true;
            }
        }
        if (devices != null) {
            for (int i = 0; i < devices.size(); i++) {
                if (devices.get(i).hasBeenSetup() || devices.get(i).getType() == Device.Type.Desktop) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Complete when the kids-app setup was opted out of, the bag says NoMobileDevices, or at least
     * one application is listed.
     */
    public boolean getIsKidsAppSetupComplete() {
        if (propertyBag != null) {
            if (propertyBag.getDidOptOutKidsAppSetup() ||
                propertyBag.getDeviceSetupStatus() == DeviceSetupStatus.NoMobileDevices) {
                return true;
            }
        }
        if (applications != null) {
            if (applications.size() > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Latest lastReported time across devices, skipping devices with no activity or no report.
     * E.g. reports at 09:00 and 11:00 give 11:00. Null when no device has a report.
     */
    public DateTime getLastSeen() {
        DateTime lastSeen = null;
        if (devices == null) {
            return null;
        }

        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getActivity() != null) {
                if (devices.get(i).getActivity().getLastReported() != null) {
                    if (lastSeen == null || devices.get(i).getActivity().getLastReported().isAfter(lastSeen)) {
                        lastSeen = devices.get(i).getActivity().getLastReported();
                    }
                }
            }
        }

        return lastSeen;
    }

    /**
     * With gender unset, the name stands in for the pronoun; a null name gives null.
     */
    public String getPronounSubject() {
        switch (getGender()) {
            case Female:
                return "she";
            case Male:
                return "he";
            default:
                return name;
        }
    }

    public String getPronounObject() {
        switch (getGender()) {
            case Female:
                return "her";
            case Male:
                return "him";
            default:
                return name;
        }
    }

    /**
     * With gender unset, the result is the name followed by 's; a null name yields the text
     * null's.
     */
    public String getPronounPossessiveDependent() {
        switch (getGender()) {
            case Female:
                return "her";
            case Male:
                return "his";
            default:
                return name + "'s";
        }
    }

    /**
     * Same fallback as the dependent form, since the possessive name works in both positions.
     */
    public String getPronounPossessiveIndependent() {
        switch (getGender()) {
            case Female:
                return "hers";
            case Male:
                return "his";
            default:
                return name + "'s";
        }
    }
}
