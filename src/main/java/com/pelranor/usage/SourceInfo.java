/*
 * Carries the software version string sent with each usage upload under the SoftwareVersion key.
 */
package com.pelranor.usage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SourceInfo {
    @Expose
    @SerializedName("SoftwareVersion")
    private String version;

    public SourceInfo(String version) {
        this.version = version;
    }
}
