/*
 * Request body for creating a short link: the caller supplies the target URL, expiry and code
 * length.
 */
package com.pelranor.extensions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public class ShortLinkRequestBody {
    @Expose
    @SerializedName("TargetUrl")
    private String targetUrl;

    @Expose
    @SerializedName("Length")
    private int length;

    @Expose
    @SerializedName("CharacterSet")
    private String characterSet;

    @Expose
    @SerializedName("Expires")
    private DateTime expires;

    public ShortLinkRequestBody(String targetUrl, DateTime expires, int length) {
        this.targetUrl = targetUrl;
        this.length = length;
        // Every request sends this same fixed character set; the constructor offers no way to
        // change it.
        this.characterSet = "ABCDEFGHKMNPRSTVWXYZ";
        this.expires = expires;
    }
}
