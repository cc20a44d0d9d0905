package com.pelranor.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Envelope of every list reply. Items is null when the JSON omits it.
 */
public class ResponseCollection<T> {
    @Expose
    @SerializedName("Items")
    private List<T> items;

    public List<T> getItems() {
        return items;
    }
}
