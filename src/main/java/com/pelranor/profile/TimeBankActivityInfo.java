/*
 * Carries one time-bank activity record between the app and JSON through Gson: the date it refers
 * to, the amount, and who recorded it. Field names differ from both the wire keys and the
 * accessors, so getDate and setDate work on the DateReference value and getSource on RecordBy.
 */
package com.pelranor.profile;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public class TimeBankActivityInfo {
    @SerializedName("DateReference")
    private DateTime dateReference;

    @SerializedName("Amount")
    private int amount;

    @SerializedName("RecordBy")
    private ActivitySource source;

    public enum ActivitySource {
        @SerializedName("NotSet")
        NotSet,

        @SerializedName("Parent")
        Parent,

        @SerializedName("Kid")
        Kid
    }

    public DateTime getDate() {
        return dateReference;
    }

    public void setDate(DateTime date) {
        dateReference = date;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public ActivitySource getSource() {
        return source;
    }

    public void setSource(ActivitySource source) {
        this.source = source;
    }
}
