/*
 * Builds the JSON body for a withdrawal from the Entertainment account; the constructor sets the
 * only two values that vary.
 */
package com.pelranor.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimeBankDebitRequestBody {
    @Expose
    @SerializedName("Action")
    private String action = "withdraw";

    @Expose
    @SerializedName("Amount")
    private int amount;

    @Expose
    @SerializedName("AccountType")
    private String accountType = "Entertainment";

    @Expose
    @SerializedName("Source")
    private String source;

    public TimeBankDebitRequestBody(int amount, LedgerSource source) {
        // Stored negated, so passing 15 sends -15.
        this.amount = -amount;
        // Any source other than Parent, null included, becomes kid-modify.
        this.source = source == LedgerSource.Parent ? "parent-modify" : "kid-modify";
    }
}
