/*
 * Collects one device's app and screen activity for an account into a single upload, with a source
 * type, software info and the date range the activity covers. The add methods append to the lists
 * and widen the range through updateDateRange, keeping it in step with the entries; the setters
 * and the full constructor store whatever they are given.
 */
package com.pelranor.usage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelranor.date.DateRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class AppUsage {
    @Expose
    @SerializedName("SourceType")
    private String sourceType;

    @Expose
    @SerializedName("AccountId")
    private long accountId;

    @Expose
    @SerializedName("DeviceId")
    private long deviceId;

    @Expose
    @SerializedName("SourceInfo")
    private SourceInfo sourceInfo;

    @Expose
    @SerializedName("Date")
    private DateRange dateRange;

    @Expose
    @SerializedName("ProcessActivity")
    private Collection<ProcessActivity> processActivities;

    @Expose
    @SerializedName("DeviceActivity")
    private Collection<DeviceActivity> deviceActivities;

    /**
     * Starts both lists empty; the date range stays null until the first dated activity is added.
     */
    public AppUsage() {
        processActivities = new ArrayList<>();
        deviceActivities = new ArrayList<>();
    }

    public AppUsage(String sourceType, long accountId, long deviceId, SourceInfo sourceInfo) {
        this.sourceType = sourceType;
        this.accountId = accountId;
        this.deviceId = deviceId;
        this.sourceInfo = sourceInfo;

        processActivities = new ArrayList<>();
        deviceActivities = new ArrayList<>();
    }

    /**
     * Copies both collections into new lists, so later changes to the caller's collections are not
     * seen; a null collection throws. The date range is taken as given, not checked against the
     * activities.
     */
    public AppUsage(String sourceType, long accountId, long deviceId, SourceInfo sourceInfo, DateRange dateRange, Collection<ProcessActivity> processes, Collection<DeviceActivity> devices) {
        this.sourceType = sourceType;
        this.accountId = accountId;
        this.deviceId = deviceId;
        this.sourceInfo = sourceInfo;
        this.dateRange = dateRange;

        processActivities = new ArrayList<>(processes);
        deviceActivities = new ArrayList<>(devices);
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public SourceInfo getSourceInfo() {
        return sourceInfo;
    }

    public void setSourceInfo(SourceInfo sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public DateRange getDateRange() {
        return dateRange;
    }

    public void setDateRange(DateRange dateRange) {
        this.dateRange = dateRange;
    }

    public Collection<ProcessActivity> getProcessActivities() {
        return processActivities;
    }

    /**
     * Stores the collection itself, not a copy; add appends to it, so it must accept additions,
     * and a null is replaced by a new list on the next add.
     */
    public void setProcessActivities(Collection<ProcessActivity> processActivities) {
        this.processActivities = processActivities;
    }

    public Collection<DeviceActivity> getDeviceActivities() {
        return deviceActivities;
    }

    public void setDeviceActivities(Collection<DeviceActivity> deviceActivities) {
        this.deviceActivities = deviceActivities;
    }

    /**
     * The activity must not be null, since its date is read after it is appended.
     */
    public void add(ProcessActivity processActivity) {
        if (processActivities == null) {
            processActivities = new ArrayList<>();
        }

        processActivities.add(processActivity);
        updateDateRange(processActivity.getDate());
    }

    public void add(DeviceActivity deviceActivity) {
        if (deviceActivities == null) {
            deviceActivities = new ArrayList<>();
        }

        deviceActivities.add(deviceActivity);
        updateDateRange(deviceActivity.getDate());
    }

    /**
     * Null dates are skipped, so an undated activity is kept without touching the range. The first
     * date makes a one-point range; after that the start only moves earlier and the end only
     * later, so adding day 1 to a day 3 to day 5 range moves the start, while day 4 changes
     * nothing.
     */
    private void updateDateRange(Date date) {
        if (date == null) {
            return;
        }

        if (dateRange == null) {
            dateRange = new DateRange(date, date);
        } else {
            if (dateRange.getStart().after(date)) {
                dateRange.setStart(date);
            }

            if (dateRange.getEnd().before(date)) {
                dateRange.setEnd(date);
            }
        }
    }
}
