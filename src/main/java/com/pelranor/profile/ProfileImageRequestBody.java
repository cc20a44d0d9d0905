/*
 * Payload that sets a profile's picture, sending the id and a one-image collection built from a
 * format and base64 data.
 */
package com.pelranor.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelranor.image.Image;
import com.pelranor.image.ImageCollection;

public class ProfileImageRequestBody {
    @SerializedName("Id")
    @Expose
    private long id;

    @SerializedName("Image")
    @Expose
    private ImageCollection image;

    public ProfileImageRequestBody(long id, Image.Format format, String base64Data) {
        this.id = id;
        // The data string is passed on unchanged, so it must already be base64 encoded.
        this.image = new ImageCollection(new Image(format, base64Data));
    }
}
