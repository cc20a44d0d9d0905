/*
 * Drives the subscription flow under Robolectric. A new account with one child hits the lock on
 * Time Bank, opens the plans screen and buys through the Play Billing client. Each purchase is
 * then checked against the server's account record and the settings screens. The billing client's
 * static store field is swapped by reflection for PayingStore, which answers connection, SKU
 * queries and purchase flows immediately; the first swap saves the built-in store and the @After
 * method puts it back, so one test's store never reaches the next. Screens are chained by popping
 * the next started activity from a shadow and building that activity from its intent.
 */
package com.pelranor.parents.subscription;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.pelranor.ApiTestBase;
import com.pelranor.account.Account;
import com.pelranor.account.AccountApiService;
import com.pelranor.api.AuthManager;
import com.pelranor.parents.R;
import com.pelranor.parents.account.AccountSettingsActivity;
import com.pelranor.parents.profile.ProfileMenuActivity;
import com.pelranor.parents.timebank.TimeBankUsageActivity;
import com.pelranor.profile.Profile;
import com.pelranor.profile.ProfileApiService;
import com.pelranor.profile.ProfileCreateRequestBody;
import com.pelranor.subscription.Subscription;
import com.pelranor.subscription.SubscriptionPlan;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SubscribeTest extends ApiTestBase {
    /**
     * Product ids of the campaign's plans; the first test checks that the annual plan's loaded SKU
     * details carry ANNUAL.
     */
    private static final String MONTHLY = "com.pelranor.parents.monthly.46";
    private static final String ANNUAL = "com.pelranor.parents.annual.47";

    /** A store that completes every purchase flow with a purchase of the SKU asked for (or of the one given). */
    private static class PayingStore implements BillingClient.Store {
        /**
         * When non-null this SKU is sold instead of the one the flow asked for, so a test can make
         * the store sell a product the server has no plan for.
         */
        private final String soldSku;
        /**
         * Response code handed to the purchase listener; only OK comes with the purchase, any
         * other code comes with a null list.
         */
        private final int response;

        PayingStore(String soldSku, int response) {
            this.soldSku = soldSku;
            this.response = response;
        }

        @Override
        public void startConnection(BillingClientStateListener listener) {
            // Reports OK at once, so the client never waits for a billing service to connect.
            listener.onBillingSetupFinished(BillingClient.BillingResponse.OK);
        }

        @Override
        public void querySkuDetails(SkuDetailsParams params, SkuDetailsResponseListener listener) {
            List<SkuDetails> details = new ArrayList<>();
            try {
                for (String sku : params.getSkusList()) {
                    // Builds one subscription SkuDetails per requested SKU, each priced "$1"; the
                    // prices the tests assert on screen ($4.99, $39.99) differ from this.
                    details.add(new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"subs\",\"price\":\"$1\"}"));
                }
            } catch (Exception e) {
                // The SkuDetails and Purchase constructors parse JSON and declare a checked
                // exception, which is wrapped here to fit the interface method.
                throw new RuntimeException(e);
            }
            listener.onSkuDetailsResponse(BillingClient.BillingResponse.OK, details);
        }

        @Override
        public void launchBillingFlow(Activity activity, BillingFlowParams params, PurchasesUpdatedListener listener) {
            try {
                // For example PayingStore(null, OK) after tapping the annual plan sells ANNUAL,
                // while PayingStore("com.example.unknown", OK) sells that product whichever plan
                // was tapped.
                String sku = soldSku != null ? soldSku : params.getSku();
                Purchase purchase = new Purchase("{\"orderId\":\"GPA.1234\",\"packageName\":\"com.pelranor.parents\","
                        + "\"productId\":\"" + sku + "\",\"purchaseTime\":1500000000000,\"purchaseToken\":\"token-1\"}", "signature");
                // The listener is called synchronously inside launchBillingFlow, so the purchase
                // result reaches the app before the call returns.
                listener.onPurchasesUpdated(response, response == BillingClient.BillingResponse.OK
                        ? Collections.singletonList(purchase) : null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * The client's own store, captured on the first swap and null until then; restoring it after
     * each test keeps later tests on the built-in store.
     */
    private static Object builtInStore;

    /** Puts a store of the tests in place of the stand-in's own, which never completes a purchase. */
    private static void useStore(Object store) throws Exception {
        Field field = BillingClient.class.getDeclaredField("store");
        field.setAccessible(true);
        // Only the first swap captures the original, so a second swap in the same test cannot save
        // a PayingStore as the one to restore.
        if (builtInStore == null) builtInStore = field.get(null);
        // The target is null because the store field is static.
        field.set(null, store);
    }

    @After
    public void unpaidStore() throws Exception {
        // Tests that never swapped the store leave it untouched.
        if (builtInStore != null) useStore(builtInStore);
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so clicks and posted callbacks finish before
        // the assertions that follow.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent started = shadowOf(from).getNextStartedActivity();
        // Pops the next started activity, so each call consumes one start, and the class check
        // fails if a different screen opened.
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return open(cls, started);
    }

    /** Signs up (the stand-in gives no trial: TrialEnd) with one child and waits for the campaign's plans. */
    private static Profile signUpWithChild() throws Exception {
        signUp(newEmail());
        // The child is created straight through the API for the signed-in account, before any
        // screen opens.
        Profile kid = ProfileApiService.getInstance().create(new ProfileCreateRequestBody(
                AuthManager.getInstance().getAccountId(), "Kim", Profile.Gender.Female)).execute().body();
        // StoreManager asked for the plans before anyone signed in and retries with back-off.
        waitFor(() -> {
            // Each poll moves the main looper's clock on by a second so the store manager's
            // delayed retries can run; the plans count as ready when the monthly plan has group id
            // 21 and its SKU details have loaded.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            SubscriptionPlanSku monthly = StoreManager.getInstance().getMonthlyPlan();
            return monthly.getPlan().getGroupId() == 21 && monthly.getSkuDetails() != null;
        });
        return kid;
    }

    /** Taps Time Bank on the child's menu: on an unpaid account the lock shows; its button opens the plans. */
    private static SubscribeActivity openPlansFromLockedFeature(ProfileMenuActivity menu) {
        menu.findViewById(R.id.time_bank).performClick();
        idle();
        Dialog lock = ShadowDialog.getLatestDialog();
        assertTrue(lock instanceof FeatureLockedDialog);
        // The expected title is the unlock string with {feature} replaced by "Time Bank".
        assertEquals(menu.getString(R.string.unlock_feature).replace("{feature}", "Time Bank"),
                ((TextView) lock.findViewById(R.id.title)).getText().toString());
        lock.findViewById(R.id.continue_button).performClick();
        idle();
        // The lock dialog closes itself before the plans screen is checked as the menu's next
        // activity.
        assertFalse(lock.isShowing());
        return follow(menu, SubscribeActivity.class);
    }

    private static Account account() throws Exception {
        return AccountApiService.getInstance().get(AuthManager.getInstance().getAccountId()).execute().body();
    }

    @Test
    public void unpaidAccountSeesTheCampaignPlansButTheStoreSellsNothing() throws Exception {
        Profile kid = signUpWithChild();
        ProfileMenuActivity menu = open(ProfileMenuActivity.class, ProfileMenuActivity.getActivityIntent(
                RuntimeEnvironment.getApplication(), kid));
        SubscribeActivity subscribe = openPlansFromLockedFeature(menu);
        // Opened from a locked feature, the plans screen shows the unlock title.
        assertEquals(subscribe.getString(R.string.subscribe_title_unlock), text(subscribe, R.id.title_text));
        assertEquals(subscribe.getString(R.string.subscribe_monthly_price).replace("{price}", "$4.99"),
                text(subscribe, R.id.monthly_price));
        assertEquals(subscribe.getString(R.string.subscribe_annual_price).replace("{price}", "$39.99"),
                text(subscribe, R.id.annual_price));
        // The annual price per month is $39.99 / 12 = 3.3325, shown as $3.33.
        assertEquals(subscribe.getString(R.string.subscribe_price_per_mo).replace("{price_per_month}", "$3.33"),
                text(subscribe, R.id.annual_monthly_price));
        assertEquals(subscribe.getString(R.string.annual_percent_saved).replace("{percent}", "35"),
                text(subscribe, R.id.annual_savings));
        assertEquals(ANNUAL, StoreManager.getInstance().getAnnualPlan().getSkuDetails().getSku());

        // With the built-in store no purchase completes, so the tap ends in the cancel dialog, the
        // monthly plan stays marked, no screen opens and the account stays TrialEnded with
        // features locked.
        subscribe.findViewById(R.id.monthly_plan).performClick();
        idle();
        AlertDialog failure = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(subscribe.getString(R.string.purchase_cancel_title), shadowOf(failure).getTitle().toString());
        assertEquals(View.VISIBLE, subscribe.findViewById(R.id.monthly_circle).getVisibility());
        assertNull(shadowOf(subscribe).getNextStartedActivity());
        assertEquals(Subscription.Status.TrialEnded, account().getSubscriptionStatus());
        assertFalse(AuthManager.getInstance().canAccessSubscriptionFeatures());
    }

    @Test
    public void paidPurchaseIsEnrolledAndOpensTheLockedFeatures() throws Exception {
        Profile kid = signUpWithChild();
        // Swapped only after the plans loaded, so loading went through the built-in store and only
        // the purchase goes through PayingStore.
        useStore(new PayingStore(null, BillingClient.BillingResponse.OK));
        ProfileMenuActivity menu = open(ProfileMenuActivity.class, ProfileMenuActivity.getActivityIntent(
                RuntimeEnvironment.getApplication(), kid));
        SubscribeActivity subscribe = openPlansFromLockedFeature(menu);
        subscribe.findViewById(R.id.annual_plan).performClick();
        // The plans screen finishes after the purchase is enrolled; the success screen it started
        // is then opened from its intent.
        waitFor(subscribe::isFinishing);
        SubscriptionSuccessActivity success = follow(subscribe, SubscriptionSuccessActivity.class);
        success.findViewById(R.id.continue_button).performClick();
        idle();
        assertTrue(success.isFinishing());

        Subscription subscription = account().getSubscription();
        assertEquals(Subscription.Status.Subscribed, subscription.getStatus());
        assertEquals(SubscriptionPlan.PlanType.Annual, subscription.getPlan().getPlanType());
        // The annual subscription must expire within one day of 365 days from now.
        assertTrue(Math.abs(subscription.getExpirationDate().getMillis() - new DateTime().plusDays(365).getMillis())
                < Duration.ofDays(1).toMillis());
        // The status cached in AuthManager is updated as well as the server's record.
        assertEquals(Subscription.Status.Subscribed, AuthManager.getInstance().getSubscriptionStatus());

        // The same menu now opens the Time Bank screen directly instead of the lock dialog.
        menu.findViewById(R.id.time_bank).performClick();
        idle();
        assertEquals(TimeBankUsageActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedEnrolmentAndStoreErrorsShowTheirMessages() throws Exception {
        signUpWithChild();
        // The store sells an SKU the server has no plan for: the server refuses to enrol it.
        useStore(new PayingStore("com.example.unknown", BillingClient.BillingResponse.OK));
        // Opened directly rather than through a lock, since only the purchase outcome matters
        // here.
        SubscribeActivity subscribe = open(SubscribeActivity.class, SubscribeActivity.getActivityIntent(
                RuntimeEnvironment.getApplication()));
        subscribe.findViewById(R.id.monthly_plan).performClick();
        // The refusal comes back from the server after the purchase, so the test polls for the
        // dialog instead of idling once.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        // A refused enrolment shows the app's own error message, while a failing store flow below
        // shows the store error message.
        assertEquals(subscribe.getString(R.string.subscription_pelranor_error_message), shadowOf(refused).getMessage().toString());
        assertEquals(Subscription.Status.TrialEnded, account().getSubscriptionStatus());
        assertFalse(AuthManager.getInstance().canAccessSubscriptionFeatures());

        // The store fails the purchase flow itself (BillingResponse.ERROR is 6).
        useStore(new PayingStore(null, 6));
        // The refusal dialog is closed before the second attempt.
        refused.dismiss();
        subscribe.findViewById(R.id.annual_plan).performClick();
        idle();
        // A non-OK purchase response with a null list shows the store error message and starts no
        // screen.
        assertEquals(subscribe.getString(R.string.subscription_google_error_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(subscribe).getNextStartedActivity());
    }

    @Test
    public void billingDetailsShowThePlanItsStatusAndExpiry() throws Exception {
        signUpWithChild();
        AccountSettingsActivity settings = open(AccountSettingsActivity.class,
                AccountSettingsActivity.getActivityIntent(RuntimeEnvironment.getApplication()));
        // Settings load the account asynchronously; empty plan text means the load has not
        // finished.
        waitFor(() -> text(settings, R.id.plan_type_value).length() > 0);
        assertEquals(settings.getString(R.string.free_usage_only), text(settings, R.id.plan_type_value));
        // An unpaid account shows free usage only, with the billing details button gone.
        assertEquals(View.GONE, settings.findViewById(R.id.billing_details_button).getVisibility());

        useStore(new PayingStore(null, BillingClient.BillingResponse.OK));
        SubscribeActivity subscribe = open(SubscribeActivity.class, SubscribeActivity.getActivityIntent(
                RuntimeEnvironment.getApplication()));
        subscribe.findViewById(R.id.monthly_plan).performClick();
        waitFor(subscribe::isFinishing);

        AccountSettingsActivity paid = open(AccountSettingsActivity.class,
                AccountSettingsActivity.getActivityIntent(RuntimeEnvironment.getApplication()));
        // The billing details button becomes visible only once a paid subscription has loaded.
        waitFor(() -> paid.findViewById(R.id.billing_details_button).getVisibility() == View.VISIBLE);
        assertEquals(paid.getString(R.string.premium_monthly), text(paid, R.id.plan_type_value));
        assertEquals("$4.99", text(paid, R.id.plan_price_value));
        assertEquals(paid.getString(R.string.next_payment), text(paid, R.id.plan_expiration_text));
        // The expiry shown is the server's expiration date in the Joda pattern M/d/YY, month and
        // day without leading zeros.
        assertEquals(account().getSubscription().getExpirationDate().toString("M/d/YY"), text(paid, R.id.plan_expiration_value));
        paid.findViewById(R.id.billing_details_button).performClick();
        idle();
        BillingDetailsActivity details = follow(paid, BillingDetailsActivity.class);
        assertEquals(details.getString(R.string.billing_details), text(details, R.id.header_title));
    }
}
