package com.pelranor.message;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

/**
 * A short-lived key the server issues, e.g. the code that activates the kids app on a device.
 */
public class Note {
    @Expose
    @SerializedName("Key")
    private String key;
    @Expose
    @SerializedName("Expires")
    private DateTime expires;

    public String getKey() {
        return key;
    }

    public DateTime getExpires() {
        return expires;
    }
}
