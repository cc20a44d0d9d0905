/*
 * Holds a campaign's effective plans; the list starts empty, so it stays empty rather than null
 * when the Effective key is absent.
 */
package com.pelranor.subscription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionCampaignPlans {
    @Expose
    @SerializedName("Effective")
    private List<SubscriptionPlan> effective = new ArrayList<>();

    public List<SubscriptionPlan> getEffective() {
        return effective;
    }
}
