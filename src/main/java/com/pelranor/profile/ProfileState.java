/*
 * Wraps a profile's calendar under the Calendar key, so a ProfileCalendar can be read from or set
 * on a state object.
 */
package com.pelranor.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileState {
    @SerializedName("Calendar")
    @Expose
    private ProfileCalendar calendar;

    public ProfileCalendar getCalendar() {
        return calendar;
    }

    public void setCalendar(ProfileCalendar calendar) {
        this.calendar = calendar;
    }

    public ProfileState(ProfileCalendar calendar) {
        this.calendar = calendar;
    }
}
