/*
 * Holds one site's activity total as read from JSON: the site name, the total minutes and whether
 * it counts as entertainment.
 */
package com.pelranor.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WebsiteActivitySummary {
    @Expose
    @SerializedName("WellKnownName")
    private String wellKnownName;

    @Expose
    @SerializedName("TotalMinutes")
    private int totalMinutes;

    @Expose
    @SerializedName("IsEntertainment")
    private boolean isEntertainment;

    public String getWellKnownName() {
        return wellKnownName;
    }

    public int getTotalMinutes() {
        return totalMinutes;
    }

    public boolean isEntertainment() {
        return isEntertainment;
    }

    /**
     * The entertainment flag is the only field that can be changed after the object is built from
     * JSON.
     */
    public void setEntertainment(boolean entertainment) {
        isEntertainment = entertainment;
    }
}
