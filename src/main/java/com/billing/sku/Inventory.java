/*
 * Owned purchases from one inventory query, keyed by SKU; BillingHelper fills the map directly.
 */
package com.billing.sku;

import java.util.HashMap;
import java.util.Map;

/**
 * What the inventory query found: the owned purchases.
 */
public class Inventory {
	final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}

	public Purchase getPurchase(String sku) {
		// Null when the SKU is not owned.
		return purchases.get(sku);
	}
}
