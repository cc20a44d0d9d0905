/*
 * Holds the ShortUrl field returned by the short link create call.
 */
package com.pelranor.extensions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShortLink {
    @Expose
    @SerializedName("ShortUrl")
    private String shortUrl;

    public String getShortUrl() {
        return shortUrl;
    }
}
