/*
 * Groups website visits under one day label. The label is formatted once from the given date as a
 * short month name and day number, for example "Mar 5". Visits keep the order they were added, and
 * getWebVisits hands back the live list, not a copy.
 */
package com.pelranor.parents.profile;

import com.pelranor.profile.WebsiteVisit;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

class DailyWebHistory {
    private String when;
    private List<WebsiteVisit> websiteVisits = new ArrayList<>();

    DailyWebHistory(DateTime dateTime) {
        when = dateTime.toString("MMM d");
    }

    List<WebsiteVisit> getWebVisits() {
        return websiteVisits;
    }

    void addWebVisit(WebsiteVisit webVisit) {
        websiteVisits.add(webVisit);
    }

    public String getDate() {
        return when;
    }
}
