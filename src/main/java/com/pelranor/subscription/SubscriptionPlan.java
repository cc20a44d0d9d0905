/*
 * Describes a purchasable plan, read from JSON or built locally from price, duration and product
 * id, and derives prices from it. getPlanType classifies the duration, and getPricePerMonth and
 * getDiscountedFromPerMonth branch on that class. The two discount methods work back to a
 * pre-discount price rounded to whole units and ending in .99.
 */
package com.pelranor.subscription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class SubscriptionPlan {
    @Expose
    @SerializedName("Id")
    private long id;

    @Expose
    @SerializedName("Recurrable")
    private boolean isRecurring;

    @Expose
    @SerializedName("GroupId")
    private int groupId;

    @Expose
    @SerializedName("ProductId")
    private String productId;

    @Expose
    @SerializedName("Provider")
    private Provider provider;

    @Expose
    @SerializedName("Price")
    private BigDecimal price;

    @Expose
    @SerializedName("Duration")
    private int duration;

    /**
     * Not read from JSON; getPlanType derives it from duration.
     */
    public enum PlanType {
        NotSet,
        Monthly,
        Annual,
        Lifetime
    }

    public enum Provider {
        @SerializedName("NotSet")
        NotSet,

        @SerializedName("Apple")
        Apple,

        @SerializedName("StackCommerce")
        StackCommerce,

        @SerializedName("Google")
        Google
    }

    public SubscriptionPlan() {

    }

    /**
     * Leaves id, provider, groupId and isRecurring at their defaults.
     */
    public SubscriptionPlan(BigDecimal price, int duration, String productId) {
        this.price = price;
        this.duration = duration;
        this.productId = productId;
    }

    public long getId() {
        return id;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Only exact values match: 30 gives Monthly, 365 Annual, 0 Lifetime, and anything else, such
     * as 90, gives NotSet.
     */
    public PlanType getPlanType() {
        if (duration == 30) {
            return PlanType.Monthly;
        } else if (duration == 365) {
            return PlanType.Annual;
        } else if (duration == 0) {
            return PlanType.Lifetime;
        } else {
            return PlanType.NotSet;
        }
    }

    public boolean isRecurring() {
        return isRecurring;
    }

    public int getGroupId() {
        return groupId;
    }

    public Provider getProvider() {
        return provider;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * Annual prices are divided by 12 to two places, rounding half up, so 59.99 becomes 5.00;
     * Lifetime and NotSet plans return 0.
     */
    public BigDecimal getPricePerMonth() {
        BigDecimal price;

        switch (getPlanType()) {
            case Monthly:
                price = getPrice();

                break;

            case Annual:
                BigDecimal months = new BigDecimal("12");
                price = getPrice().divide(months, 2, BigDecimal.ROUND_HALF_UP);

                break;

            default:
                price = new BigDecimal("0");

                break;
        }

        return price;
    }

    /**
     * Inflates the price to what it would be before discountPercent off, rounds to a whole number
     * and takes off 0.01. At 20%, 7.99 times 1.25 is 9.9875, which rounds to 10 and gives 9.99.
     */
    public BigDecimal getDiscountedFrom(int discountPercent) {
        BigDecimal discountedPrice = getPrice();

        // The quotient is a double cut to seven significant digits by DECIMAL32, so 33% gives
        // 1.492537. discountPercent must stay below 100; at 100 the double is infinite and the
        // BigDecimal constructor throws.
        BigDecimal multiplier = new BigDecimal(100.0 / (100 - discountPercent), MathContext.DECIMAL32);
        BigDecimal offset = new BigDecimal("0.01");

        return discountedPrice.multiply(multiplier).setScale(0, RoundingMode.HALF_UP).subtract(offset);
    }

    /**
     * Same as getDiscountedFrom, but starts from the monthly price. Annual 59.99 becomes 5.00, and
     * at 50% that gives 10.00, then 10, then 9.99. Lifetime and NotSet give -0.01.
     */
    public BigDecimal getDiscountedFromPerMonth(int discountPercent) {
        // The switch repeats the rules of getPricePerMonth inline rather than calling it, so the
        // two must be changed together.
        BigDecimal discountedPrice;

        switch (getPlanType()) {
            case Monthly:
                discountedPrice = getPrice();

                break;

            case Annual:
                BigDecimal months = new BigDecimal("12");
                discountedPrice = getPrice().divide(months, 2, BigDecimal.ROUND_HALF_UP);

                break;

            default:
                discountedPrice = new BigDecimal("0");

                break;
        }

        BigDecimal multiplier = new BigDecimal(100.0 / (100 - discountPercent), MathContext.DECIMAL32);
        BigDecimal offset = new BigDecimal("0.01");

        return discountedPrice.multiply(multiplier).setScale(0, RoundingMode.HALF_UP).subtract(offset);
    }
}
