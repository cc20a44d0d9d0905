/*
 * Manages subscription purchases through the Play billing client as a process-wide singleton that
 * must be set up with init(Context) before getInstance() is used. Setup connects to the billing
 * service, builds hard-coded fallback monthly and annual plans, and fetches the current campaign
 * plans from the backend for a group id. Plans from both sources are then priced by asking the
 * store for their SKU details. A purchase started with purchase() comes back through
 * onPurchasesUpdated, each bought item is enrolled with the backend, and every outcome is
 * broadcast as an EventKey message on the default EventBus. Failed plan fetches, billing
 * connections and SKU queries each retry on their own Handler, with a delay that doubles after
 * each failure.
 */
package com.pelranor.parents.subscription;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.pelranor.account.Account;
import com.pelranor.api.ApiResponseException;
import com.pelranor.api.AuthManager;
import com.pelranor.extensions.SharedPrefs;
import com.pelranor.parents.Events;
import com.pelranor.parents.utils.MessageEvent;
import com.pelranor.subscription.Subscription;
import com.pelranor.subscription.SubscriptionApiService;
import com.pelranor.subscription.SubscriptionCampaign;
import com.pelranor.subscription.SubscriptionEnrollRequestBody;
import com.pelranor.subscription.SubscriptionPlan;
import com.pelranor.subscription.SubscriptionPurchase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Registered as the billing client's listener in the constructor, so every purchase flow result
 * arrives in onPurchasesUpdated.
 */
public class StoreManager implements PurchasesUpdatedListener {

    /**
     * Null until the first init call, so getInstance throws until then; each later init replaces
     * it.
     */
    private static StoreManager storeManager;

    /**
     * Used to build the billing client and passed to the Events calls after a successful
     * enrollment.
     */
    private Context context;
    private final BillingClient billingClient;
    /**
     * Created lazily on the first retry; the no-argument Handler constructor binds to the looper
     * of the thread that schedules that first retry.
     */
    private Handler retryPelranorHandler;
    private Handler retryGoogleHandler;
    private Handler retrySkuQueryHandler;

    /**
     * Delays in seconds, reset to 1 on success and doubled after each scheduled retry while below
     * 3600, so waits run 1, 2, 4 … 2048, 4096 and then stay at 4096.
     */
    private int retryPelranorSeconds = 1;
    private int retryGoogleSeconds = 1;
    private int retrySkuQuerySeconds = 1;

    /**
     * Set only by the billing setup callbacks; querySkuDetails reads it just to log and still
     * sends its query.
     */
    private boolean isConnected = false;

    /**
     * Filled from the backend campaign and null until a fetch returns that plan type; the getters
     * prefer these over the defaults.
     */
    private SubscriptionPlanSku monthlyPlan;
    private SubscriptionPlanSku annualPlan;

    /**
     * Hard-coded fallbacks rebuilt by loadLocalDefaultPlans, returned by the getters while the
     * backend plans are missing.
     */
    private SubscriptionPlanSku defaultMonthlyPlan;
    private SubscriptionPlanSku defaultAnnualPlan;

    //<editor-fold desc="Constructor and init">

    private StoreManager(Context context) {
        this.context = context;
        this.billingClient = BillingClient.newBuilder(context)
                .setListener(this)
                .build();
    }


    public static StoreManager getInstance() {
        if (storeManager == null)
            throw new IllegalStateException("StoreManager has not been initialized.  Please call init(Context)");

        return storeManager;
    }

    /**
     * Each call builds a new instance with its own billing client, replaces the previous singleton
     * and starts connection and plan loading.
     */
    public static void init(Context context) {
        storeManager = new StoreManager(context);
        storeManager.init();
    }

    /**
     * Reads 0 when the preference is unset; getGroupId uses it only when it is above zero.
     */
    public int getForcedGroupId() {
        return SharedPrefs.getInstance().getInt("ForcedDiscountGroupId", 0);
    }

    public void setForcedGroupId(int groupId) {
        SharedPrefs.getInstance().putInt("ForcedDiscountGroupId", groupId);
        // Refetches so the new group takes effect; the plans already loaded stay in place until a
        // response overwrites them.
        retrievePlans();
    }

    public int getDiscountPercent() {
        int discountPercent = SharedPrefs.getInstance().getInt("DiscountPercent", 0);
        // Zero, negative or unset values fall back to 30, e.g. unset gives 30 and a stored 15
        // gives 15.
        return discountPercent > 0 ? discountPercent : 30;
    }

    public void setDiscountPercent(int discountPercent) {
        SharedPrefs.getInstance().putInt("DiscountPercent", discountPercent);
    }


    public SubscriptionPlanSku getMonthlyPlan() {
        if (monthlyPlan != null) return monthlyPlan;

        // Builds the defaults if they are still missing, which also starts a SKU query for them.
        if (defaultMonthlyPlan == null)
            loadLocalDefaultPlans();

        return defaultMonthlyPlan;
    }

    public SubscriptionPlanSku getAnnualPlan() {
        if (annualPlan != null) return annualPlan;

        if (defaultAnnualPlan == null)
            loadLocalDefaultPlans();

        return defaultAnnualPlan;
    }

    //</editor-fold>


    public void purchase(Activity activity, SubscriptionPlanSku planSku) {
        // The plan's product id is used as the SKU; the result is not returned here but delivered
        // later to onPurchasesUpdated.
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setType(BillingClient.SkuType.SUBS)
                .setSku(planSku.getPlan().getProductId())
                .build();

        this.billingClient.launchBillingFlow(activity, params);
    }

    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
        // An OK code with a null list fails this test and falls through to the final branch, so it
        // is reported as a Google error carrying the OK code.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            Timber.d("User purchase successful: " + responseCode);
            for (Purchase purchase : purchases) verifyReceipt(purchase);

        } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
            Timber.d("User cancelled purchase: " + responseCode);
            EventBus.getDefault().post(new MessageEvent(EventKey.PURCHASE_CANCELED));

        } else {
            Timber.w("Purchase failed with response code: " + responseCode);
            EventBus.getDefault().post(new MessageEvent(EventKey.PURCHASE_ERROR_GOOGLE, responseCode));
        }
    }


    /**
     * Resets the backend and billing retry delays, then starts all three loads; each is
     * asynchronous, so the default-plan SKU query may run before the connection finishes.
     */
    private void init() {
        this.retryPelranorSeconds = 1;
        this.retryGoogleSeconds = 1;

        connectToGoogle();
        loadLocalDefaultPlans();
        retrievePlans();
    }


    private int getGroupId() {
        int forcedGroupId = getForcedGroupId();
        // A positive forced id wins; otherwise the fixed default group is used.
        return forcedGroupId > 0 ? forcedGroupId : 0x15;
    }

    private void retrievePlans() {
        SubscriptionApiService.getInstance().get(getGroupId()).enqueue(new Callback<SubscriptionCampaign>() {
            @Override
            public void onResponse(Call<SubscriptionCampaign> call, Response<SubscriptionCampaign> response) {
                try {
                    // A response counts as usable only when the body, its plans and the effective
                    // list are all present.
                    if (response.isSuccessful()
                            && response.body() != null
                            && response.body().getPlans() != null
                            && response.body().getPlans().getEffective() != null) {

                        retryPelranorSeconds = 1;

                        List<SubscriptionPlan> plans = response.body().getPlans().getEffective();
                        // A later entry of the same type overwrites an earlier one, and entries of
                        // other types are ignored.
                        for (int i = 0; i < plans.size(); i ++) {
                            if (plans.get(i).getPlanType() == SubscriptionPlan.PlanType.Monthly) {
                                monthlyPlan = new SubscriptionPlanSku(plans.get(i));
                            } else if (plans.get(i).getPlanType() == SubscriptionPlan.PlanType.Annual) {
                                annualPlan = new SubscriptionPlanSku(plans.get(i));
                            }
                        }

                        // query the store for updated product details so we can get the correct prices and currencies
                        querySkuDetails();
                    }

                    // Checked after both outcomes, so a usable response that lacks one plan type
                    // still retries; plans kept from an earlier fetch satisfy it, e.g. a response
                    // with only a monthly plan after an earlier annual one triggers no retry.
                    if (monthlyPlan == null || annualPlan == null) {
                        // this escalates the log severity and gives a more descriptive message
                        Timber.e(new ApiResponseException(response));

                        scheduleGraduatedPelranorRetry();
                    }
                } catch (Exception e) {
                    // Any exception, including one thrown while building the SKU query, also
                    // schedules a backend retry.
                    Timber.e(e);

                    scheduleGraduatedPelranorRetry();
                }
            }

            @Override
            public void onFailure(Call<SubscriptionCampaign> call, Throwable t) {
                Timber.e(t);

                scheduleGraduatedPelranorRetry();
            }
        });
    }

    /**
     * Gathers the product ids of all four plans into one store query, so backend and default plans
     * are priced together.
     */
    private void querySkuDetails() {
        List<String> skuList = new ArrayList<>();

        // Backend plans with a null or empty product id are left out with a warning instead of
        // being sent to the store.
        if (monthlyPlan != null) {
            if (monthlyPlan.getPlan().getProductId() != null
                    && monthlyPlan.getPlan().getProductId().length() > 0) {
                skuList.add(monthlyPlan.getPlan().getProductId());
            } else {
                Timber.w("ProductId is null for plan " + monthlyPlan.getPlan().getId());
            }
        }

        if (annualPlan != null) {
            if (annualPlan.getPlan().getProductId() != null
                    && annualPlan.getPlan().getProductId().length() > 0) {
                skuList.add(annualPlan.getPlan().getProductId());
            } else {
                Timber.w("ProductId is null for plan " + annualPlan.getPlan().getId());
            }
        }

        // Default ids are added only if not already listed, e.g. when the backend monthly plan
        // shares the default id it is queried once.
        if (defaultMonthlyPlan != null && !skuList.contains(defaultMonthlyPlan.getPlan().getProductId())) {
            skuList.add(defaultMonthlyPlan.getPlan().getProductId());
        }

        if (defaultAnnualPlan != null && !skuList.contains(defaultAnnualPlan.getPlan().getProductId())) {
            skuList.add(defaultAnnualPlan.getPlan().getProductId());
        }

        // Nothing to ask for, so this returns without scheduling a retry.
        if (skuList.size() == 0) {
            Timber.d("No skus to query");
            return;
        }

        if (!isConnected) {
            Timber.d("Billing Client not connected");
        }

        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.SUBS)
                .build();

        // Each returned SkuDetails is matched by SKU against all four plans, so one result can
        // update a backend plan and a default plan that share an id.
        this.billingClient.querySkuDetailsAsync(params, (responseCode, skuDetailsList) -> {
            Timber.i("querySkuDetailsAsync() response: " + responseCode);
            if (responseCode == BillingClient.BillingResponse.OK
                    && skuDetailsList != null) {

                retrySkuQuerySeconds = 1;

                for (SkuDetails skuDetails : skuDetailsList) {
                    Timber.d("Got a SKU: " + skuDetails.getSku());
                    Timber.d("SKU Details: " + skuDetails);

                    if (monthlyPlan != null && skuDetails.getSku().equals(monthlyPlan.getPlan().getProductId())) {
                        monthlyPlan.setSkuDetails(skuDetails);
                    }
                    if (annualPlan != null && skuDetails.getSku().equals(annualPlan.getPlan().getProductId())) {
                        annualPlan.setSkuDetails(skuDetails);
                    }
                    if (defaultMonthlyPlan != null && skuDetails.getSku().equals(defaultMonthlyPlan.getPlan().getProductId())) {
                        defaultMonthlyPlan.setSkuDetails(skuDetails);
                    }
                    if (defaultAnnualPlan != null && skuDetails.getSku().equals(defaultAnnualPlan.getPlan().getProductId())) {
                        defaultAnnualPlan.setSkuDetails(skuDetails);
                    }

                    // Posted once per returned SKU, so listeners may see several updates for one
                    // response.
                    EventBus.getDefault().post(new MessageEvent(EventKey.SKU_DETAILS_UPDATED));
                }
            } else {
                Timber.e("querySkuDetailsAsync returned response code " + responseCode);

                // The retry calls querySkuDetails again, rebuilding the list from whatever plans
                // exist at that time.
                scheduleGraduatedSkuQueryRetry();
            }
        });
    }

    /**
     * Sends the purchase data with the signed-in account id to the backend enroll endpoint;
     * nothing is retried if this fails.
     */
    private void verifyReceipt(Purchase purchase) {
        long accountId = AuthManager.getInstance().getAccountId();

        SubscriptionPurchase subscriptionPurchase = new SubscriptionPurchase(
                purchase.getOrderId(),
                purchase.getPurchaseToken(),
                purchase.getSku(),
                purchase.getPackageName(),
                purchase.getPurchaseTime());

        SubscriptionEnrollRequestBody requestBody = new SubscriptionEnrollRequestBody(accountId, subscriptionPurchase);
        SubscriptionApiService.getInstance().enroll(requestBody).enqueue(new Callback<Subscription>() {
            @Override
            public void onResponse(Call<Subscription> call, Response<Subscription> response) {
                try {
                    // Only a Subscribed status counts as success; a successful HTTP response with
                    // any other status takes the error branch.
                    if (response.isSuccessful()
                            && response.body() != null
                            && response.body().getStatus() == Subscription.Status.Subscribed) {

                        // update the account if we got one back
                        Account account = response.body().getAccount();
                        if (account != null) {
                            AuthManager.getInstance().setAccount(account);
                        }

                        // broadcast the success message
                        EventBus.getDefault().post(new MessageEvent(EventKey.PURCHASE_SUCCESS));

                        Events.updateSubscriptionStatus(context, response.body().getStatus());

                        // Logs the plan the backend returned if any; otherwise it matches the
                        // purchase SKU against the priced backend plans only, and with no match
                        // nothing is logged.
                        if (response.body().getPlan() != null) {
                            Events.logPurchase(context, response.body().getPlan());

                        } else if (monthlyPlan != null && monthlyPlan.getSkuDetails() != null
                                && purchase.getSku().equals(monthlyPlan.getSkuDetails().getSku())) {
                            Events.logPurchase(context, monthlyPlan.getPlan());

                        } else if (annualPlan != null && annualPlan.getSkuDetails() != null
                                && purchase.getSku().equals(annualPlan.getSkuDetails().getSku())) {
                            Events.logPurchase(context, annualPlan.getPlan());
                        }

                    } else {
                        // this escalates the log severity and gives a more descriptive message
                        Timber.e(new ApiResponseException(response));

                        // The three codes tell the paths apart: 903 for an unsuccessful or
                        // non-subscribed response, 902 for an exception while handling the
                        // response, 901 for a failed request.
                        EventBus.getDefault().post(new MessageEvent(EventKey.PURCHASE_ERROR_PELRANOR, 903));
                    }
                } catch (Exception e) {
                    Timber.e(e);
                    EventBus.getDefault().post(new MessageEvent(EventKey.PURCHASE_ERROR_PELRANOR, 902));
                }
            }

            @Override
            public void onFailure(Call<Subscription> call, Throwable t) {
                Timber.e(t);
                EventBus.getDefault().post(new MessageEvent(EventKey.PURCHASE_ERROR_PELRANOR, 901));
            }
        });
    }

    /**
     * Schedule graduated retries to get the plans from our api
     */
    private void scheduleGraduatedPelranorRetry() {
        // Schedules with the current delay before doubling, so the first failure waits 1 second
        // and the second waits 2.
        schedulePelranorRetry(retryPelranorSeconds);

        if (retryPelranorSeconds < 3600) retryPelranorSeconds *= 2;
    }

    /**
     * Clearing pending callbacks keeps at most one backend retry queued; a newer failure replaces
     * the waiting one.
     */
    private void schedulePelranorRetry(int delaySeconds) {
        if (retryPelranorHandler == null) {
            retryPelranorHandler = new Handler();
        } else {
            retryPelranorHandler.removeCallbacksAndMessages(null);
        }

        // Seconds are converted to milliseconds as a long for postDelayed.
        retryPelranorHandler.postDelayed(this::retrievePlans, delaySeconds * 1000L);
    }

    /**
     * Schedule graduated retries to connect to Google
     */
    private void scheduleGraduatedGoogleRetry() {
        // Same doubling as the backend retry, on its own counter, so billing failures do not
        // lengthen the backend delay.
        scheduleGoogleRetry(retryGoogleSeconds);

        if (retryGoogleSeconds < 3600) retryGoogleSeconds *= 2;
    }

    private void scheduleGoogleRetry(int delaySeconds) {
        if (retryGoogleHandler == null) {
            retryGoogleHandler = new Handler();
        } else {
            retryGoogleHandler.removeCallbacksAndMessages(null);
        }

        // Reconnects through connectToGoogle, which on success also reissues the SKU query.
        retryGoogleHandler.postDelayed(this::connectToGoogle, delaySeconds * 1000L);
    }

    /**
     * Schedule graduated retries to query SKU details
     */
    private void scheduleGraduatedSkuQueryRetry() {
        // Has its own counter, reset only by a successful SKU response.
        scheduleSkuQueryRetry(retrySkuQuerySeconds);

        if (retrySkuQuerySeconds < 3600) retrySkuQuerySeconds *= 2;
    }

    private void scheduleSkuQueryRetry(int delaySeconds) {
        if (retrySkuQueryHandler == null) {
            retrySkuQueryHandler = new Handler();
        } else {
            retrySkuQueryHandler.removeCallbacksAndMessages(null);
        }

        // At most one SKU retry stays queued, since a new schedule clears the pending one.
        retrySkuQueryHandler.postDelayed(this::querySkuDetails, delaySeconds * 1000L);
    }

    /**
     * Connect to Google
     */
    private void connectToGoogle() {
        // The connection is asynchronous; its result and any later disconnect arrive on this
        // listener.
        this.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                if (responseCode == BillingClient.BillingResponse.OK) {
                    Timber.i("onBillingSetupFinished() response: " + responseCode);

                    // Set before querying so the SKU query made right after setup logs as
                    // connected.
                    isConnected = true;

                    // since the connection is established we can query the SKU details
                    querySkuDetails();

                    // Reset only after a successful setup, so repeated setup errors keep the
                    // growing delay.
                    retryGoogleSeconds = 1;

                } else {
                    // A failed setup is retried with backoff, the same as a disconnect.
                    isConnected = false;

                    Timber.w("onBillingSetupFinished() error code: " + responseCode);

                    scheduleGraduatedGoogleRetry();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Timber.w("onBillingServiceDisconnected()");

                // Cleared so later SKU queries log that the client is not connected while the
                // reconnect is pending.
                isConnected = false;

                // Retry connection
                scheduleGraduatedGoogleRetry();
            }
        });
    }

    /**
     * Load the default plans from static memory and check Google for updated pricing
     */
    private void loadLocalDefaultPlans() {
        // set the static default plans
        defaultMonthlyPlan = new SubscriptionPlanSku(new SubscriptionPlan(new BigDecimal("9.99"), 30, "com.pelranor.parents.monthly.46"));
        // New objects are made on each call, so any SkuDetails attached to the previous defaults
        // are dropped until the query below refills them.
        defaultAnnualPlan = new SubscriptionPlanSku(new SubscriptionPlan(new BigDecimal("99.99"), 365, "com.pelranor.parents.annual.47"));

        // query the store for the SKU details of the default plans
        querySkuDetails();
    }

    /**
     * Message keys posted on the EventBus; the two PURCHASE_ERROR keys carry an extra int code,
     * the others none.
     */
    public static final class EventKey {
        public static final String PURCHASE_SUCCESS = "PURCHASE_SUCCESS";
        public static final String PURCHASE_CANCELED = "PURCHASE_CANCELED";
        public static final String PURCHASE_ERROR_PELRANOR = "PURCHASE_ERROR_PELRANOR";
        public static final String PURCHASE_ERROR_GOOGLE = "PURCHASE_ERROR_GOOGLE";
        public  static final String SKU_DETAILS_UPDATED = "SKU_DETAILS_UPDATED";
    }
}
