// Stand-in for Google Play Billing Library 1.x (com.android.billingclient.api.SkuDetails): the store's
// JSON description of one SKU, as the library parses it ("productId", "type").
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SkuDetails {
    private final String originalJson;
    private final JSONObject parsedJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this(jsonSkuDetails, new JSONObject(jsonSkuDetails));
    }

    private SkuDetails(String originalJson, JSONObject parsedJson) {
        this.originalJson = originalJson;
        this.parsedJson = parsedJson;
    }

    /**
     * The details the built-in store gives for an SKU it is asked about: the SKU and its type.
     */
    static SkuDetails of(String sku, String type) {
        Map<String, String> fields = new HashMap<>();
        fields.put("productId", sku);
        fields.put("type", type);
        JSONObject json = new JSONObject(fields);
        return new SkuDetails(json.toString(), json);
    }

    public String getSku() {
        return parsedJson.optString("productId");
    }

    @Override
    public String toString() {
        return "SkuDetails: " + originalJson;
    }
}
