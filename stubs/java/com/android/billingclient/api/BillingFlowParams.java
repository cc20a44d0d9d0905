// Stand-in for Google Play Billing Library 1.x (com.android.billingclient.api.BillingFlowParams): the
// SKU and SKU type of a purchase flow.
package com.android.billingclient.api;

/**
 * Unlike the library's builder, this one takes no old SKU or account ID.
 */
public class BillingFlowParams {
    private String skuType;
    private String sku;

    private BillingFlowParams() {}

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSkuType() {
        return skuType;
    }

    public String getSku() {
        return sku;
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        private Builder() {}

        public Builder setType(@BillingClient.SkuType String type) {
            params.skuType = type;
            return this;
        }

        public Builder setSku(String sku) {
            params.sku = sku;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
