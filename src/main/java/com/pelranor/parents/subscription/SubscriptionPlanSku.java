package com.pelranor.parents.subscription;

import com.android.billingclient.api.SkuDetails;
import com.pelranor.subscription.SubscriptionPlan;

/**
 * A subscription plan and the store's details of its product id. The details stay null until the
 * store has answered a query for that product id.
 */
public class SubscriptionPlanSku {

    private final SubscriptionPlan plan;
    private SkuDetails skuDetails;

    public SubscriptionPlanSku(SubscriptionPlan plan) {
        this.plan = plan;
    }

    public SubscriptionPlan getPlan() {
        return plan;
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }
}
