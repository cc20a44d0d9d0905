package com.pelranor.image;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An image sent as base64 data; the server answers with the URL it serves it at.
 */
public class Image {
    public enum Format {
        @SerializedName("JPEG")
        JPEG
    }

    @Expose
    @SerializedName("Format")
    private Format format;
    @Expose
    @SerializedName("Data")
    private String data;
    @Expose
    @SerializedName("PublicUrl")
    private String publicUrl;

    public Image(Format format, String base64Data) {
        this.format = format;
        this.data = base64Data;
    }

    public String getPublicUrl() {
        return publicUrl;
    }
}
