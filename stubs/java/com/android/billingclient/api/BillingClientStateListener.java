// Stand-in for Google Play Billing Library 1.x (com.android.billingclient.api.BillingClientStateListener):
// the connection callbacks of BillingClient.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(@BillingClient.BillingResponse int responseCode);

    void onBillingServiceDisconnected();
}
