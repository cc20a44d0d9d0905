/*
 * Payload for switching a profile's mode, sending the profile id and the new mode under Id and
 * Mode.
 */
package com.pelranor.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileModeRequestBody {
    @SerializedName("Id")
    @Expose
    private long id;

    @SerializedName("Mode")
    @Expose
    private Profile.Mode mode;

    public ProfileModeRequestBody(long id, Profile.Mode mode) {
        this.id = id;
        this.mode = mode;
    }
}
