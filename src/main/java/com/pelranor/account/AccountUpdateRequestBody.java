/*
 * Body for the general account update, carrying profile, password, notification, image and
 * timezone fields without an account Id, since the Id travels in the URL path. The constructor
 * leaves optional parts null when the caller gives none, and Gson by default omits null fields
 * from the JSON. Primitive fields always serialize, so those values are sent on every update.
 */
package com.pelranor.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelranor.api.PasswordFormat;
import com.pelranor.date.Timezone;
import com.pelranor.image.Image;
import com.pelranor.image.ImageCollection;

public class AccountUpdateRequestBody {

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
    @SerializedName("NotifyTimesUp")
    private boolean shouldNotifyTimesUp;

    @Expose
    @SerializedName("Image")
    private ImageCollection imageCollection;

    @Expose
    @SerializedName("TimeZoneName")
    private String timeZoneName;

    @Expose
    @SerializedName("TimeZoneOffset")
    private int timeZoneOffset;

    @Expose
    @SerializedName("TimeZoneDst")
    private boolean isDaylightSavingsObserved;

    public AccountUpdateRequestBody(String emailAddress, String password, String firstName, String lastName,
                                    boolean shouldNotifyTimesUp, Image image, Timezone timeZone,
                                    boolean isDaylightSavingsObserved) {
        this.emailAddress = emailAddress;

        this.firstName = firstName;
        this.lastName = lastName;
        // A null or empty password leaves both password and format null, so neither appears in the
        // JSON and the stored password stays unchanged.
        if (password != null && password.length() > 0) {
            this.password = password;
            this.passwordFormat = PasswordFormat.Plain;
        }
        this.shouldNotifyTimesUp = shouldNotifyTimesUp;
        // A single image is wrapped in a new ImageCollection; with no image, the Image key is
        // omitted.
        if (image != null) {
            this.imageCollection = new ImageCollection(image);
        }

        // With no timezone the name is omitted, but the int offset is still sent as 0 along with
        // the DST flag.
        if (timeZone != null) {
            this.timeZoneName = timeZone.getSystemName();
            this.timeZoneOffset = timeZone.getOffset();
        }
        this.isDaylightSavingsObserved = isDaylightSavingsObserved;
    }
}
