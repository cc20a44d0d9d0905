// Stand-in for Google Play Billing Library 1.x (com.android.billingclient.api.BillingClient), which no
// registry this build reaches serves. Only the members the app calls. Every call is answered later on
// the main looper by a Store. The built-in store answers as an account that never pays: the
// connection and the SKU details succeed, and every purchase flow ends without a purchase
// (USER_CANCELED, no Purchase). The stand-in has no way to pay: a store that completes purchases
// exists only in the tests, which put it in place of the built-in one themselves.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        String SUBS = "subs";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    /**
     * The Play store side of the client. Each method answers through the listener it is given.
     */
    public interface Store {
        void startConnection(BillingClientStateListener listener);

        void querySkuDetails(SkuDetailsParams params, SkuDetailsResponseListener listener);

        void launchBillingFlow(Activity activity, BillingFlowParams params, PurchasesUpdatedListener listener);
    }

    private static Store store = new UnpaidStore();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        final Store current = store;
        mainHandler.post(() -> current.startConnection(listener));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        final Store current = store;
        mainHandler.post(() -> current.querySkuDetails(params, listener));
    }

    public void launchBillingFlow(Activity activity, BillingFlowParams params) {
        final Store current = store;
        mainHandler.post(() -> current.launchBillingFlow(activity, params, purchasesUpdatedListener));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {}

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * The store of an account that never pays. SKU details carry only the SKU and its type, no
     * price.
     */
    private static final class UnpaidStore implements Store {
        @Override
        public void startConnection(BillingClientStateListener listener) {
            listener.onBillingSetupFinished(BillingResponse.OK);
        }

        @Override
        public void querySkuDetails(SkuDetailsParams params, SkuDetailsResponseListener listener) {
            List<SkuDetails> details = new ArrayList<>();
            for (String sku : params.getSkusList()) {
                details.add(SkuDetails.of(sku, params.getSkuType()));
            }
            listener.onSkuDetailsResponse(BillingResponse.OK, details);
        }

        @Override
        public void launchBillingFlow(Activity activity, BillingFlowParams params, PurchasesUpdatedListener listener) {
            listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
        }
    }
}
