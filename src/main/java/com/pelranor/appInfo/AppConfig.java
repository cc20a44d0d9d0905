/*
 * Holds the package name and push token that are sent as the AndroidConfig of an application
 * record.
 */
package com.pelranor.appInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppConfig {

    @SerializedName("BundleId")
    @Expose
    private String bundleId;

    @SerializedName("GcmToken")
    @Expose
    private String gcmToken;

    public AppConfig(String bundleId, String gcmToken) {
        this.bundleId = bundleId;
        this.gcmToken = gcmToken;
    }
}
