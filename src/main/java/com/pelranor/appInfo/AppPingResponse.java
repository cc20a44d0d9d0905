/*
 * Reads the Status string out of a ping response.
 */
package com.pelranor.appInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppPingResponse {

    @SerializedName("Status")
    @Expose
    private String status;

    public String getStatus() {
        return status;
    }
}
