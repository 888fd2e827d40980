/*
 * Reads the SKU and purchase token from the billing service's purchase JSON; consumeAsync sends
 * the token back.
 */
package com.billing.sku;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it, read from its purchase JSON.
 */
public class Purchase {
	final String sku;
	final String token;

	/** Throws JSONException when the text is not a JSON object. */
	public Purchase(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		// A missing productId or purchaseToken does not throw; optString gives its default.
		sku = o.optString("productId");
		token = o.optString("purchaseToken");
	}

	public String getSku() {
		return sku;
	}
}
