/*
 * Holds the last activity time for one named website as read from JSON, with read-only access to
 * both fields.
 */
package com.pelranor.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public class WebsiteVisit {
    @Expose
    @SerializedName("WellKnownName")
    private String wellKnownName;

    @Expose
    @SerializedName("LastActivity")
    private DateTime lastActivity;

    public String getWellKnownName() {
        return wellKnownName;
    }

    public DateTime getLastActivity() {
        return lastActivity;
    }
}
