/*
 * Models a user account as the JSON object exchanged with the account API, each field mapped to a
 * fixed JSON key such as "Id" or "TimeZoneDst". Gson fills it from responses through the
 * no-argument constructor, while the six-argument constructor builds a new account to post to the
 * create endpoint. AuthManager.setAccount reads the id, email address and subscription status from
 * it. Getters for state and subscription status substitute Unknown and NotSet when the server sent
 * no value.
 */
package com.pelranor.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelranor.api.PasswordFormat;
import com.pelranor.date.Timezone;
import com.pelranor.device.Device;
import com.pelranor.image.ImageCollection;
import com.pelranor.subscription.Subscription;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class Account {

    /**
     * Minimum password length in characters; nothing in this class checks a password against it.
     */
    public static final int MIN_PASSWORD_LENGTH = 8;

    @Expose
    @SerializedName("Id")
    private long id;

    @Expose
    @SerializedName("Username")
    private String username;

    @Expose
    @SerializedName("EmailAddress")
    private String emailAddress;

    @Expose
    @SerializedName("FirstName")
    private String firstName;

    @Expose
    @SerializedName("LastName")
    private String lastName;

    @Expose
    @SerializedName("Password")
    private String password;

    @Expose
    @SerializedName("PasswordFormat")
    private PasswordFormat passwordFormat;

    @Expose
    @SerializedName("TimeZoneName")
    private String timeZoneName;

    @Expose
    @SerializedName("TimeZoneOffset")
    private int timeZoneOffset;

    @Expose
    @SerializedName("TimeZoneDst")
    private boolean isDaylightSavingsObserved;

    @Expose
    @SerializedName("State")
    private State state;

    @Expose
    @SerializedName("NotifyTimesUp")
    private boolean shouldNotifyTimesUp;

    @Expose
    @SerializedName("DisableService")
    private boolean isServiceDisabled;

    @Expose
    @SerializedName("MuteDeviceNotification")
    private boolean isDeviceNotificationsMuted;

    @Expose
    @SerializedName("Image")
    private ImageCollection image;

    /**
     * Starts as an empty list, so an account built here, or parsed from JSON without a "Devices"
     * key, returns an empty list rather than null.
     */
    @Expose
    @SerializedName("Devices")
    private List<Device> devices = new ArrayList<>();


    @Expose
    @SerializedName("Created")
    private DateTime created;

    @Expose
    @SerializedName("Subscription")
    private Subscription subscription;


    /**
     * Each constant maps to a JSON string identical to its name.
     */
    public enum State {

        @SerializedName("Unknown")
        Unknown,

        @SerializedName("Active")
        Active,

        @SerializedName("DeviceOff")
        DeviceOff,

        @SerializedName("Disabled")
        Disabled
    }

    /**
     * Lets Gson create the object before filling fields from JSON; every field keeps its default
     * until then.
     */
    public Account() {

    }

    /**
     * Only the id is set; the other fields stay null, zero or false, apart from the empty device
     * list.
     */
    public Account(long accountId) {
        this.id = accountId;
    }

    /**
     * Create an active Account with default settings
     */
    public Account(String emailAddress, String firstName, String lastName,
                      String password, Timezone timezone, boolean isDaylightSavingsObserved) {
        // The id is 0 because the server has not stored this account yet; create posts it and
        // returns the stored account.
        this.id = 0;
        // The email address doubles as the username.
        this.username = emailAddress;
        this.emailAddress = emailAddress;
        this.firstName = firstName;
        this.lastName = lastName;
        this.password = password;
        // Plain format tells the server the password is sent as the typed text.
        this.passwordFormat = PasswordFormat.Plain;
        // The timezone must not be null, or this line throws; its name and offset are copied
        // separately.
        this.timeZoneName = timezone.getSystemName();
        this.timeZoneOffset = timezone.getOffset();
        this.isDaylightSavingsObserved = isDaylightSavingsObserved;
        // A new account starts Active, with time's-up notifications on, the service enabled and
        // device notifications unmuted.
        this.state = State.Active;
        this.shouldNotifyTimesUp = true;
        this.isServiceDisabled = false;
        this.isDeviceNotificationsMuted = false;
    }

    public long getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getPassword() {
        return password;
    }

    public PasswordFormat getPasswordFormat() {
        return passwordFormat;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public boolean isDeviceNotificationsMuted() {
        return isDeviceNotificationsMuted;
    }

    public boolean shouldNotifyTimesUp() {
        return shouldNotifyTimesUp;
    }

    public boolean isServiceDisabled() {
        return isServiceDisabled;
    }

    public State getState() {
        // A state missing from the JSON reads as Unknown rather than null.
        return state == null ? State.Unknown : state;
    }

    public int getTimeZoneOffset() {
        return timeZoneOffset;
    }

    public String getTimeZoneName() {
        return timeZoneName;
    }

    public boolean isDaylightSavingsObserved() {
        return isDaylightSavingsObserved;
    }

    public ImageCollection getImage() {
        return image;
    }

    public boolean isInternetOn() {
        // Compares the raw field, so a null state gives false, just like any state other than
        // Active.
        return state == State.Active;
    }

    public String getImageUrl() {
        // Returns null when there is no image collection or it has no default image; otherwise it
        // returns that default image's public URL.
        return image != null && image.getDefault() != null ? image.getDefault().getPublicUrl() : null;
    }

    public List<Device> getDevices() {
        return devices;
    }

    public DateTime getCreated() {
        return created;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public Subscription.Status getSubscriptionStatus() {
        // With no subscription object the status is NotSet, which AuthManager stores and still
        // counts as allowed to use subscription features.
        return subscription == null ? Subscription.Status.NotSet : subscription.getStatus();
    }
}
