/*
 * Request body that grants extra minutes. One TimeSlice built from the given minutes is set as
 * both the entertainment and the network-access adjustment.
 */
package com.pelranor.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelranor.date.TimeSlice;

import java.util.ArrayList;
import java.util.List;

public class ProfileAddTimeRequestBody {
    @Expose
    @SerializedName("Adjustment")
    private ProfileAdjustment adjustment;

    public ProfileAddTimeRequestBody(int minutes) {
        List<TimeSlice> slices = new ArrayList<>();
        // The same list instance is passed to both setters, which keep the reference, so the two
        // periods share it.
        slices.add(new TimeSlice(0, 0, minutes));

        adjustment = new ProfileAdjustment();
        adjustment.setEntertainmentPeriod(slices);
        adjustment.setNetworkAccessPeriod(slices);
    }
}
