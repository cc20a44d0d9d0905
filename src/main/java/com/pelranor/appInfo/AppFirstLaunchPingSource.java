/*
 * Names the source of a first-launch ping by its type and install id.
 */
package com.pelranor.appInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppFirstLaunchPingSource {

    @SerializedName("Type")
    @Expose
    private String type;

    @SerializedName("InstallId")
    @Expose
    private String installId;

    public AppFirstLaunchPingSource(String type, String installId) {
        this.type = type;
        this.installId = installId;
    }
}
