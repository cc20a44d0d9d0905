/*
 * Ledger entry origin, which Gson reads and writes as "Kid" or "Parent".
 */
package com.pelranor.profile;

import com.google.gson.annotations.SerializedName;

public enum LedgerSource {
    @SerializedName("Kid") Kid,
    @SerializedName("Parent") Parent
}
