package com.pelranor.homemonitor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The account's user name and refresh token, handed to the home monitor so it opens its own session.
 */
public class RouterRequestBody {
    @Expose
    @SerializedName("Username")
    private String username;
    @Expose
    @SerializedName("Token")
    private String token;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
