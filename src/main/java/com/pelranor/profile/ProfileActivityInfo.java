/*
 * Gson model of an aggregated activity response: the reported date, the grouping applied and one
 * summary per website.
 */
package com.pelranor.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class ProfileActivityInfo {
    @Expose
    @SerializedName("ReportedDate")
    private DateTime date;
    @Expose
    @SerializedName("Grouping")
    private GroupReportBy groupReportBy;
    @Expose
    @SerializedName("Items")
    private List<WebsiteActivitySummary> items;

    /**
     * Gson uses this constructor, so getItems returns an empty list rather than null when Items is
     * absent from the JSON.
     */
    public ProfileActivityInfo() {
        items = new ArrayList<>();
    }

    public List<WebsiteActivitySummary> getItems() {
        return items;
    }

    public DateTime getDate() {
        return date;
    }

    public GroupReportBy getGroupReportBy() {
        return groupReportBy;
    }
}
