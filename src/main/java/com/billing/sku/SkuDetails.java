/*
 * Parses one product's JSON listing into string fields and keeps the raw text for toString.
 */
package com.billing.sku;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an in-app product's listing details.
 */
public final class SkuDetails {
    String sku;
    String json;
    String productId;
    String type;
    String price;
    String title;
    String description;

    /**
     * Malformed JSON throws JSONException from the JSONObject constructor, while a missing key
     * gives an empty string through optString rather than null.
     */
    public SkuDetails(String sku, String jsonSkuDetails) throws JSONException {
        this.sku = sku;
        this.json = jsonSkuDetails;
        JSONObject o = new JSONObject(json);
        productId = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
    }
    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
