/*
 * Payload for the kids app setup opt-out, wrapping the flag in a property bag sent under the
 * PropertyBag key.
 */
package com.pelranor.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileKidsAppSetupRequestBody {
    @SerializedName("PropertyBag")
    @Expose
    private ProfileKidsAppSetupPropertyBag propertyBag;

    public ProfileKidsAppSetupRequestBody(final boolean didOptOutKidsAppSetup) {
        this.propertyBag = new ProfileKidsAppSetupPropertyBag(didOptOutKidsAppSetup);
    }
}
