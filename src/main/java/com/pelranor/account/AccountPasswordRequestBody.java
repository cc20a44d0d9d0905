/*
 * Body for the account update call that changes an account's password and always declares the
 * Plain format, so the password goes to the server exactly as given.
 */
package com.pelranor.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelranor.api.PasswordFormat;

public class AccountPasswordRequestBody {

    @Expose
    @SerializedName("Id")
    private long id;

    @Expose
    @SerializedName("Password")
    private String password;

    @Expose
    @SerializedName("PasswordFormat")
    private PasswordFormat passwordFormat;

    public AccountPasswordRequestBody(long accountId, String password) {
        this.id = accountId;
        this.password = password;
        passwordFormat = PasswordFormat.Plain;
    }
}
