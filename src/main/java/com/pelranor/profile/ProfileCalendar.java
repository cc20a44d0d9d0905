/*
 * Holds a profile's calendar as parsed from JSON and answers questions about the current moment:
 * whether internet is on, how many entertainment minutes are left, used or allowed, and when
 * access next starts. Each query reads the TimeSlice lists of one group (effective, balance or
 * usage). It reduces them through getNow, which keeps the slices covering the current minute of
 * the day, and through combine, which merges several slices into one span with summed minutes.
 * Every call reads the time from a new Joda DateTime in the default zone, so results change as the
 * clock moves.
 */
package com.pelranor.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelranor.date.TimeSlice;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class ProfileCalendar {
    @SerializedName("Override")
    @Expose
    private ProfileCalendarGroup override;

    @SerializedName("Effective")
    @Expose
    private ProfileCalendarGroup effective;

    @SerializedName("Usage")
    @Expose
    private ProfileCalendarGroup usage;

    @SerializedName("Balance")
    @Expose
    private ProfileCalendarGroup balance;

    @SerializedName("Scheduled")
    @Expose
    private ProfileCalendarGroup scheduled;

    /**
     * An Integer rather than an int, so it stays null when the JSON omits it.
     */
    @SerializedName("TimeBankWithdrawLimit")
    @Expose
    private Integer timeBankWithdrawLimit;

    @SerializedName("UnlimitedEntertainment")
    @Expose
    private boolean isEntertainmentUnlimited;

    @SerializedName("UnlimitedNetworkAccess")
    @Expose
    private boolean isNetworkUnlimited;

    public ProfileCalendarGroup getOverride() {
        return override;
    }

    public ProfileCalendarGroup getEffective() {
        return effective;
    }

    public ProfileCalendarGroup getUsage() {
        return usage;
    }

    public ProfileCalendarGroup getBalance() {
        return balance;
    }

    public ProfileCalendarGroup getScheduled() {
        return scheduled;
    }

    public boolean isEntertainmentUnlimited() {
        return isEntertainmentUnlimited;
    }

    public boolean isNetworkUnlimited() {
        return isNetworkUnlimited;
    }

    /**
     * The unlimited flag wins; otherwise internet is allowed only if some effective network slice
     * covers the current minute.
     */
    public boolean isInternetAllowed() {
        if (isNetworkUnlimited) return true;
        TimeSlice timeSlice = getNow(effective.getNetworkAccessPeriod());
        return timeSlice != null;
    }

    /**
     * Sums the minutes of the balance entertainment slices that cover now. For example, one
     * balance slice from 900 to 960 holding 45 minutes gives 45 at 15:10 and 0 outside that span.
     */
    public int getEntertainmentMinutesLeft() {
        TimeSlice balanceTimeSlice = getNow(balance.getEntertainmentPeriod());
        if (balanceTimeSlice == null) {
            return 0;
        } else {
            return balanceTimeSlice.getTotalMinutes();
        }
    }

    public int getEntertainmentMinutesUsed() {
        // Usage and allowance merge every slice of the day, not only the slices covering now as
        // the minutes-left count does.
        TimeSlice usageTimeSlice = combine(usage.getEntertainmentPeriod());
        if (usageTimeSlice == null) {
            return 0;
        } else {
            return usageTimeSlice.getTotalMinutes();
        }
    }

    public int getEntertainmentMinutesAllowed() {
        TimeSlice effectiveTimeSlice = combine(effective.getEntertainmentPeriod());
        if (effectiveTimeSlice == null) {
            return 0;
        } else {
            return effectiveTimeSlice.getTotalMinutes();
        }
    }

    /**
     * Minutes until the end of the merged network slices covering now. For example, slices 480–600
     * and 540–720 at 10:00 (minute 600) merge to stop at 720, giving 120; the result is 0 when
     * nothing covers now.
     */
    public int getNetworkMinutesLeft() {
        TimeSlice timeSlice = getNow(effective.getNetworkAccessPeriod());
        if (timeSlice != null ) {
            DateTime now = new DateTime();
            int nowMinutes = now.getMinuteOfDay();
            return timeSlice.getStopMinute() - nowMinutes;
        } else {
            return 0;
        }
    }

    /**
     * Both ends are inclusive, so a slice ending at the current minute still counts; an empty
     * match list makes combine return null.
     */
    private TimeSlice getNow(List<TimeSlice> slices) {
        DateTime now = new DateTime();
        int nowMinutes = now.getMinuteOfDay();

        List<TimeSlice> nowTimeSlices = new ArrayList<>();
        for (int i = 0; i < slices.size(); i++) {
            TimeSlice slice = slices.get(i);
            if (slice.getStartMinute() <= nowMinutes && slice.getStopMinute() >= nowMinutes) {
                nowTimeSlices.add(slice);
            }
        }

        return combine(nowTimeSlices);
    }

    /**
     * Finds the smallest start minute at or after now among the effective network slices. For
     * example, at minute 600 with starts 540, 720 and 660 it returns 660. It stays 0 when no slot
     * starts later, or when effective or its list is null or empty.
     */
    public int getNextNetworkOn() {
        DateTime now = new DateTime();
        int nowMinutes = now.getMinuteOfDay();
        int nextOnTime = 0;

        // This is if the child has a scheduled where the network is turned on using slots.
        if (this.getEffective() != null && this.getEffective().getNetworkAccessPeriod() != null && this.getEffective().getNetworkAccessPeriod().size() > 0) {
            for (int j = 0; j < this.getEffective().getNetworkAccessPeriod().size(); j++) {
                // First check whether network on time is after now time
                if (nowMinutes <= this.getEffective().getNetworkAccessPeriod().get(j).getStartMinute()) {
                    // if this is the first match, use it
                    if (nextOnTime == 0) {
                        nextOnTime = this.getEffective().getNetworkAccessPeriod().get(j).getStartMinute();
                    } else {
                        // if this not the first match, check if is bigger than already found times
                        if (nextOnTime > this.getEffective().getNetworkAccessPeriod().get(j).getStartMinute()) {
                            // if is smaller, change time
                            nextOnTime = this.getEffective().getNetworkAccessPeriod().get(j).getStartMinute();
                        }
                    }
                }
            }
        }

        return nextOnTime;
    }

    /**
     * Keeps the entertainment slices that start at or after now and hold positive minutes, then
     * merges them, so the result runs from the earliest upcoming start to the latest stop; it is
     * null when none qualify.
     */
    public TimeSlice getNextEntertainmentOn() {
        DateTime now = new DateTime();
        int nowMinutes = now.getMinuteOfDay();

        List<TimeSlice> nextTimeSlices = new ArrayList<>();
        for (int j = 0; j < effective.getEntertainmentPeriod().size(); j++) {
            TimeSlice timeSlice = effective.getEntertainmentPeriod().get(j);
            if (nowMinutes <= timeSlice.getStartMinute() && timeSlice.getTotalMinutes() > 0) {
                nextTimeSlices.add(timeSlice);
            }
        }

        if (nextTimeSlices.size() > 0) {
            return combine(nextTimeSlices);
        }
        return null;
    }

    /**
     * Applies the same selection as getNextEntertainmentOn to the effective network slices.
     */
    public TimeSlice getNextTimeInternetOn() {
        final DateTime now = new DateTime();
        final int nowMinutes = now.getMinuteOfDay();

        // This is if the child has a scheduled where the network is turned on using slots.
        List<TimeSlice> nextTimeSlices = new ArrayList<>();
        for (int j = 0; j < effective.getNetworkAccessPeriod().size(); j++) {
            TimeSlice timeSlice = effective.getNetworkAccessPeriod().get(j);
            if (nowMinutes <= timeSlice.getStartMinute() && timeSlice.getTotalMinutes() > 0) {
                nextTimeSlices.add(timeSlice);
            }
        }

        if (nextTimeSlices.size() > 0) {
            return combine(nextTimeSlices);
        }
        return null;
    }

    /**
     * A single slice is returned as is; otherwise a new slice is widened over all of them. For
     * example, 60–120 (60 min) and 180–240 (60 min) become 60–240 with 120 minutes, and the gap is
     * not counted. An empty list yields null.
     */
    private TimeSlice combine(List<TimeSlice> slices) {
        if (slices == null) return null;

        if (slices.size() == 1) return slices.get(0);

        TimeSlice resultTimeSlice = null;
        for (int i = 0; i < slices.size(); i++) {
            TimeSlice slice = slices.get(i);
            if (resultTimeSlice == null) {
                // Copies the first slice, so widening never changes the slices in the source
                // lists.
                resultTimeSlice = new TimeSlice(slice.getStartMinute(), slice.getStopMinute(), slice.getTotalMinutes());
            } else {
                if (slice.getStopMinute() > resultTimeSlice.getStopMinute()) resultTimeSlice.setStopMinute(slice.getStopMinute());

                if (slice.getStartMinute() < resultTimeSlice.getStartMinute()) resultTimeSlice.setStartMinute(slice.getStartMinute());

                // Totals are added even when slices overlap, so the sum can exceed the span.
                resultTimeSlice.setTotalMinutes(resultTimeSlice.getTotalMinutes() + slice.getTotalMinutes());
            }
        }

        return resultTimeSlice;
    }

    public Integer getTimeBankWithdrawLimit() {
        return timeBankWithdrawLimit;
    }

    public void setTimeBankWithdrawLimit(Integer timeBankWithdrawLimit) {
        this.timeBankWithdrawLimit = timeBankWithdrawLimit;
    }
}
