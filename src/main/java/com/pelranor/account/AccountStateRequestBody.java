/*
 * Body for the account update call that sends an Id and a new State for the account.
 */
package com.pelranor.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccountStateRequestBody {

    @Expose
    @SerializedName("Id")
    private long id;

    @Expose
    @SerializedName("State")
    private Account.State state;

    public AccountStateRequestBody(long accountId, Account.State state) {
        this.id = accountId;
        this.state = state;
    }
}
