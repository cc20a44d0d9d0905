/*
 * Wraps one Image as the Default entry of a JSON image set, for Gson to send or read back.
 */
package com.pelranor.image;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImageCollection {
    @Expose
    @SerializedName("Default")
    private Image defaultImage;

    public ImageCollection(Image defaultImage) {
        this.defaultImage = defaultImage;
    }

    public Image getDefault() {
        return defaultImage;
    }
}
