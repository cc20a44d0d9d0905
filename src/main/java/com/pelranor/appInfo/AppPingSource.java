/*
 * Names the source of a ping by its type and account id.
 */
package com.pelranor.appInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppPingSource {

    @SerializedName("Type")
    @Expose
    private String type;

    @SerializedName("AccountId")
    @Expose
    private long accountId;

    public AppPingSource(String type, long accountId) {
        this.type = type;
        this.accountId = accountId;
    }
}
