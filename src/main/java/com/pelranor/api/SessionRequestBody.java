/*
 * Builds the JSON body for creating a session, filled through chained setters that each return
 * this, so calls can be strung together.
 */
package com.pelranor.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SessionRequestBody {

    @SerializedName("DeviceId")
    @Expose
    private long deviceId;

    @SerializedName("Password")
    @Expose
    private String password;

    @SerializedName("PasswordFormat")
    @Expose
    private PasswordFormat passwordFormat;

    @SerializedName("Username")
    @Expose
    private String username;

    public SessionRequestBody withUsername(String username) {
        this.username = username;
        return this;
    }

    public SessionRequestBody withDeviceId(long deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    /**
     * The plain password and the refresh token share the Password field; the last of these two
     * calls decides both the value and its PasswordFormat.
     */
    public SessionRequestBody withPassword(String password) {
        this.password = password;
        this.passwordFormat = PasswordFormat.Plain;
        return this;
    }

    /**
     * The token goes in the Password field marked with the Refresh format.
     */
    public SessionRequestBody withRefreshToken(String refreshToken) {
        this.password = refreshToken;
        this.passwordFormat = PasswordFormat.Refresh;
        return this;
    }
}
