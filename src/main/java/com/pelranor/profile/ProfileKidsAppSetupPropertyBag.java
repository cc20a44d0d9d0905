/*
 * Inner object recording whether the kids app setup was opted out, serialized as
 * DidOptOutKidsAppSetup.
 */
package com.pelranor.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileKidsAppSetupPropertyBag {
    @SerializedName("DidOptOutKidsAppSetup")
    @Expose
    private boolean didOptOutKidsAppSetup;

    public ProfileKidsAppSetupPropertyBag(final boolean didOptOutKidsAppSetup) {
        this.didOptOutKidsAppSetup = didOptOutKidsAppSetup;
    }
}
