/*
 * Wraps an install-based source in a Source object to form the body of the first-launch ping.
 */
package com.pelranor.appInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppFirstLaunchPingRequestBody {

    @SerializedName("Source")
    @Expose
    private AppFirstLaunchPingSource source;

    public AppFirstLaunchPingRequestBody(String sourceType, String installId) {
        this.source = new AppFirstLaunchPingSource(sourceType, installId);
    }
}
