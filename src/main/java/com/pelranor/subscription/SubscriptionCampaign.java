/*
 * Wraps the campaign response, whose only content is the Plans object holding the plan lists.
 */
package com.pelranor.subscription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubscriptionCampaign {
    @Expose
    @SerializedName("Plans")
    private SubscriptionCampaignPlans plans;

    public SubscriptionCampaignPlans getPlans() {
        return plans;
    }
}
