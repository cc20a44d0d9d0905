/*
 * Gson payload pairing entertainment and network-access time slices. The constructor starts both
 * as empty lists, and the setters replace them with the caller's list itself rather than a copy.
 */
package com.pelranor.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelranor.date.TimeSlice;

import java.util.ArrayList;
import java.util.List;

public class ProfileAdjustment {
    @Expose
    @SerializedName("EntertainmentPeriod")
    private List<TimeSlice> entertainmentPeriod;
    @Expose
    @SerializedName("NetworkAccessPeriod")
    private List<TimeSlice> networkAccessPeriod;

    public ProfileAdjustment() {
        this.entertainmentPeriod = new ArrayList<>();
        this.networkAccessPeriod = new ArrayList<>();
    }

    public void setEntertainmentPeriod(List<TimeSlice> entertainmentPeriod) {
        this.entertainmentPeriod = entertainmentPeriod;
    }

    public void setNetworkAccessPeriod(List<TimeSlice> networkAccessPeriod) {
        this.networkAccessPeriod = networkAccessPeriod;
    }
}
