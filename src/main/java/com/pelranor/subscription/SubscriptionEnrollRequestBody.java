/*
 * Builds the JSON body for enrolling a Google purchase; the constructor fills every field,
 * wrapping the bare account id in an Account and fixing the provider string to Google.
 */
package com.pelranor.subscription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelranor.account.Account;

public class SubscriptionEnrollRequestBody {
    @Expose
    @SerializedName("Account")
    private Account account;

    @Expose
    @SerializedName("Provider")
    private String provider;

    @Expose
    @SerializedName("GoogleSubscriptionReference")
    private SubscriptionPurchase purchase;

    public SubscriptionEnrollRequestBody(long accountId, SubscriptionPurchase purchase) {
        account = new Account(accountId);
        provider = "Google";
        this.purchase = purchase;
    }
}
