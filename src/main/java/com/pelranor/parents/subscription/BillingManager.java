/*
 * Connects to the Play billing client as soon as it is built and logs the subscription product
 * details it fetches. It can launch purchase flows for two subscription products and turns each
 * completed purchase into a share-chooser message. The same object is the client's purchase
 * listener, so results of launchBillingFlow come back through onPurchasesUpdated. The connection
 * starts asynchronously in the constructor, so queries or purchases made earlier run before the
 * setup callback has confirmed the connection.
 */
package com.pelranor.parents.subscription;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class BillingManager implements PurchasesUpdatedListener {
    /**
     * Subscription product IDs keyed by product type; only the SUBS type has an entry.
     */
    private static final HashMap<String, List<String>> SKUS = new HashMap<>();
    static {
        SKUS.put(BillingClient.SkuType.SUBS, Arrays.asList("com.pelranor.parents.monthly.48",
                "com.pelranor.parents.annual.49"));
    }

    private final BillingClient billingClient;
    private final Activity activity;
    private List<SkuDetails> monthlyPlan = null;
    private List<SkuDetails> annualPlan = null;

    /**
     * Public text holding the last setup response code; it stays empty until the setup callback
     * runs.
     */
    public String skuStatus = "";

    public BillingManager(final Activity activity) {
        this.activity = activity;
        billingClient = BillingClient.newBuilder(activity).setListener(this).build();
        // the state listener responds to connection changes, such as the client
        // disconnecting from Google Play
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                // Recorded for every setup result, whether success or failure.
                skuStatus = "querySkuDetailsAsync() response: " + responseCode;
                if (responseCode == BillingClient.BillingResponse.OK) {
                    Timber.i("onBillingSetupFinished() response: " + responseCode);
                    // After a successful setup, details for the listed products are requested.
                    // Each returned entry is only logged, not stored.
                    querySkuDetailsAsync(BillingClient.SkuType.SUBS,
                            Arrays.asList("com.pelranor.parents.monthly.46", "com.pelranor.parents.annual.47"),
                            new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(@BillingClient.BillingResponse int responseCode,
                                                 List<SkuDetails> skuDetailsList) {
                    // Results are ignored unless the response is OK and a list came back.
                    if (BillingClient.BillingResponse.OK == responseCode &&
                            skuDetailsList != null) {
                        for (SkuDetails skuDetails : skuDetailsList) {
                            Timber.i("Got a SKU: " + skuDetails);
                        }
                    }
                }
            });
                } else {
                    Timber.w("onBillingSetupFinished() error code: " + responseCode);
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // Only logged; the manager does not start a new connection.
                Timber.w("onBillingServiceDisconnected()");
            }
        });
    }

    /**
     * Handle a callback that purchases were updated from the Billing library
     */
    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
        Timber.d("onPurchasesUpdated() response: " + responseCode);
        // A non-OK code or a null list is dropped after the log line.
        if (responseCode == BillingClient.BillingResponse.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                // For each purchase, the order ID, token and signature are joined into a
                // plain-text message, one per line.
                String purchaseSummary = "OrderId: " + purchase.getOrderId() + " \n" +
                        "PurchaseToken: " + purchase.getPurchaseToken() + " \n" +
                        "Signature: " + purchase.getSignature() + " \n";
                // The cast requires the activity given to the constructor to be a
                // SubscribeActivity; otherwise it throws ClassCastException here.
                SubscribeActivity activity = (SubscribeActivity)this.activity;
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                String subject = "Purchase";
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                sendIntent.putExtra(Intent.EXTRA_TEXT, purchaseSummary);
                // One chooser is started per purchase, so an update carrying two purchases opens
                // two choosers.
                activity.startActivity(Intent.createChooser(sendIntent, "Send email..."));

            }
        }
    }

    /**
     * Reads the static table and returns null for any type without an entry.
     */
    public List<String> getSkus(@BillingClient.SkuType String type) {
        return SKUS.get(type);
    }

    /**
     * Query the details of the given SKUs
     */
    public void querySkuDetailsAsync(@BillingClient.SkuType final String skuType, final List<String> skuList,
                                     final SkuDetailsResponseListener listener) {
        // Thin wrapper: the listener is passed straight to the client and receives the response on
        // its callback.
        SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder()
                .setSkusList(skuList).setType(skuType).build();
        billingClient.querySkuDetailsAsync(skuDetailsParams, listener);
    }

    public void purchaseMonthly() {
        // The outcome of the flow arrives later in onPurchasesUpdated, not as a return value here.
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setType(BillingClient.SkuType.SUBS).setSku("com.pelranor.parents.monthly.46").build();
        billingClient.launchBillingFlow(activity, billingFlowParams);
    }

    public void purchaseAnnual() {
        // Same as purchaseMonthly, but launches the flow for the annual product.
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setType(BillingClient.SkuType.SUBS).setSku("com.pelranor.parents.annual.47").build();
        billingClient.launchBillingFlow(activity, billingFlowParams);
    }

}
