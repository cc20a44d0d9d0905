/*
 * Response of the time-bank ledger calls, holding the entertainment account parsed from
 * EntertainmentAccount.
 */
package com.pelranor.profile;

import com.google.gson.annotations.SerializedName;

public class TimeBank {

    @SerializedName("EntertainmentAccount")
    private TimeBankAccount entertainmentAccount;

    public TimeBankAccount getEntertainmentAccount() {
        return entertainmentAccount;
    }

}
