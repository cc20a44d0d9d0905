/*
 * Presents the premium subscription offer and runs the purchase from it. onCreate fills in the
 * discount text, the subscriber-dependent titles and the formatted monthly and annual prices from
 * StoreManager, and a tap on a plan starts a purchase. Purchase outcomes arrive as MessageEvents
 * over EventBus, which is registered only between onStart and onStop. A success opens
 * SubscriptionSuccessActivity and finishes this screen; a cancel or error restores the plan
 * buttons and shows a dialog. The isPurchasing flag links the two halves, blocking another
 * purchase until a cancel or error event clears it.
 */
package com.pelranor.parents.subscription;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelranor.api.AuthManager;
import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorActivity;
import com.pelranor.parents.utils.MessageEvent;
import com.pelranor.subscription.SubscriptionPlan;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import timber.log.Timber;

public class SubscribeActivity extends PelraNorActivity {
    @BindView(R.id.header_title) TextView headerTitle;

    @BindView(R.id.title_text) TextView title;
    @BindView(R.id.discount) TextView discount;

    @BindView(R.id.monthly_circle) ImageView monthlyCircle;
    @BindView(R.id.monthly_progress) ProgressBar monthlyProgress;
    @BindView(R.id.monthly_price) TextView monthlyPrice;
    @BindView(R.id.monthly_original_price) TextView monthlyOriginalPrice;

    @BindView(R.id.annual_circle) ImageView annualCircle;
    @BindView(R.id.annual_progress) ProgressBar annualProgress;
    @BindView(R.id.annual_price) TextView annualPrice;
    @BindView(R.id.annual_monthly_price) TextView annualMonthlyPrice;
    @BindView(R.id.annual_original_price) TextView annualOriginalPrice;
    @BindView(R.id.annual_savings) TextView annualSavings;

    @BindView(R.id.entertain_feature_description) TextView entertainFeatureDescription;
    @BindView(R.id.internet_feature_description) TextView internetFeatureDescription;

    /**
     * Both plans are read from StoreManager in onCreate and handed back unchanged to purchase(),
     * so the plan bought is the one whose prices were shown.
     */
    private SubscriptionPlanSku monthlyPlan;
    private SubscriptionPlanSku annualPlan;
    /**
     * Set when a plan is tapped and cleared only by a cancel or error event; success leaves it set
     * because the activity finishes.
     */
    private boolean isPurchasing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
        ButterKnife.bind(this);
        setScreenName("Subscribe");

        headerTitle.setText(R.string.pelranor_premium);

        // The template's {discount_percent} placeholder is replaced with the store's whole-number
        // percent, the same value later used for the struck-through prices.
        String discountText = getString(R.string.subscribe_discount);
        discountText = discountText.replace("{discount_percent}", Integer.toString(
                StoreManager.getInstance().getDiscountPercent()));
        discount.setText(discountText);

        // Subscribers get the keep title and the plain feature texts; everyone else gets the
        // unlock title and the _restored texts.
        boolean isSubscriber = AuthManager.getInstance().canAccessSubscriptionFeatures();
        title.setText(isSubscriber ? R.string.subscribe_title_keep : R.string.subscribe_title_unlock);

        entertainFeatureDescription.setText(isSubscriber ?
                R.string.subscribe_entertain_desc : R.string.subscribe_entertain_desc_restored);
        internetFeatureDescription.setText(isSubscriber ?
                R.string.subscribe_schedule_desc : R.string.subscribe_schedule_desc_restored);

        // Both plans must be available here, since their SubscriptionPlan values are read
        // immediately to render prices.
        this.monthlyPlan = StoreManager.getInstance().getMonthlyPlan();
        this.annualPlan = StoreManager.getInstance().getAnnualPlan();
        displayPrices(monthlyPlan.getPlan(), annualPlan.getPlan(),
                StoreManager.getInstance().getDiscountPercent());
    }

    @Override
    public void onStart() {
        super.onStart();
        Timber.d("onStart");
        // Paired with the unregister in onStop, so purchase events posted while the activity is
        // stopped do not reach this instance.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Timber.d("onStop");
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode lets the handlers touch views and show dialogs directly. Names not listed
     * are ignored, and the two error kinds share one handler, differing only in the message shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getName().equals("PURCHASE_CANCELED")) {
            purchaseCanceled();
        } else if (event.getName().equals("PURCHASE_SUCCESS")) {
            purchaseSuccess();
        } else if (event.getName().equals("PURCHASE_ERROR_GOOGLE")) {
            purchaseError(event, R.string.subscription_google_error_message);
        } else if (event.getName().equals("PURCHASE_ERROR_PELRANOR")) {
            purchaseError(event, R.string.subscription_pelranor_error_message);
        }
    }

    @OnClick(R.id.annual_plan)
    void annualPlanPressed() {
        // Ignores taps while a purchase is in flight; the binding's debouncing only stops
        // near-simultaneous taps, while this flag covers the whole purchase.
        if (isPurchasing) {
            return;
        }

        isPurchasing = true;
        logEvent("Clicked Annual Plan");
        // Swaps the plan's circle for a spinner; purchaseCanceled and purchaseError swap both
        // plans back.
        annualCircle.setVisibility(View.INVISIBLE);
        annualProgress.setVisibility(View.VISIBLE);

        StoreManager.getInstance().purchase(this, annualPlan);
    }

    @OnClick(R.id.monthly_plan)
    void monthlyPlanPressed() {
        // Shares the flag with the annual plan, so a purchase of either plan blocks taps on both.
        if (isPurchasing) {
            return;
        }

        isPurchasing = true;
        logEvent("Clicked Monthly Plan");
        monthlyCircle.setVisibility(View.INVISIBLE);
        monthlyProgress.setVisibility(View.VISIBLE);

        StoreManager.getInstance().purchase(this, monthlyPlan);
    }

    @OnClick(R.id.privacy_button)
    void privacyPolicyPressed() {
        Uri uri = Uri.parse(getString(R.string.privacy_policy_url));
        Intent viewWebsiteIntent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(viewWebsiteIntent);
    }

    @OnClick(R.id.terms_button)
    void termsOfServicePressed() {
        Uri uri = Uri.parse(getString(R.string.terms_of_service_url));
        Intent viewWebsiteIntent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(viewWebsiteIntent);
    }

    private void purchaseSuccess() {
        logEvent("Purchase Success");
        // Finishing removes the offer from the back stack, so leaving the success screen does not
        // return here.
        startActivity(SubscriptionSuccessActivity.getActivityIntent(this));
        finish();
    }

    private void purchaseCanceled() {
        // Both plans are reset, not just the one tapped, because the event does not say which plan
        // was being bought.
        isPurchasing = false;
        annualProgress.setVisibility(View.INVISIBLE);
        monthlyProgress.setVisibility(View.INVISIBLE);
        annualCircle.setVisibility(View.VISIBLE);
        monthlyCircle.setVisibility(View.VISIBLE);
        // JSONObject.put declares JSONException; a logging failure is only recorded, so the dialog
        // still shows.
        try {
            JSONObject properties = new JSONObject();
            properties.put("Purchase Fail Reason", "User Cancelled");
            logEvent("Purchase Failure", properties);
        } catch (Exception e) {
            Timber.e(e);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
                .setTitle(R.string.purchase_cancel_title)
                .setMessage(R.string.questions_contact_support)
                .setNeutralButton(R.string.ok, (dialog, which) ->  {});
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void purchaseError(MessageEvent event, int messageId) {
        isPurchasing = false;
        annualProgress.setVisibility(View.INVISIBLE);
        monthlyProgress.setVisibility(View.INVISIBLE);
        annualCircle.setVisibility(View.VISIBLE);
        monthlyCircle.setVisibility(View.VISIBLE);
        try {
            JSONObject properties = new JSONObject();
            // The event's value is logged as the response code, unchanged.
            properties.put("Response Code", event.getValue());
            logEvent("Purchase Failure", properties);
        } catch (Exception e) {
            Timber.e(e);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
                .setTitle(R.string.oops)
                .setMessage(messageId)
                .setNeutralButton(R.string.ok, (dialog, which) ->  {});
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void displayPrices(SubscriptionPlan monthlyPlan, SubscriptionPlan annualPlan,
                               int discountPercent) {
        // Prices are formatted as US dollars whatever the device locale, e.g. 4.99 becomes $4.99,
        // and each template's placeholder is replaced with that text.
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        String monthlyPrice = getString(R.string.subscribe_monthly_price);
        monthlyPrice = monthlyPrice.replace("{price}",
                format.format(monthlyPlan.getPricePerMonth().doubleValue()));
        this.monthlyPrice.setText(monthlyPrice);

        String annualPrice = getString(R.string.subscribe_annual_price);
        annualPrice = annualPrice.replace("{price}",
                format.format(annualPlan.getPrice().doubleValue()));
        this.annualPrice.setText(annualPrice);

        String annualMonthlyPrice = getString(R.string.subscribe_price_per_mo);
        annualMonthlyPrice = annualMonthlyPrice.replace("{price_per_month}",
                format.format(annualPlan.getPricePerMonth().doubleValue()));
        this.annualMonthlyPrice.setText(annualMonthlyPrice);

        // Show the pre-discount price per month, struck through.
        this.monthlyOriginalPrice.setText(
                getOriginalPriceText(monthlyPlan, discountPercent));
        this.annualOriginalPrice.setText(
                getOriginalPriceText(annualPlan, discountPercent));

        // Display the % we save by going annual. Round to the nearest multiple of 5.
        String annualSavings = getString(R.string.annual_percent_saved);
        // getAnnualSavings already returns the percent rounded to a multiple of 5.
        int savings = getAnnualSavings(monthlyPlan, annualPlan);
        annualSavings = annualSavings.replace("{percent}", Integer.toString(savings));
        this.annualSavings.setText(annualSavings);
    }

    /**
     * Inserts the formatted per-month amount into the original-price template, then inserts that
     * result into the was template, and strikes through only the inserted part. Its position comes
     * from indexOf on the full string, so the strike covers the first occurrence of that text.
     */
    private SpannableStringBuilder getOriginalPriceText(SubscriptionPlan plan, int discountPercent) {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        BigDecimal discountedPrice = plan.getDiscountedFromPerMonth(discountPercent);
        String originalPrice = getString(R.string.original_price_per_month).replace(
                "{original_price}", format.format(discountedPrice.doubleValue()));
        String originalWasPrice = getString(R.string.was_original_price).replace(
                "{original_price}", originalPrice);
        SpannableStringBuilder builder = new SpannableStringBuilder(originalWasPrice);
        builder.setSpan(new StrikethroughSpan(), originalWasPrice.indexOf(originalPrice),
                originalWasPrice.indexOf(originalPrice) + originalPrice.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private int getAnnualSavings(SubscriptionPlan monthlyPlan, SubscriptionPlan annualPlan) {
        // Compares twelve months of the monthly plan against one annual payment.
        BigDecimal multiplier = new BigDecimal("12");
        // A full year of monthly payments, e.g. 4.99 × 12 = 59.88.
        BigDecimal yearOfMonthlyPayments = monthlyPlan.getPrice().multiply(multiplier);

        BigDecimal hundred = new BigDecimal("100");
        // divide keeps the dividend's scale, so with two-decimal prices the ratio is rounded to
        // hundredths before the multiplication by 100: 59.88 against an annual 39.99 gives 19.89 /
        // 59.88 = 0.332, which rounds to 0.33 and becomes 33. A zero monthly price makes this
        // divide throw ArithmeticException.
        int savingsPercent = yearOfMonthlyPayments.subtract(annualPlan.getPrice())
                .divide(yearOfMonthlyPayments, RoundingMode.HALF_UP)
                .multiply(hundred)
                .intValue();

        // Remainders 0 to 2 round down and 3 to 4 round up, so 33 (remainder 3) becomes 35 while
        // 32 becomes 30.
        int mod = savingsPercent % 5;
        if (mod < 3) {
            // Round down
            return savingsPercent - mod;
        } else {
            // Round up
            return (savingsPercent - mod) + 5;
        }
    }

    /**
     * Builds the intent other screens use to open the offer; it carries no extras.
     */
    public static Intent getActivityIntent(Context context) {
        return new Intent(context, SubscribeActivity.class);
    }
}
