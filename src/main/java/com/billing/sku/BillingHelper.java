/*
 * Wraps the Play in-app billing service, API version 3 and product type inapp, behind callback
 * listeners. startSetup must come first: it binds the service and stores it in service, which
 * every later call checks, reporting code 3 while it is null. Inventory queries and consumption
 * call the service on the caller's thread and post their results to the main looper. A purchase
 * keeps its listener in purchaseListener until the activity hands its result to
 * handleActivityResult; dispose unbinds and drops this shared state.
 */
package com.billing.sku;

import java.util.ArrayList;

import org.json.JSONException;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

/**
 * Talks to the Google Play billing service (API version 3, in-app products): setup, the inventory
 * query, the purchase flow and consumption, each reported to its listener with a BillingResult.
 * Only what the service reports as bought is ever reported as a purchase. No signature is
 * checked: the app's key is empty.
 */
public class BillingHelper {
	public interface OnSetupFinishedListener {
		void onSetupFinished(BillingResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(BillingResult result, Inventory inventory);
	}

	public interface OnPurchaseFinishedListener {
		void onPurchaseFinished(BillingResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(BillingResult result);
	}

	static final String TAG = "BillingHelper";
	/**
	 * Tags the buy intent's result; handleActivityResult ignores any other request code, so an
	 * activity can pass all its results through it.
	 */
	static final int PURCHASE_REQUEST = 10001;

	final Context context;
	/**
	 * Tied to the main looper, so inventory and consume listeners run on the main thread whichever
	 * thread made the call.
	 */
	final Handler mainHandler = new Handler(Looper.getMainLooper());
	boolean debugLogging;
	/**
	 * Null until the connection reports in, and again after disconnect or dispose; each method
	 * that talks to the service checks it first.
	 */
	IInAppBillingService service;
	ServiceConnection connection;
	OnPurchaseFinishedListener purchaseListener;

	public BillingHelper(Context context, String base64PublicKey) {
		this.context = context.getApplicationContext();
	}

	public void enableDebugLogging() {
		debugLogging = true;
	}

	/** Nothing to prepare beyond the constructor; Store calls it before startSetup. */
	public void initialize() {
	}

	void log(String message) {
		if (debugLogging)
			Log.d(TAG, message);
	}

	/** Binds the billing service and reports whether it supports in-app billing. */
	public void startSetup(final OnSetupFinishedListener listener) {
		// Setup finishes asynchronously: startSetup returns after bindService, and the listener is
		// called later from onServiceConnected.
		connection = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder binder) {
				service = IInAppBillingService.Stub.asInterface(binder);
				if (service == null) {
					// Code 3 is Billing unavailable in BillingResult's table; 6, used below for a
					// remote failure, is Error.
					listener.onSetupFinished(new BillingResult(3, "No billing service"));
					return;
				}
				try {
					// Asks whether API version 3 supports inapp products for this package; 0 means
					// success, and any other code reaches the listener unchanged.
					int response = service.isBillingSupported(3, context.getPackageName(), "inapp");
					log("Setup: billing supported response " + response);
					listener.onSetupFinished(new BillingResult(response,
							response == 0 ? "Setup successful" : "In-app billing not supported"));
				} catch (RemoteException e) {
					listener.onSetupFinished(new BillingResult(6, "Remote exception during setup"));
				}
			}

			public void onServiceDisconnected(ComponentName name) {
				service = null;
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// When the bind is refused the listener is called here instead, and connection is nulled
		// so dispose does not unbind it.
		if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			connection = null;
			listener.onSetupFinished(new BillingResult(3, "Billing service could not be bound"));
		}
	}

	/** Queries the owned products; the result is reported on the main thread. */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		// The query itself runs on the calling thread; only the report is posted. On failure the
		// listener still gets this inventory, empty or holding the entries read before a bad one.
		final Inventory inventory = new Inventory();
		BillingResult result;
		try {
			result = queryInventory(inventory);
		} catch (RemoteException e) {
			result = new BillingResult(6, "Remote exception while querying inventory");
		} catch (JSONException e) {
			result = new BillingResult(6, "Bad purchase data from the billing service");
		}
		final BillingResult done = result;
		mainHandler.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(done, inventory);
			}
		});
	}

	BillingResult queryInventory(Inventory inventory) throws RemoteException, JSONException {
		if (service == null)
			return new BillingResult(3, "Billing service not connected");
		Bundle owned = service.getPurchases(3, context.getPackageName(), "inapp", null);
		// A bundle with no RESPONSE_CODE counts as 6, Error, never as success; the buy intent
		// bundle below is read the same way.
		int response = owned.getInt("RESPONSE_CODE", 6);
		if (response != 0)
			return new BillingResult(response, "Error querying owned items");
		ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		// The map is keyed by SKU, so a second entry for one SKU replaces the first; a
		// JSONException from any entry ends the loop and reaches queryInventoryAsync.
		for (int i = 0; i < data.size(); i++) {
			Purchase purchase = new Purchase(data.get(i));
			inventory.purchases.put(purchase.getSku(), purchase);
		}
		log("Inventory: " + inventory.purchases.keySet());
		return new BillingResult(0, "Inventory refresh successful");
	}

	/**
	 * Gets the buy intent for sku and starts it for a result; the result reaches
	 * handleActivityResult through the activity's onActivityResult.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, OnPurchaseFinishedListener listener) {
		if (service == null) {
			listener.onPurchaseFinished(new BillingResult(3, "Billing service not connected"), null);
			return;
		}
		try {
			Bundle buy = service.getBuyIntent(3, context.getPackageName(), sku, "inapp", "");
			int response = buy.getInt("RESPONSE_CODE", 6);
			if (response != 0) {
				listener.onPurchaseFinished(new BillingResult(response, "Unable to buy " + sku), null);
				return;
			}
			PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
			// Stored only once the buy intent is in hand, so an earlier failure never leaves this
			// listener waiting for an activity result.
			purchaseListener = listener;
			activity.startIntentSenderForResult(buyIntent.getIntentSender(), PURCHASE_REQUEST,
					new Intent(), 0, 0, 0);
		} catch (RemoteException e) {
			// Both failure paths clear purchaseListener, so a later result for PURCHASE_REQUEST
			// makes handleActivityResult return false instead of reporting again to a listener
			// already told of the failure.
			purchaseListener = null;
			listener.onPurchaseFinished(new BillingResult(6, "Remote exception while starting purchase"), null);
		} catch (IntentSender.SendIntentException e) {
			purchaseListener = null;
			listener.onPurchaseFinished(new BillingResult(6, "Could not start the purchase"), null);
		}
	}

	/**
	 * Turns the purchase activity's result into a Purchase or a failure for the purchase listener.
	 * Returns false for a result of another request.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != PURCHASE_REQUEST || purchaseListener == null)
			return false;
		OnPurchaseFinishedListener listener = purchaseListener;
		// Cleared before the listener runs, so each flow is reported once and a new purchase
		// started from inside the listener keeps its own listener.
		purchaseListener = null;
		if (data == null) {
			listener.onPurchaseFinished(new BillingResult(6, "No data in the purchase result"), null);
			return true;
		}
		int response = data.getIntExtra("RESPONSE_CODE", 6);
		String json = data.getStringExtra("INAPP_PURCHASE_DATA");
		if (resultCode == Activity.RESULT_OK && response == 0 && json != null) {
			try {
				Purchase purchase = new Purchase(json);
				log("Purchase finished: " + purchase.getSku());
				listener.onPurchaseFinished(new BillingResult(0, "Purchase successful"), purchase);
			} catch (JSONException e) {
				listener.onPurchaseFinished(new BillingResult(6, "Bad purchase data"), null);
			}
		} else if (resultCode == Activity.RESULT_OK) {
			listener.onPurchaseFinished(new BillingResult(response == 0 ? 6 : response,
					"Purchase failed"), null);
		} else {
			// Any other result code is a cancel: code 0 becomes 1, User canceled, while a nonzero
			// code such as 7 is passed on as it is.
			listener.onPurchaseFinished(new BillingResult(response == 0 ? 1 : response,
					"Purchase canceled"), null);
		}
		return true;
	}

	/** Consumes an owned purchase; the result is reported on the main thread. */
	public void consumeAsync(Purchase purchase, final OnConsumeFinishedListener listener) {
		int response = 3;
		if (service != null) {
			try {
				response = service.consumePurchase(3, context.getPackageName(), purchase.token);
			} catch (RemoteException e) {
				response = 6;
			}
		}
		final BillingResult result = new BillingResult(response, response == 0
				? "Consumed " + purchase.getSku() : "Error consuming " + purchase.getSku());
		mainHandler.post(new Runnable() {
			public void run() {
				listener.onConsumeFinished(result);
			}
		});
	}

	/** Unbinds the billing service. */
	public void dispose() {
		// unbindService runs only when bindService accepted the connection. Clearing service then
		// makes later calls report code 3, and clearing purchaseListener makes
		// handleActivityResult return false for a late result.
		if (connection != null)
			context.unbindService(connection);
		connection = null;
		service = null;
		purchaseListener = null;
	}
}
