/*
 * Holds the Platform and SoftwareVersion pair that is sent as the Environment of an application
 * record.
 */
package com.pelranor.appInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppEnvironment {

    @SerializedName("Platform")
    @Expose
    private String platform;

    @SerializedName("SoftwareVersion")
    @Expose
    private String softwareVersion;

    /**
     * The deviceInfo argument is stored as Platform.
     */
    public AppEnvironment(String deviceInfo, String softwareVersion) {
        this.platform = deviceInfo;
        this.softwareVersion = softwareVersion;
    }
}
