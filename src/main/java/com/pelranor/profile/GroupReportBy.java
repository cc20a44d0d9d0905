/*
 * Grouping period for activity reports, mapped by Gson to the same names as the constants.
 */
package com.pelranor.profile;

import com.google.gson.annotations.SerializedName;

public enum GroupReportBy {
    @SerializedName("Day") Day,
    @SerializedName("Week") Week,
    @SerializedName("Month") Month
}
