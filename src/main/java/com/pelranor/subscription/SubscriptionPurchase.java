/*
 * Carries the store purchase details that go into an enrollment request, serialized by Gson under
 * the keys the server reads.
 */
package com.pelranor.subscription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubscriptionPurchase {
    @Expose
    @SerializedName("OrderId")
    private String orderId;

    @Expose
    @SerializedName("PackageName")
    private String packageName;

    @Expose
    @SerializedName("PurchaseToken")
    private String purchaseToken;

    @Expose
    @SerializedName("PurchaseTime")
    private long purchaseTime;

    @Expose
    @SerializedName("Sku")
    private String sku;

    /**
     * Parameters come in a different order from the fields; four are strings, so swapping the
     * token, sku or package name still compiles.
     */
    public SubscriptionPurchase(String orderId, String purchaseToken, String sku, String packageName, long purchaseTime) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.sku = sku;
        this.packageName = packageName;
        this.purchaseTime = purchaseTime;
    }
}
