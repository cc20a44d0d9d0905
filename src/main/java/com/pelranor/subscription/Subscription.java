/*
 * Models a subscription as read from JSON, linking the plan, the account, the provider, the expiry
 * time and a status. Fields are read-only from code; only getStatus adds logic, supplying a
 * default when the status was missing.
 */
package com.pelranor.subscription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelranor.account.Account;

import org.joda.time.DateTime;

public class Subscription {
    @Expose
    @SerializedName("Plan")
    private SubscriptionPlan plan;

    @Expose
    @SerializedName("Account")
    private Account account;

    @Expose
    @SerializedName("SubscriptionStatus")
    private Status status;

    @Expose
    @SerializedName("ExpirationDate")
    private DateTime expirationDate;

    @Expose
    @SerializedName("Provider")
    private SubscriptionPlan.Provider provider;

    /**
     * Wire values differ from the constant names, so "Subscribe" reads as Subscribed and
     * "UserCancel" as UserCanceled; the annotation strings, not the names, must match the JSON.
     */
    public enum Status {
        @SerializedName("NotSet")
        NotSet,

        @SerializedName("Grandfather")
        Grandfathered,

        @SerializedName("Onboard")
        Onboarding,

        @SerializedName("Trial")
        Trial,

        @SerializedName("Subscribe")
        Subscribed,

        @SerializedName("TrialEnd")
        TrialEnded,

        @SerializedName("UserCancel")
        UserCanceled,

        @SerializedName("PaymentFail")
        PaymentFailed
    }

    /**
     * Returns NotSet in place of null, so callers can switch on the result without a null check.
     */
    public Status getStatus() {
        if (status == null) {
            return Status.NotSet;
        }

        return status;
    }

    public DateTime getExpirationDate() {
        return expirationDate;
    }

    public Account getAccount() {
        return account;
    }

    public SubscriptionPlan getPlan() {
        return plan;
    }

    public SubscriptionPlan.Provider getProvider() {
        return provider;
    }
}
