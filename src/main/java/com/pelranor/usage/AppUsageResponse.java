/*
 * Holds the message text the server returns when a single usage record is posted.
 */
package com.pelranor.usage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppUsageResponse {
    @Expose
    @SerializedName("Message")
    private String message;

    public String getMessage() {
        return message;
    }
}
