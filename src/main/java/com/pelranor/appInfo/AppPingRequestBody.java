/*
 * Wraps an account-based source in a Source object to form a ping body.
 */
package com.pelranor.appInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppPingRequestBody {

    @SerializedName("Source")
    @Expose
    private AppPingSource source;

    public AppPingRequestBody(String sourceType, long accountId) {
        this.source = new AppPingSource(sourceType, accountId);
    }
}
