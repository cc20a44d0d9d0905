/*
 * Request body carrying a profile id and the adult-content blocking flag, which Gson writes as Id
 * and BlockAdultContent.
 */
package com.pelranor.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileAdultContentRequestBody {
    @Expose
    @SerializedName("Id")
    private long id;
    @Expose
    @SerializedName("BlockAdultContent")
    private boolean shouldBlockAdultContent;

    public ProfileAdultContentRequestBody(long profileId, boolean shouldBlockAdultContent) {
        this.id = profileId;
        this.shouldBlockAdultContent = shouldBlockAdultContent;
    }
}
