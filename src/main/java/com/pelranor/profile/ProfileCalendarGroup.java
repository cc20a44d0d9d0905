/*
 * One named calendar entry as the server sends it: the days it covers, lists of entertainment and
 * network TimeSlices, two unlimited flags and a time-bank withdraw limit. ProfileCalendar reads
 * these lists for its time queries, and request bodies send lists of groups back to the server.
 */
package com.pelranor.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelranor.date.DayOfWeek;
import com.pelranor.date.TimeSlice;

import java.util.ArrayList;
import java.util.List;

public class ProfileCalendarGroup {
    @SerializedName("Name")
    @Expose
    private String name;

    @SerializedName("TimeBankWithdrawLimit")
    @Expose
    private Integer timeBankWithdrawLimit;

    /**
     * The lists start empty, so when Gson builds the object through the no-arg constructor and the
     * JSON lacks a key, callers get an empty list rather than null.
     */
    @SerializedName("DaysOfWeek")
    @Expose
    private List<String> daysOfWeek = new ArrayList<>();

    @SerializedName("EntertainmentPeriod")
    @Expose
    private List<TimeSlice> entertainmentPeriod = new ArrayList<>();

    @SerializedName("NetworkAccessPeriod")
    @Expose
    private List<TimeSlice> networkAccessPeriod = new ArrayList<>();

    @SerializedName("UnlimitedEntertainment")
    @Expose
    private boolean isEntertainmentUnlimited;

    @SerializedName("UnlimitedNetworkAccess")
    @Expose
    private boolean isNetworkUnlimited;

    public ProfileCalendarGroup() {}

    /**
     * Builds a group for one day. The name and the only day entry are the day's name, and the
     * withdraw limit is 15 on weekdays and 30 otherwise. The periods stay empty and both unlimited
     * flags stay false.
     */
    public ProfileCalendarGroup(DayOfWeek dayOfWeek) {
        name = dayOfWeek.getName();
        daysOfWeek = new ArrayList<>();
        daysOfWeek.add(dayOfWeek.getName());
        timeBankWithdrawLimit = (dayOfWeek.getIsWeekday()) ? 15 : 30;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getDaysOfWeek() {
        return daysOfWeek;
    }

    /**
     * The setters store the list passed in, so later changes made through the caller's reference
     * show up here.
     */
    public void setDaysOfWeek(List<String> daysOfWeek) {
        this.daysOfWeek = daysOfWeek;
    }

    public List<TimeSlice> getEntertainmentPeriod() {
        return entertainmentPeriod;
    }

    public void setEntertainmentPeriod(List<TimeSlice> entertainmentPeriod) {
        this.entertainmentPeriod = entertainmentPeriod;
    }

    public List<TimeSlice> getNetworkAccessPeriod() {
        return networkAccessPeriod;
    }

    public void setNetworkAccessPeriod(List<TimeSlice> networkAccessPeriod) {
        this.networkAccessPeriod = networkAccessPeriod;
    }

    public boolean isEntertainmentUnlimited() {
        return isEntertainmentUnlimited;
    }

    public void setIsEntertainmentUnlimited(boolean isEntertainmentUnlimited) {
        this.isEntertainmentUnlimited = isEntertainmentUnlimited;
    }

    public boolean isNetworkUnlimited() {
        return isNetworkUnlimited;
    }

    public void setIsNetworkUnlimited(boolean isNetworkUnlimited) {
        this.isNetworkUnlimited = isNetworkUnlimited;
    }

    public Integer getTimeBankWithdrawLimit() {
        return timeBankWithdrawLimit;
    }

    public void setTimeBankWithdrawLimit(Integer timeBankWithdrawLimit) {
        this.timeBankWithdrawLimit = timeBankWithdrawLimit;
    }
}
