/*
 * Records whether the screen was on at one moment, as sent in JSON; AppUsage.add also reads the
 * date to widen its range.
 */
package com.pelranor.usage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class DeviceActivity {
    @Expose
    @SerializedName("Date")
    private Date date;

    @Expose
    @SerializedName("IsScreenOn")
    private boolean screenOn;

    public DeviceActivity(Date date, boolean screenOn) {
        this.date = date;
        this.screenOn = screenOn;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public boolean isScreenOn() {
        return screenOn;
    }

    public void setScreenOn(boolean screenOn) {
        this.screenOn = screenOn;
    }
}
