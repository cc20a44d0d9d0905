/*
 * Body for the account update call that sets only MuteDeviceNotification for the account with the
 * given Id.
 */
package com.pelranor.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccountMuteDeviceNotificationRequestBody {

    @Expose
    @SerializedName("Id")
    private long id;

    @Expose
    @SerializedName("MuteDeviceNotification")
    private boolean isDeviceNotificationMuted;

    public AccountMuteDeviceNotificationRequestBody(long accountId, boolean isDeviceNotificationMuted) {
        this.id = accountId;
        this.isDeviceNotificationMuted = isDeviceNotificationMuted;
    }
}
