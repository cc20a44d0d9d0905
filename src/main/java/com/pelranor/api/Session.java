/*
 * Holds the server's answer to a session request: an optional account, access and refresh tokens,
 * and a ticket for each token carrying its expiry time. AuthManager.setSession persists both
 * tokens with the expiry taken from the matching ticket, and stores the account details when an
 * account is present.
 */
package com.pelranor.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelranor.account.Account;

public class Session {

    @Expose
    @SerializedName("Account")
    private Account account;

    @Expose
    @SerializedName("AccessToken")
    private String accessToken;

    /**
     * Its expiry becomes the stored access token expiry that isLoggedIn checks.
     */
    @Expose
    @SerializedName("AccessTicket")
    private AccessTicket accessTicket;

    @Expose
    @SerializedName("RefreshToken")
    private String refreshToken;

    /**
     * Its expiry limits how long getSessionRequest can build a refresh request.
     */
    @Expose
    @SerializedName("RefreshTicket")
    private AccessTicket refreshTicket;

    public Account getAccount() {
        return account;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public AccessTicket getAccessTicket() {
        return accessTicket;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public AccessTicket getRefreshTicket() {
        return refreshTicket;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAccessTicket(AccessTicket accessTicket) {
        this.accessTicket = accessTicket;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setRefreshTicket(AccessTicket refreshTicket) {
        this.refreshTicket = refreshTicket;
    }
}
