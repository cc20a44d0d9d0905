/*
 * Holds a start and an end Date that Gson reads and writes under Start and End; the constructor
 * and setters store the values as given.
 */
package com.pelranor.date;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A start and end instant, written as UTC through GsonUTCDateAdapter.
 */
public class DateRange {
    @Expose
    @SerializedName("Start")
    private Date start;
    @Expose
    @SerializedName("End")
    private Date end;

    public DateRange(Date start, Date end) {
        this.start = start;
        this.end = end;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }
}
