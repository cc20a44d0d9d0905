/*
 * Body for the account update call that sends an account Id together with its DisableService flag.
 */
package com.pelranor.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccountServiceRequestBody {

    @Expose
    @SerializedName("Id")
    private long id;

    @Expose
    @SerializedName("DisableService")
    private boolean isServiceDisabled;

    public AccountServiceRequestBody(long accountId, boolean isServiceDisabled) {
        this.id = accountId;
        this.isServiceDisabled = isServiceDisabled;
    }
}
