/*
 * Payload for changing a profile's grade, sending the profile id and the grade under Id and Grade.
 */
package com.pelranor.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileGradeRequestBody {
    @SerializedName("Id")
    @Expose
    private long id;

    @SerializedName("Grade")
    @Expose
    private Profile.Grade grade;

    public ProfileGradeRequestBody(long id, Profile.Grade grade) {
        this.id = id;
        this.grade = grade;
    }
}
