/*
 * Payload for a profile update that replaces its calendar, sending the profile id and the list of
 * day groups under Id and Calendar.
 */
package com.pelranor.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ProfileCalendarRequestBody {
    @SerializedName("Id")
    @Expose
    private long id;
    @SerializedName("Calendar")
    @Expose
    private List<ProfileCalendarGroup> calendar = new ArrayList<ProfileCalendarGroup>();

    public ProfileCalendarRequestBody(long id, List<ProfileCalendarGroup> calendar) {
        this.id = id;
        this.calendar = calendar;
    }
}
