/*
 * One time-bank account as the server returns it: its ending balance and the ledger entries behind
 * it. The ledger stays null when the JSON lacks it.
 */
package com.pelranor.profile;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TimeBankAccount {

    @SerializedName("EndingBalance")
    private int endingBalance;

    @SerializedName("Ledger")
    private List<TimeBankActivityInfo> ledger;

    public int getEndingBalance() {
        return endingBalance;
    }

    public List<TimeBankActivityInfo> getLedger() {
        return ledger;
    }

}
