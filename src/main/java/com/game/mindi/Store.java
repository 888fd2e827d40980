/*
 * Shows a store screen of six chip packs and sells them through in-app billing, with every view
 * sized from the screen dimensions held by the shared InterstitialManager instance. onCreate wires
 * the views and starts BillingHelper setup, which then queries the inventory and consumes an owned
 * pack. Separately, it binds the billing service so the fixed price labels can be replaced with
 * prices reported by the store. Tapping a pack records its index and launches the purchase flow,
 * onActivityResult passes the result back to the helper, and the purchase listener shows a dialog
 * whose OK button credits chips through PreferenceManager.
 */
package com.game.mindi;

import ads.InterstitialManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.billing.sku.BillingHelper;
import com.billing.sku.BillingResult;
import com.billing.sku.Inventory;
import com.billing.sku.Purchase;
import com.android.vending.billing.IInAppBillingService;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

import util.PreferenceManager;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class Store extends Activity implements OnClickListener{

	/**
	 * Supplies screenWidth, screenHeight and typeface; every size below is scaled from a 1280x720
	 * reference layout.
	 */
	InterstitialManager screenScaler	= InterstitialManager.getInstance();
	LinearLayout topLayout,bottomLayout;
	TextView titleView;
	ImageView closeButton;
	/**
	 * Six slots per view array; index i matches productIds[i], productAmounts[i], productPrices[i]
	 * and the layout ids ending in i+1.
	 */
	LinearLayout chipLayouts[] 			= new LinearLayout[6];
	FrameLayout chipFrames[] 			= new FrameLayout[6];
	TextView chipHeadings[] 			= new TextView[6];
	ImageView chipIcons[] 				= new ImageView[6];
	TextView chipValues[] 				= new TextView[6];
	TextView chipPrices[] 				= new TextView[6];

	BillingHelper billingHelper;
	IInAppBillingService billingService;
	ServiceConnection serviceConnection;

	/**
	 * The three product arrays are parallel, and the shared index is the only link between a SKU,
	 * its chip count and its fallback price label.
	 */
	String[] productIds 				= {"mindiofflinechippack1","mindiofflinechippack2","mindiofflinechippack3",
			"mindiofflinechippack4","mindiofflinechippack5","mindiofflinechippack6"};
	/**
	 * Parsed with Long.valueOf both for display and when crediting, so each entry must stay valid
	 * integer text.
	 */
	String[] productAmounts 			= {"20000","50000","200000","1000000","2500000","10000000"};
	/**
	 * Shown until the service query overwrites a label with the store's price for that SKU.
	 */
	String[] productPrices 				= {"Rs.65","Rs.130","Rs.400","Rs.1200","Rs.2500","Rs.4000"};
	/**
	 * Set when a pack is tapped and again when a finished purchase matches a SKU; showDialog
	 * snapshots it.
	 */
	int selectedIndex                 =  0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		titleView 			= (TextView)findViewById(R.id.title);
		closeButton 		= (ImageView)findViewById(R.id.close);
		topLayout			= (LinearLayout)findViewById(R.id.linear1);
		bottomLayout		= (LinearLayout)findViewById(R.id.linear2);

		for (int i = 0; i < chipLayouts.length; i++) {
			// Views are found by resource name, so a layout missing any of these ids makes
			// getIdentifier return 0, findViewById return null, and the setTypeface calls below
			// throw.
			chipLayouts[i] 		= (LinearLayout)findViewById(getResources().getIdentifier("chip_linear"+ (i+1), "id", getPackageName()));
			chipFrames[i] 			= (FrameLayout)findViewById(getResources().getIdentifier("chip_frame" + (i+1), "id", getPackageName()));
			chipHeadings[i] 		= (TextView)findViewById(getResources().getIdentifier("heading" + (i+1), "id", getPackageName()));
			chipIcons[i] 			= (ImageView)findViewById(getResources().getIdentifier("chip_icon" + (i+1), "id", getPackageName()));
			chipValues[i] 			= (TextView)findViewById(getResources().getIdentifier("chip_value" + (i+1), "id", getPackageName()));
			chipPrices[i] 			= (TextView)findViewById(getResources().getIdentifier("chip_price" + (i+1), "id", getPackageName()));

			chipHeadings[i].setTypeface(screenScaler.typeface);
			chipValues[i].setTypeface(screenScaler.typeface);
			chipPrices[i].setTypeface(screenScaler.typeface);

			// Pixel sizes scale linearly with width, e.g. at screenWidth 1920 the heading is
			// 25*1920/1280 = 37 px, with the integer division truncating 37.5.
			chipHeadings[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,25*screenScaler.screenWidth/1280);
			chipValues[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,33*screenScaler.screenWidth/1280);
			chipPrices[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,33*screenScaler.screenWidth/1280);

			chipLayouts[i].setOnClickListener(chipClickListener);
			// US grouping regardless of device locale, so "1000000" is shown as "1,000,000".
			chipValues[i].setText(NumberFormat.getNumberInstance(Locale.US).format(Long.valueOf(productAmounts[i])));
			chipPrices[i].setText(productPrices[i]);
		}

		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,40*screenScaler.screenWidth/1280);
		titleView.setTypeface(screenScaler.typeface);

		// Must run after the loop, since it sets layout params on every element of the filled
		// arrays.
		updateLayoutParams();

	    closeButton.setOnClickListener(this);

	    Log.d("TrivialDrive", "Creating IAB helper.");
        // The helper is built with the key from resources and initialized before startSetup is
        // called.
        billingHelper = new BillingHelper(this, getResources().getString(R.string.service_key));
        billingHelper.initialize();
        Log.d("TrivialDrive", "Starting setup.");
        // Setup completes asynchronously; only a successful result goes on to the inventory query,
        // while failure shows an error dialog and stops.
        billingHelper.startSetup(new BillingHelper.OnSetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                if (!result.isSuccess()) {
                    showError("Problem setting up in-app billing: " + result);
                    return;
                } 
                try {
					billingHelper.queryInventoryAsync(inventoryListener);
				} catch (Exception e) {
					showError("Problem setting up In-App Billing");
				}
            }
        });

    	// An independent path to the billing service, used here only to fetch store prices for the
    	// labels.
    	serviceConnection = new ServiceConnection() {
    		public void onServiceDisconnected(ComponentName name) {
    	        billingService = null;
    	    }

    		public void onServiceConnected(ComponentName name, IBinder service) {
    	        billingService = IInAppBillingService.Stub.asInterface(service);
    	        ArrayList<String> skuList = new ArrayList<String> ();
    	        
    	        for (int i = 0; i < productIds.length; i++) {
    	        	// The ids are matched back case-insensitively below, so lowercasing them does
    	        	// not break the lookup.
    	        	skuList.add(productIds[i].toLowerCase());
				}
    	      
    	        final Bundle querySkus = new Bundle();
    	        querySkus.putStringArrayList("ITEM_ID_LIST",skuList);
    	        
    	        // The query and the label updates run through runOnUiThread, so chipPrices is only
    	        // touched on the thread that owns the views.
    	        runOnUiThread (new Runnable() {
    				public void run () {
    					try {
    	    	        // Asks for "inapp" SKU details with API version 3; any exception,
    	    	        // including a JSON parse error, is printed and the fallback prices stay.
    	    	        Bundle skuDetails = billingService.getSkuDetails(3, getPackageName(), "inapp",querySkus );
    	    	        
    	    	        int response = skuDetails.getInt("RESPONSE_CODE");
    	    	        // Only response code 0 updates labels; any other code leaves the fixed
    	    	        // prices in place.
    	    	        if (response == 0) {
    	    	            ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");

    	    	            for (int i = 0; i < responseList.size(); i++) {
    	    	                JSONObject object = new JSONObject(responseList.get(i));
    	    	                String presentPrice = object.getString("price");
    	    	                String presentProduct = object.getString("productId");

    	    	                // Maps each returned SKU back to its slot; a SKU that matches no
    	    	                // entry in productIds is ignored.
    	    	                for (int j = 0; j < productIds.length; j++) {
    	    	                	if (presentProduct.equalsIgnoreCase(productIds[j])) {
    							chipPrices[j].setText(presentPrice);
    							break;
    						}
    	    	                }
    	    	            }
    	    	        }
    				}
    	        catch(Exception e){
    	        	e.printStackTrace();
    	        }
    				}
    	        });
    		}
    	};
    	
    	// Setting the package makes the intent resolve to the Play Store billing service; a
    	// successful bind leads to onServiceConnected.
    	Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
    	serviceIntent.setPackage("com.android.vending");
    	bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
	}

	private void updateLayoutParams() {
		int screenWidth = screenScaler.screenWidth;
		// At width 1920 the title is 1920*921/1280 = 1381 px wide and 1381*94/921 = 140 px tall,
		// keeping the 921:94 aspect.
		int titleWidth = screenWidth * 921/1280;
		int titleHeight = titleWidth * 94/921;
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(titleWidth,titleHeight);
		titleParams.topMargin = screenScaler.screenHeight * 15/720;
		titleParams.bottomMargin = screenScaler.screenHeight * 20/720;
		titleView.setLayoutParams(titleParams);

		// One params object is shared by all six chip layouts, as are the params built for each
		// view group below.
		LinearLayout.LayoutParams chipLayoutsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		chipLayoutsParams.leftMargin = screenWidth * 38 /1280;
		chipLayoutsParams.rightMargin = screenWidth * 38 /1280;
		for (int i = 0; i < chipLayouts.length; i++) {
			chipLayouts[i].setLayoutParams(chipLayoutsParams);
		}

		int chipFramesWidth = screenWidth * 204 /1280;
		// Square frames whose width and height are both 204/1280 of the screen width.
		LinearLayout.LayoutParams chipFramesParams = new LinearLayout.LayoutParams(chipFramesWidth,chipFramesWidth);
		for (int i = 0; i < chipLayouts.length; i++) {
			chipFrames[i].setLayoutParams(chipFramesParams);
		}

		int chipPricesWidth = screenWidth * 204 /1280;
		// The price label has the frame's width and keeps a 204:50 aspect.
		int chipPricesHeight = chipPricesWidth * 50 /204;
		LinearLayout.LayoutParams chipPricesParams = new LinearLayout.LayoutParams(chipPricesWidth,chipPricesHeight);
		for (int i = 0; i < chipLayouts.length; i++) {
			chipPrices[i].setLayoutParams(chipPricesParams);
		}

		int chipIconsWidth = screenWidth * 97 /1280;
		// Icons keep a 97:85 aspect and are centred inside their frame.
		int chipIconsHeight = chipIconsWidth * 85 /97;
		FrameLayout.LayoutParams chipIconsParams = new FrameLayout.LayoutParams(chipIconsWidth,chipIconsHeight,Gravity.CENTER);
		for (int i = 0; i < chipLayouts.length; i++) {
			chipIcons[i].setLayoutParams(chipIconsParams);
		}

		// The heading sits at the top of the frame and the value at the bottom, each inset by
		// 12/720 of the screen height.
		FrameLayout.LayoutParams chipHeadingsParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		chipHeadingsParams.topMargin = screenScaler.screenHeight * 12 /720;
		for (int i = 0; i < chipLayouts.length; i++) {
			chipHeadings[i].setLayoutParams(chipHeadingsParams);
		}

		FrameLayout.LayoutParams chipValuesParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		chipValuesParams.bottomMargin = screenScaler.screenHeight * 12 /720;
		for (int i = 0; i < chipLayouts.length; i++) {
			chipValues[i].setLayoutParams(chipValuesParams);
		}

		LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		bottomParams.topMargin = screenScaler.screenHeight * 50/720;
		bottomLayout.setLayoutParams(bottomParams);

		int closeWidth = screenWidth * 72 /1280;
		int closeHeight = closeWidth * 69 /72;
		// Pinned to the top-right corner; both its margins are derived from screenHeight, while
		// its size comes from screenWidth.
		FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(closeWidth,closeHeight,Gravity.RIGHT | Gravity.TOP);
		closeParams.topMargin = screenScaler.screenHeight * 15/720;
		closeParams.rightMargin = screenScaler.screenHeight * 15/720;
		closeButton.setLayoutParams(closeParams);
	}

	/**
	 * Finds the tapped pack by comparing the view reference against chipLayouts; a view that
	 * matches none does nothing.
	 */
	private OnClickListener chipClickListener	= new OnClickListener() {

		@Override
		public void onClick(View v) {
			for (int i = 0; i < chipLayouts.length; i++) {
				if(v == chipLayouts[i]){
					try{
						if (billingHelper != null) {
							// Recorded before the flow launches; an exception from the launch is
							// printed and the tap is otherwise dropped.
							selectedIndex = i;
							billingHelper.launchPurchaseFlow(Store.this, productIds[i], mPurchaseFinishedListener );
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			} 
		}
	};

	@Override
	public void onClick(View v) {
		// Only the close button is registered with the activity itself as listener.
		if(v == closeButton){
			this.finish();
		}
	}

    // Dispose of the billing helper and unbind the billing service
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        try {
		// The service is unbound only while billingService is set, that is, between
		// onServiceConnected and onServiceDisconnected.
		if(billingHelper != null){
			billingHelper.dispose();
		}
		
        if(billingService != null){
        	unbindService(serviceConnection);
        }
        // With the helper null, later pack taps skip launching a purchase.
        billingHelper = null;
        
        } catch (Exception e) {
			e.printStackTrace();
		}
    }

    // Listener that's called when the inventory query finishes; consumes the first owned chip pack
    BillingHelper.QueryInventoryFinishedListener inventoryListener = new BillingHelper.QueryInventoryFinishedListener() {
		
		@Override
		public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
			if (result.isFailure()) {
                showError("Failed to query inventory: " + result);
                return;
            }
			
			// Checks packs in array order and returns after the first consume, so at most one
			// purchase is consumed per query.
			for (int j = 0; j < productIds.length; j++) {
				String currentProduct = productIds[j];
				 
			        if (inventory.hasPurchase(currentProduct)) {
			            Log.d("TAG", "We have gas. Consuming it.");
			            billingHelper.consumeAsync(inventory.getPurchase(currentProduct), consumeFinishedListener);
			            return;
			        }
			}
		}
	};

    // Called when consumption is complete
    BillingHelper.OnConsumeFinishedListener consumeFinishedListener = new BillingHelper.OnConsumeFinishedListener() {
		
		@Override
		public void onConsumeFinished(BillingResult result) {
			// A successful consume needs no further action here; a failure shows an error dialog.
			if (result.isSuccess()) {
            } else {
                showError("Error while consuming: " + result);
            }
		}
	};
	
	BillingHelper.OnPurchaseFinishedListener mPurchaseFinishedListener = new BillingHelper.OnPurchaseFinishedListener() {
		
		@Override
		public void onPurchaseFinished(BillingResult result, Purchase purchase) 
		{
			// A failed purchase shows a plain message that credits nothing.
			if (result.isFailure()) 
			{
		    	 showMessage("Error purchasing: " + result);
		         return;
		     }
			 
			 else {
				 // The loop does not break, but the ids are distinct, so at most one SKU matches;
				 // that match updates selectedIndex, shows the crediting dialog and then consumes
				 // the purchase.
				 for (int i = 0; i < productIds.length; i++) {
					 
					 String proID = productIds[i];
					 if (purchase.getSku().toString().equalsIgnoreCase(proID)) {
						selectedIndex = i;
						showDialog(true, "Your chip purchase successfully!!");
						billingHelper.consumeAsync(purchase, consumeFinishedListener);
					}
				}
			}
		}
	};
	
	/**
	 * Same dialog as a purchase, but with the crediting flag off.
	 */
	final void showMessage(String message) {
		showDialog(false, message);
	}
	
	private void showDialog(final boolean chipflag ,String message) {
		// Snapshot taken when the dialog is built, so a later change to selectedIndex does not
		// change which amount OK credits.
		final int purchasedIndex = selectedIndex;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so pressing OK is the only way to close it, and the only point where
		// chips are credited.
		builder.setCancelable(false);
		builder.setMessage(message);
		builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if(chipflag){
					// For example, index 2 adds 200000 chips and, since 2 > 1, also sets the
					// remove-ads flag; indices 0 and 1 only add chips.
					PreferenceManager.setChips(PreferenceManager.getChips()+Long.valueOf(productAmounts[purchasedIndex]));
					if(purchasedIndex > 1){
						PreferenceManager.setRemoveAds();
					}
				}
				dialog.dismiss();
			}
		});
		// While the activity is finishing the dialog is not shown, so its OK handler never runs.
		if(!isFinishing())
			builder.create().show();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
	  try{
		// When the helper reports that it did not handle the result, the superclass gets it; any
		// exception, such as a null helper after onDestroy, is printed.
		if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // Let us handle it.
            super.onActivityResult(requestCode, resultCode, data);
        }
	  }catch(Exception e)
	  {
		  e.printStackTrace();
	  }
    }

	final void showError(String message){
		// Prefixes the message with "Error: " and uses the builder's default cancelable setting,
		// unlike showDialog.
		String error = "Error: " + message;
		AlertDialog.Builder dlgAlert = new AlertDialog.Builder(Store.this);
		dlgAlert.setMessage(error);
		dlgAlert.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		if(!isFinishing())
			dlgAlert.create().show();
	}
}
