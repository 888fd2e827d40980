/*
 * Stand-in for the Google Play Store's in-app billing service (not Google's code), for tests and
 * the README start command, which register it as the service that the bind intent
 * "com.android.vending.billing.InAppBillingService.BIND" (package com.android.vending) reaches,
 * e.g. under Robolectric:
 *   shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, service);
 *
 * It knows only the products it is given (addProduct: id, price, title) and answers unpaid:
 * nothing is owned and no purchase goes through. Only a test's own call markBought(sku) makes
 * a product bought: it is then owned (getPurchases) until it is consumed (consumePurchase).
 *
 * getBuyIntent answers with a PendingIntent for the store's purchase activity. The purchase's
 * result comes back through the app activity's onActivityResult, and the test (standing for the
 * store activity) delivers it: the request code the activity used, resultCode(sku) and
 * resultData(sku). A bought product gives RESULT_OK with RESPONSE_CODE 0, INAPP_PURCHASE_DATA
 * (JSON: productId, purchaseState 0, purchaseToken) and INAPP_DATA_SIGNATURE (empty: no key
 * signs here); any other gives RESULT_CANCELED with RESPONSE_CODE 1 (user cancelled).
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class StandInBillingService extends IInAppBillingService.Stub {
	final Context context;
	final Map<String, String[]> products = new HashMap<String, String[]>();
	final Set<String> bought = new HashSet<String>();

	public StandInBillingService(Context context) {
		this.context = context;
	}

	public void addProduct(String sku, String price, String title) {
		products.put(sku, new String[] { price, title });
	}

	/** A test's call: the product is paid for, so it is owned and its purchase goes through. */
	public void markBought(String sku) {
		bought.add(sku);
	}

	public int resultCode(String sku) {
		return bought.contains(sku) ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
	}

	public Intent resultData(String sku) {
		Intent data = new Intent();
		if (bought.contains(sku)) {
			data.putExtra("RESPONSE_CODE", 0);
			data.putExtra("INAPP_PURCHASE_DATA", purchaseJson(sku));
			data.putExtra("INAPP_DATA_SIGNATURE", "");
		} else {
			data.putExtra("RESPONSE_CODE", 1);
		}
		return data;
	}

	String purchaseJson(String sku) {
		Map<String, Object> o = new HashMap<String, Object>();
		o.put("productId", sku);
		o.put("purchaseState", 0);
		o.put("purchaseToken", "token." + sku);
		return new JSONObject(o).toString();
	}

	public int isBillingSupported(int apiVersion, String packageName, String type) {
		// apiVersion and packageName are ignored here, as in every method of this stub.
		return "inapp".equals(type) ? 0 : 3;
	}

	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			String[] p = products.get(sku);
			if (p == null)
				continue;
			// Details carry only productId, type, price and title; the Play service's also include
			// description and price_amount_micros.
			Map<String, Object> o = new HashMap<String, Object>();
			o.put("productId", sku);
			o.put("type", "inapp");
			o.put("price", p[0]);
			o.put("title", p[1]);
			details.add(new JSONObject(o).toString());
		}
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", 0);
		b.putStringArrayList("DETAILS_LIST", details);
		return b;
	}

	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) {
		Bundle b = new Bundle();
		if (!products.containsKey(sku)) {
			b.putInt("RESPONSE_CODE", 4);
			return b;
		}
		Intent buy = new Intent("com.android.vending.billing.PURCHASE");
		buy.setPackage("com.android.vending");
		buy.putExtra("sku", sku);
		b.putInt("RESPONSE_CODE", 0);
		b.putParcelable("BUY_INTENT",
				PendingIntent.getActivity(context, 0, buy, PendingIntent.FLAG_IMMUTABLE));
		return b;
	}

	public Bundle getPurchases(int apiVersion, String packageName, String type,
			String continuationToken) {
		ArrayList<String> items = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		// type and continuationToken are ignored. Every bought product comes back in one page with
		// no INAPP_CONTINUATION_TOKEN, and each signature is empty rather than signed by Google
		// Play.
		for (String sku : bought) {
			items.add(sku);
			data.add(purchaseJson(sku));
			signatures.add("");
		}
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", 0);
		b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
		b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return b;
	}

	/** Consuming a bought product ends its ownership; anything else is not owned (8). */
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		for (String sku : bought) {
			if (("token." + sku).equals(purchaseToken)) {
				bought.remove(sku);
				return 0;
			}
		}
		return 8;
	}
}
