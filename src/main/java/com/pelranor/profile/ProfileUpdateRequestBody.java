/*
 * Payload for basic profile updates: the id and name, plus a gender or an image depending on the
 * constructor used.
 */
package com.pelranor.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelranor.image.ImageCollection;

public class ProfileUpdateRequestBody {
    @SerializedName("Id")
    @Expose
    private long id;

    @SerializedName("Name")
    @Expose
    private String name;

    @SerializedName("Gender")
    @Expose
    private Profile.Gender gender;

    @SerializedName("Image")
    @Expose
    private ImageCollection image;

    /**
     * Fields that a constructor does not take stay null; here those are gender and image.
     */
    public ProfileUpdateRequestBody(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public ProfileUpdateRequestBody(long id, String name, Profile.Gender gender) {
        this.id = id;
        this.name = name;
        this.gender = gender;
    }

    public ProfileUpdateRequestBody(long id, String name, ImageCollection image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }
}
