/*
 * Drives the game's main menu screen: it sizes every view from the device's pixel dimensions,
 * routes button taps to other activities or to dialogs, shows banner ads and runs the in-app
 * purchase that removes them. Screen size, typeface, banner height, deck count, mode and bet are
 * written into the shared InterstitialManager instance held in gameConfig, while chips, settings
 * and the remove-ads flag go through PreferenceManager. The mode, settings and exit dialogs are
 * built on first use and reused afterwards. Billing runs in a fixed order: setup, then the
 * inventory query, then any purchase flow, whose result arrives through onActivityResult until
 * onDestroy disposes the helper.
 */
package com.game.mindi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import banner.BannerAdListener;

import com.billing.sku.BillingHelper;
import com.billing.sku.BillingResult;
import com.billing.sku.Inventory;
import com.billing.sku.Purchase;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import ads.InterstitialManager;

import util.PreferenceManager;

public class MainActivity extends Activity implements OnClickListener {

	/**
	 * Shared instance obtained from getInstance; the sizes and game choices stored into it here
	 * are held there, not in this activity.
	 */
	InterstitialManager gameConfig = InterstitialManager
			.getInstance();
	FrameLayout dashFrame, bottomLayer, rateButton, shareButton,
			settingButton, removeButton, adBar, exitAdBar;
	FrameLayout deck1Frame;
	LinearLayout deck1Button;
	LinearLayout twoDeckButton, profileButton, createTableButton, freeButton;
	Button chipButton;
	TextView profileName;
	ImageView profileImage, settingIcon, removeIcon, shareIcon, rateIcon;
	/**
	 * Each dialog stays null until its first use, then is kept and shown again on later taps.
	 */
	Dialog modeDialog, settingDialog, exitDialog;
	/**
	 * Assigned only when the settings dialog is first built, so they are null before the setting
	 * button has been tapped once.
	 */
	CheckBox soundCheck, vibrateCheck, notificationCheck;
	BillingHelper billingHelper;
	/**
	 * Product id used both to check the owned inventory and to launch the purchase flow; the
	 * purchase result is matched against it ignoring case.
	 */
	String removeAdsSku = "removeads";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		MobileAds.initialize(getApplicationContext());

		// Keeps the display from sleeping while this menu is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Every size below scales screenWidth against 1280 and screenHeight against 720.
		gameConfig.screenHeight = displaymetrics.heightPixels;
		gameConfig.screenWidth = displaymetrics.widthPixels;
		// Font loaded once from the assets folder and shared through gameConfig with every text
		// view styled below.
		gameConfig.typeface = Typeface.createFromAsset(getAssets(),
				"UFONTS.COM_COOPER-BLACK.TTF");
		dashFrame = (FrameLayout) findViewById(R.id.dash_frame);
		deck1Button = (LinearLayout) findViewById(R.id.one_deck_btn);
		twoDeckButton = (LinearLayout) findViewById(R.id.two_deck_btn);
		createTableButton = (LinearLayout) findViewById(R.id.create_table_btn);
		freeButton = (LinearLayout) findViewById(R.id.free_btn);
		bottomLayer = (FrameLayout) findViewById(R.id.bottom_layer);
		profileButton = (LinearLayout) findViewById(R.id.profile_btn);
		chipButton = (Button) findViewById(R.id.chip_btn);
		rateButton = (FrameLayout) findViewById(R.id.rate_btn);
		rateIcon = (ImageView) findViewById(R.id.rate_icon);
		shareButton = (FrameLayout) findViewById(R.id.share_btn);
		shareIcon = (ImageView) findViewById(R.id.share_icon);
		settingButton = (FrameLayout) findViewById(R.id.setting_btn);
		settingIcon = (ImageView) findViewById(R.id.setting_icon);
		removeButton = (FrameLayout) findViewById(R.id.remove_btn);
		removeIcon = (ImageView) findViewById(R.id.remove_icon);
		profileImage = (ImageView) findViewById(R.id.profile_image);
		profileName = (TextView) findViewById(R.id.profile_name);
		adBar = (FrameLayout) findViewById(R.id.adbar);

		// Width scales with screen width and height is derived from that width by the image's
		// 276/781 ratio, so the shape holds on any aspect ratio; at 1920 px wide, 781*1920/1280 =
		// 1171 and 1171*276/781 = 413. Multiplying before dividing keeps integer truncation to one
		// step per value.
		LayoutParams lytParams = new LayoutParams(
				(781 * gameConfig.screenWidth / 1280),
				(781 * gameConfig.screenWidth / 1280) * 276 / 781,
				Gravity.BOTTOM | Gravity.CENTER);
		bottomLayer.setLayoutParams(lytParams);
		lytParams = new LayoutParams(
				(275 * gameConfig.screenWidth / 1280),
				(275 * gameConfig.screenWidth / 1280) * 317 / 275,
				Gravity.BOTTOM | Gravity.CENTER);
		// Vertical margins scale with screen height while sizes scale with width; at 1920x1080
		// this gives a 231 px bottom margin, a 345 px right margin and a 412x474 button.
		lytParams.bottomMargin = 154 * gameConfig.screenHeight / 720;
		lytParams.rightMargin = 230 * gameConfig.screenWidth / 1280;
		// A right margin here and an equal left margin on createTableButton move these two centred
		// buttons to opposite sides of the two-deck button.
		deck1Button.setLayoutParams(lytParams);

		lytParams = new LayoutParams(
				(196 * gameConfig.screenWidth / 1280),
				(196 * gameConfig.screenWidth / 1280) * 316 / 196,
				Gravity.BOTTOM | Gravity.CENTER);
		lytParams.bottomMargin = 190 * gameConfig.screenHeight / 720;
		twoDeckButton.setLayoutParams(lytParams);

		lytParams = new LayoutParams(
				(276 * gameConfig.screenWidth / 1280),
				(276 * gameConfig.screenWidth / 1280) * 317 / 276,
				Gravity.BOTTOM | Gravity.CENTER);
		lytParams.bottomMargin = 154 * gameConfig.screenHeight / 720;
		lytParams.leftMargin = 230 * gameConfig.screenWidth / 1280;
		createTableButton.setLayoutParams(lytParams);

		lytParams = new LayoutParams(
				(95 * gameConfig.screenWidth / 1280),
				(95 * gameConfig.screenWidth / 1280) * 107 / 95,
				Gravity.BOTTOM | Gravity.CENTER);
		lytParams.bottomMargin = 15 * gameConfig.screenHeight / 720;
		freeButton.setLayoutParams(lytParams);

		lytParams = new LayoutParams(
				(239 * gameConfig.screenWidth / 1280),
				(239 * gameConfig.screenWidth / 1280) * 95 / 239,
				Gravity.TOP | Gravity.LEFT);
		lytParams.leftMargin = 5 * gameConfig.screenWidth / 1280;
		lytParams.topMargin = 5 * gameConfig.screenHeight / 720;
		profileButton.setLayoutParams(lytParams);
		// Same size as the profile button but anchored top-right, so the chip counter mirrors the
		// profile panel.
		lytParams = new LayoutParams(
				(239 * gameConfig.screenWidth / 1280),
				(239 * gameConfig.screenWidth / 1280) * 95 / 239,
				Gravity.TOP | Gravity.RIGHT);
		lytParams.rightMargin = 5 * gameConfig.screenWidth / 1280;
		lytParams.topMargin = 5 * gameConfig.screenHeight / 720;
		chipButton.setLayoutParams(lytParams);
		// The four round buttons are square, both sides taken from width; rate and share run down
		// the left edge and setting and remove run down the right, at 120 and 235 units from the
		// top.
		lytParams = new LayoutParams(
				(95 * gameConfig.screenWidth / 1280),
				(95 * gameConfig.screenWidth / 1280),
				Gravity.TOP | Gravity.LEFT);
		lytParams.leftMargin = 5 * gameConfig.screenWidth / 1280;
		lytParams.topMargin = 120 * gameConfig.screenHeight / 720;
		rateButton.setLayoutParams(lytParams);
		lytParams = new LayoutParams(
				(95 * gameConfig.screenWidth / 1280),
				(95 * gameConfig.screenWidth / 1280),
				Gravity.TOP | Gravity.LEFT);
		lytParams.leftMargin = 5 * gameConfig.screenWidth / 1280;
		lytParams.topMargin = 235 * gameConfig.screenHeight / 720;
		shareButton.setLayoutParams(lytParams);
		lytParams = new LayoutParams(
				(95 * gameConfig.screenWidth / 1280),
				(95 * gameConfig.screenWidth / 1280),
				Gravity.TOP | Gravity.RIGHT);
		lytParams.rightMargin = 5 * gameConfig.screenWidth / 1280;
		lytParams.topMargin = 120 * gameConfig.screenHeight / 720;
		settingButton.setLayoutParams(lytParams);
		lytParams = new LayoutParams(
				(95 * gameConfig.screenWidth / 1280),
				(95 * gameConfig.screenWidth / 1280),
				Gravity.TOP | Gravity.RIGHT);
		lytParams.rightMargin = 5 * gameConfig.screenWidth / 1280;
		lytParams.topMargin = 235 * gameConfig.screenHeight / 720;
		removeButton.setLayoutParams(lytParams);

		// One params object is shared by all four icons, so a later change to it would resize all
		// of them together.
		lytParams = new LayoutParams(
				(53 * gameConfig.screenWidth / 1280),
				(53 * gameConfig.screenWidth / 1280), Gravity.CENTER);
		rateIcon.setLayoutParams(lytParams);
		shareIcon.setLayoutParams(lytParams);
		settingIcon.setLayoutParams(lytParams);
		removeIcon.setLayoutParams(lytParams);
		// The avatar is square and sized from screen height, unlike most other views, which take
		// their size from width.
		LinearLayout.LayoutParams lytParams2 = new LinearLayout.LayoutParams(
				(55 * gameConfig.screenHeight / 720),
				(55 * gameConfig.screenHeight / 720));
		lytParams2.leftMargin = 20 * gameConfig.screenWidth / 1280;
		lytParams2.rightMargin = 10 * gameConfig.screenWidth / 1280;
		profileImage.setLayoutParams(lytParams2);
		// Weight 1.0 lets the name fill the space left in the profile row after the image.
		lytParams2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		lytParams2.rightMargin = 18 * gameConfig.screenWidth / 1280;
		profileName.setLayoutParams(lytParams2);

		deck1Button.setOnClickListener(this);
		twoDeckButton.setOnClickListener(this);
		createTableButton.setOnClickListener(this);
		freeButton.setOnClickListener(this);
		rateButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		chipButton.setOnClickListener(this);
		profileButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);
		removeButton.setOnClickListener(this);

		chipButton.setTypeface(gameConfig.typeface);
		profileName.setTypeface(gameConfig.typeface);
		// Sizes are given in raw pixels so the scaled value is not enlarged again by display
		// density; at 1920 px wide the text is 45 px.
		chipButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				30 * gameConfig.screenWidth / 1280);
		profileName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				30 * gameConfig.screenWidth / 1280);

		// The banner height is computed only while it is still 0, so a value already stored in gameConfig
		// is kept.
		if (gameConfig.bannerHeight == 0) {
			// Pixel height of an adaptive banner for this device.
			gameConfig.bannerHeight = AdSize.SMART_BANNER
					.getHeightInPixels(getApplicationContext());
		}
		// Runs before the remove-ads check below, so this load happens whether or not that flag is
		// set.
		gameConfig.loadAd(getApplicationContext());
		
		// Banner setup only runs while ads are not removed; adBar starts gone and is shown only
		// when the handler receives what == 123, so no space is taken until a banner arrives.
		if (!PreferenceManager.isRemoveAds()) {
			adBar.setVisibility(View.GONE);

			// shows the ad bar once the banner reports message 123
			bannerHandler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					if (msg.what == 123)
						adBar.setVisibility(View.VISIBLE);

					// Returning false also lets the Handler's own handleMessage run after this
					// callback.
					return false;
				}
			});

			AdView adView = new AdView(
					MainActivity.this);
			adView.setAdUnitId(getResources().getString(R.string.banner_id));
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdListener(new BannerAdListener(MainActivity.this,
					bannerHandler));
			// The banner is centred horizontally in adBar, 5/720 of screen height below its top.
			lytParams = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					Gravity.CENTER_HORIZONTAL);
			lytParams.topMargin = 5 * gameConfig.screenHeight / 720;
			adBar.addView(adView, lytParams);
			AdRequest adRequest = new AdRequest.Builder().build(); // Build an AdRequest for
															// the adview
			adView.loadAd(adRequest);
		}
		// Read from resources and handed straight to the billing helper.
		String base64EncodedPublicKey = getResources().getString(
				R.string.service_key);

		// Create the helper, passing it our context and the public key
		Log.d(TAG, "Creating IAB helper.");
		billingHelper = new BillingHelper(this, base64EncodedPublicKey);

		// enable debug logging
		billingHelper.enableDebugLogging();

		// Start setup; the listener is called once setup completes.
		Log.d(TAG, "Starting setup.");
		// Setup completes asynchronously; the inventory query is started only from inside this
		// callback and only when setup succeeded, so ownership is never checked against an unready
		// helper.
		billingHelper
				.startSetup(new BillingHelper.OnSetupFinishedListener() {
					@Override
					public void onSetupFinished(BillingResult result) {
						if (!result.isSuccess()) {
							showError("Problem setting up in-app billing: "
									+ result);
							return;
						}

						// Query the items we own.
						try {
							// Any exception thrown while starting the query is shown as an error
							// and ends setup handling.
							billingHelper.queryInventoryAsync(inventoryListener);
						} catch (Exception e) {
							showError("Problem setting up In-App Billing");
							return;
						}

					}
				});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Chips are read again on every resume, so a total changed by a screen started from here
		// shows when the user returns.
		chipButton.setText(" " + PreferenceManager.getChips());

	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity. deckCount records which deck button opened the mode
		// dialog and decides where deck1Frame is placed.
		if (v == deck1Button) {
			gameConfig.deckCount = 1;
			showModeDialog();
		} else if (v == twoDeckButton) {
			gameConfig.deckCount = 2;
			showModeDialog();
		} else if (v == createTableButton) {
			// Create, Profile and Store are opened with no extras; the free-chips screen gets
			// "Free" set to true.
			startActivity(new Intent(getApplicationContext(), Create.class));
		} else if (v == freeButton) {
			Intent it = new Intent(getApplicationContext(), NoCHips.class);
			it.putExtra("Free", true);
			startActivity(it);
		} else if (v == profileButton) {
			startActivity(new Intent(getApplicationContext(), Profile.class));
		} else if (v == chipButton) {
			startActivity(new Intent(getApplicationContext(), Store.class));
		} else if (v == rateButton) {
			try {
				// Opens the app's listing through a market: link; when no activity handles that
				// scheme, the same listing is opened as a web URL instead.
				startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri
						.parse("market://details?id=" + getPackageName())));
			} catch (ActivityNotFoundException anfe) {
				startActivity(new Intent(android.content.Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
			}
		} else if (v == shareButton) {
			{
				String shareText = "Play world's best card game - Mindi, you will love to play. Download from here \nhttp://play.google.com/store/apps/details?id=" + getPackageName();
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

				shareIntent.setType("text/plain");

				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);

				try {
					// The chooser lets the user pick any app that accepts plain text; when none is
					// available a short toast is shown.
					startActivity(Intent.createChooser(shareIntent, "Share App by..."));
				} catch (ActivityNotFoundException anfe) {
					Toast.makeText(getApplicationContext(), "No Application can found",
							Toast.LENGTH_SHORT).show();
				}

			}
		} else if (v == settingButton) {
			// Everything inside this block runs once, when the dialog is first created; the
			// checkbox states below are refreshed on every opening.
			if (settingDialog == null) {
				settingDialog = new Dialog(this, R.style.Theme_Transparent);
				settingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				settingDialog.setContentView(R.layout.setting);
				settingDialog.setCancelable(true);
				settingDialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;

				FrameLayout mainFrame = (FrameLayout) settingDialog
						.findViewById(R.id.main_frame);
				TextView title = (TextView) settingDialog.findViewById(R.id.title);
				FrameLayout soundFrame = (FrameLayout) settingDialog
						.findViewById(R.id.sound_frame);
				TextView soundText = (TextView) settingDialog
						.findViewById(R.id.sound_text);
				soundCheck = (CheckBox) settingDialog.findViewById(R.id.sound_check);
				FrameLayout vibrateFrame = (FrameLayout) settingDialog
						.findViewById(R.id.vibrate_frame);
				TextView vibrateText = (TextView) settingDialog
						.findViewById(R.id.vibrate_text);
				vibrateCheck = (CheckBox) settingDialog
						.findViewById(R.id.vibrate_check);
				FrameLayout notificationFrame = (FrameLayout) settingDialog
						.findViewById(R.id.notification_frame);
				TextView notificationText = (TextView) settingDialog
						.findViewById(R.id.notification_text);
				notificationCheck = (CheckBox) settingDialog
						.findViewById(R.id.notification_check);
				FrameLayout helpFrame = (FrameLayout) settingDialog
						.findViewById(R.id.help_frame);
				TextView helpText = (TextView) settingDialog
						.findViewById(R.id.help_text);
				ImageView helpCheck = (ImageView) settingDialog
						.findViewById(R.id.help_check);
				ImageView closeButton = (ImageView) settingDialog
						.findViewById(R.id.close);

				title.setTypeface(gameConfig.typeface);
				soundText.setTypeface(gameConfig.typeface);
				vibrateText.setTypeface(gameConfig.typeface);
				notificationText.setTypeface(gameConfig.typeface);
				helpText.setTypeface(gameConfig.typeface);

				title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						35 * gameConfig.screenWidth / 1280);
				soundText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						30 * gameConfig.screenWidth / 1280);
				vibrateText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						30 * gameConfig.screenWidth / 1280);
				notificationText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						30 * gameConfig.screenWidth / 1280);
				helpText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						30 * gameConfig.screenWidth / 1280);
				// The panel keeps a 399:719 shape anchored to the right edge; at 1280 px wide it
				// is 399x719.
				FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(399 * gameConfig.screenWidth / 1280, (399 * gameConfig.screenWidth / 1280) * 719 / 399, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
				mainFrame.setLayoutParams(parms);

				LinearLayout.LayoutParams lytParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 86 * gameConfig.screenHeight / 720);
				title.setLayoutParams(lytParams);

				// The four rows share one params object: each is 56/720 of screen height tall and
				// indented 25/1280 of width.
				lytParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 56 * gameConfig.screenHeight / 720);
				lytParams.leftMargin = 25 * gameConfig.screenWidth / 1280;
				soundFrame.setLayoutParams(lytParams);
				vibrateFrame.setLayoutParams(lytParams);
				notificationFrame.setLayoutParams(lytParams);
				helpFrame.setLayoutParams(lytParams);

				// The checkboxes keep a 27:25 shape and the help arrow a 15:25 shape, all 70/1280
				// of width in from the right edge.
				parms = new FrameLayout.LayoutParams(27 * gameConfig.screenWidth / 1280, (27 * gameConfig.screenWidth / 1280) * 25 / 27, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
				parms.rightMargin = 70 * gameConfig.screenWidth / 1280;
				soundCheck.setLayoutParams(parms);
				vibrateCheck.setLayoutParams(parms);
				notificationCheck.setLayoutParams(parms);
				parms = new FrameLayout.LayoutParams(15 * gameConfig.screenWidth / 1280, (15 * gameConfig.screenWidth / 1280) * 25 / 15, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
				parms.rightMargin = 70 * gameConfig.screenWidth / 1280;
				helpCheck.setLayoutParams(parms);
				parms = new FrameLayout.LayoutParams(72 * gameConfig.screenWidth / 1280, (72 * gameConfig.screenWidth / 1280) * 69 / 72, Gravity.TOP | Gravity.RIGHT);
				closeButton.setLayoutParams(parms);

				closeButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (settingDialog != null && settingDialog.isShowing())
							settingDialog.dismiss();

					}
				});

				// Each toggle writes its preference immediately; the dialog has no save step.
				soundCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						PreferenceManager.setSound(isChecked);
					}
				});
				vibrateCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						PreferenceManager.setVibrate(isChecked);
					}
				});
				notificationCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						PreferenceManager.setNotification(isChecked);
					}
				});

			}

			// The listeners are already attached, so when setChecked changes a box the listener
			// fires and writes the value just read back to the preferences.
			soundCheck.setChecked(PreferenceManager.isSound());
			vibrateCheck.setChecked(PreferenceManager.isVibrate());
			notificationCheck.setChecked(PreferenceManager.isNotification());

			if (settingDialog != null && !settingDialog.isShowing())
				settingDialog.show();
		} else if (v == removeButton) {
			// The purchase result comes back through onActivityResult to purchaseFinishedListener;
			// the null check covers taps after onDestroy has cleared the helper, and any exception
			// from launching is only printed.
			try {
				/* IAP call here */
				if (billingHelper != null)	
					billingHelper.launchPurchaseFlow(this, removeAdsSku, purchaseFinishedListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The dialog is built once. deck1Frame is repositioned on every call because deckCount can
	 * differ between calls.
	 */
	private void showModeDialog() {
		// Dialog views and listeners are created once; the params set on deck1Frame in this block
		// are replaced on every call by the deckCount branch after it.
		if (modeDialog == null) {
			modeDialog = new Dialog(this, R.style.Theme_Transparent);
			modeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			modeDialog.setContentView(R.layout.mode);
			modeDialog.setCancelable(true);

			FrameLayout mainFrame = (FrameLayout) modeDialog
					.findViewById(R.id.main_frame);
			deck1Frame = (FrameLayout) modeDialog
					.findViewById(R.id.deck1);
			ImageView deck1HideButton = (ImageView) modeDialog
					.findViewById(R.id.deck1_hide_btn);
			ImageView deck1DeclareButton = (ImageView) modeDialog
					.findViewById(R.id.deck1_katte_btn);

			deck1HideButton.setDrawingCacheEnabled(true);
			deck1DeclareButton.setDrawingCacheEnabled(true);
			LayoutParams lytParams = new LayoutParams(
					(350 * gameConfig.screenWidth / 1280),
					(350 * gameConfig.screenWidth / 1280) * 320 / 350,
					Gravity.CENTER_HORIZONTAL | Gravity.TOP);
			lytParams.topMargin = 20 * gameConfig.screenHeight / 720;
			lytParams.rightMargin = 70 * gameConfig.screenWidth / 1280;
			deck1Frame.setLayoutParams(lytParams);
			lytParams = new LayoutParams(
					(182 * gameConfig.screenWidth / 1280),
					(182 * gameConfig.screenWidth / 1280) * 228 / 182,
					Gravity.TOP | Gravity.LEFT);
			lytParams.topMargin = 15 * gameConfig.screenHeight / 720;
			deck1HideButton.setLayoutParams(lytParams);
			lytParams = new LayoutParams(
					(182 * gameConfig.screenWidth / 1280),
					(182 * gameConfig.screenWidth / 1280) * 228 / 182,
					Gravity.TOP | Gravity.RIGHT);
			lytParams.topMargin = 15 * gameConfig.screenHeight / 720;
			deck1DeclareButton.setLayoutParams(lytParams);

			// Both mode buttons fix the bet at 500 and differ only in the hukamMode value they
			// store before choosing a screen.
			deck1HideButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gameConfig.hukamMode = "H";
					gameConfig.bet = 500;
					// A bet larger than the stored chips opens the no-chips screen flagged
					// "Enough"; with 499 chips 500 > 499 redirects, with exactly 500 the game
					// starts.
					if (gameConfig.bet > PreferenceManager
							.getChips()) {
						Intent intent = new Intent(getApplicationContext(),
								NoCHips.class);
						intent.putExtra("Enough", true);
						startActivity(intent);
					} else {
						// TableScreen25 opens only when the network is connected and ads are not
						// removed; an offline device or one with ads removed gets TableScreen2.
						if (InterstitialManager.isNetworkConnected(getApplicationContext())) {
							if (PreferenceManager.isRemoveAds()) {
								Intent intent = new Intent(
										getApplicationContext(),
										TableScreen2.class);
								startActivity(intent);
							}else{
								Intent intent = new Intent(
										getApplicationContext(),
										TableScreen25.class);
								startActivity(intent);
							}
							
						} else {
							Intent intent = new Intent(getApplicationContext(),
									TableScreen2.class);
							startActivity(intent);
						}
					}
					// The dialog is dismissed after every tap, whichever screen was started.
					if (modeDialog != null && modeDialog.isShowing())
						modeDialog.dismiss();
				}
			});
			deck1DeclareButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gameConfig.hukamMode = "K";
					gameConfig.bet = 500;
					if (gameConfig.bet > PreferenceManager
							.getChips()) {
						Intent intent = new Intent(getApplicationContext(),
								NoCHips.class);
						intent.putExtra("Enough", true);
						startActivity(intent);
					} else {
						if (InterstitialManager.isNetworkConnected(getApplicationContext())) {
							if (PreferenceManager.isRemoveAds()) {
								Intent intent = new Intent(
										getApplicationContext(),
										TableScreen2.class);
								startActivity(intent);
							}else{
								Intent intent = new Intent(
										getApplicationContext(),
										TableScreen25.class);
								startActivity(intent);
							}
						} 
						
						else {
							Intent intent = new Intent(getApplicationContext(),
									TableScreen2.class);
							startActivity(intent);
						}
					}
					if (modeDialog != null && modeDialog.isShowing())
						modeDialog.dismiss();
				}
			});

			// Taps on the dimmed area around the panel close the dialog.
			mainFrame.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (modeDialog != null && modeDialog.isShowing())
						modeDialog.dismiss();
				}
			});

			// consumes clicks so they do not reach the dismissing main frame
			deck1Frame.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
		}
		// For deckCount 1 the panel is shifted by a 70/1280 right margin. For any other value it
		// is shifted by a 180/1280 left margin.
		deck1Frame.setVisibility(View.VISIBLE);
		// Both branches build the same 350x320-unit panel 20/720 of height from the top; at
		// 1280x720 that is 350x320 px, offset 70 px by a right margin for one deck or 180 px by a
		// left margin otherwise.
		LayoutParams lytParams;
		if (gameConfig.deckCount == 1) {
			lytParams = new LayoutParams(
					(350 * gameConfig.screenWidth / 1280),
					(350 * gameConfig.screenWidth / 1280) * 320 / 350,
					Gravity.CENTER_HORIZONTAL | Gravity.TOP);
			lytParams.topMargin = 20 * gameConfig.screenHeight / 720;
			lytParams.rightMargin = 70 * gameConfig.screenWidth / 1280;
			deck1Frame.setLayoutParams(lytParams);
		} else {
			lytParams = new LayoutParams(
					(350 * gameConfig.screenWidth / 1280),
					(350 * gameConfig.screenWidth / 1280) * 320 / 350,
					Gravity.CENTER_HORIZONTAL | Gravity.TOP);
			lytParams.topMargin = 20 * gameConfig.screenHeight / 720;
			lytParams.leftMargin = 180 * gameConfig.screenWidth / 1280;
			deck1Frame.setLayoutParams(lytParams);
		}

		if (modeDialog != null && !modeDialog.isShowing())
			modeDialog.show();
	}

	/**
	 * Adds an "Error: " prefix and shows a cancelable alert with an OK button; nothing is shown
	 * while the activity is finishing.
	 */
	void showError(String message) {
		String mess = "Error: " + message;
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(mess);
		bld.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		if (!isFinishing())
			bld.create().show();
	}

	/**
	 * Goes through showAlertDialog with isAdsRemove false, so OK only closes the non-cancelable
	 * alert.
	 */
	void showMessage(String message) {
		showAlertDialog(false, message);
	}

	/**
	 * Tag used by the billing log lines in onCreate.
	 */
	static final String TAG = "TrivialDrive";

	// Listener that's called when we finish querying the items and subscriptions
	// we own
	BillingHelper.QueryInventoryFinishedListener inventoryListener = new BillingHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
			// A failed query is reported and leaves the stored remove-ads flag unchanged.
			if (result.isFailure()) {
				showError("Failed to query inventory: " + result);
				return;
			}

			// Do we have the remove ads upgrade?
			boolean isRemoveAds = inventory.hasPurchase(removeAdsSku);
			// Only the stored flag is set here; adBar is left as is, and onCreate reads the flag
			// the next time the activity is created to skip the banner.
			if (isRemoveAds) {
				Log.d("TAG", "We have gas. Consuming it.");
				PreferenceManager.setRemoveAds();
			}
		}
	};


	BillingHelper.OnPurchaseFinishedListener purchaseFinishedListener = new BillingHelper.OnPurchaseFinishedListener() {
		@Override
		public void onPurchaseFinished(BillingResult result, Purchase purchase) {
			// Failures are shown through showMessage, so the user must press OK to close the
			// alert.
			if (result.isFailure()) {
				MainActivity.this.showMessage("Error purchasing: " + result);
				return;
			}

			// On a matching product the flag is stored only when the user presses OK in the alert;
			// any other product id returns with no action.
			if (purchase.getSku().toString().equalsIgnoreCase(removeAdsSku)) {
				showAlertDialog(true, "Your Ads Remove successfully!!");
				return;
			}


		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		try {
			// The helper gets the first chance at every result and returns false for results that
			// are not its own, which then go to the default handling; any exception is printed,
			// not rethrown.
			if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
				// not handled by the helper, so pass it on
				super.onActivityResult(requestCode, resultCode, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports any consume result that is not a success; a success needs no action.
	 */
	BillingHelper.OnConsumeFinishedListener consumeListener = new BillingHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(BillingResult result) {
			if (!result.isSuccess()) {
				showError("Error while consuming: " + result);
			}
		}
	};

	/**
	 * Builds a non-cancelable alert, so OK is the only way out; with isAdsRemove true, pressing OK
	 * stores the remove-ads flag and hides the banner bar before closing.
	 */
	private void showAlertDialog(final boolean isAdsRemove, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setCancelable(false);
		builder.setMessage(message);
		builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isAdsRemove) {
					PreferenceManager.setRemoveAds();
					adBar.setVisibility(View.GONE);
				}
				dialog.dismiss();
			}
		});

		if (!isFinishing())
			builder.create().show();
	}

	/**
	 * After disposal the helper is set to null so the remove button and onActivityResult no longer
	 * reach it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (billingHelper != null)
				billingHelper.dispose();
			billingHelper = null;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created in onCreate only when ads are not removed, otherwise it stays null.
	 */
	private Handler bannerHandler;
	/**
	 * The exit dialog is built once, but a fresh banner is added to it on each back press.
	 * super.onBackPressed is not called, so back never closes the activity by itself; only the
	 * dialog's yes button calls finish.
	 */
	@Override
	public void onBackPressed() {

		if (exitDialog == null) {
			exitDialog = new Dialog(this, R.style.Theme_Transparent);
			exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			exitDialog.setContentView(R.layout.playing_exit);
			exitDialog.setCancelable(true);
			LinearLayout dialogView = (LinearLayout) exitDialog.findViewById(R.id.main_linear);
			TextView heading = (TextView) exitDialog.findViewById(R.id.title);
			TextView desc = (TextView) exitDialog.findViewById(R.id.desc);
			TextView yes = (TextView) exitDialog.findViewById(R.id.yes);
			TextView no = (TextView) exitDialog.findViewById(R.id.no);
			exitAdBar = (FrameLayout) exitDialog.findViewById(R.id.adbar);

			heading.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					40 * gameConfig.screenWidth / 1280);
			desc.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					35 * gameConfig.screenWidth / 1280);
			yes.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					33 * gameConfig.screenWidth / 1280);
			no.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					33 * gameConfig.screenWidth / 1280);
			desc.setText("Are you sure you want to Exit?");

			heading.setTypeface(gameConfig.typeface);
			desc.setTypeface(gameConfig.typeface);
			yes.setTypeface(gameConfig.typeface);
			no.setTypeface(gameConfig.typeface);

			// The heading spans 921/1280 of screen width and is 94/1280 of width tall.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					(921 * gameConfig.screenWidth / 1280),
					94 * gameConfig.screenWidth / 1280);
			param.topMargin = 15 * gameConfig.screenHeight / 720;
			param.bottomMargin = 20 * gameConfig.screenHeight / 720;
			heading.setLayoutParams(param);

			param = new LinearLayout.LayoutParams(
					(204 * gameConfig.screenWidth / 1280),
					(204 * gameConfig.screenWidth / 1280) * 50 / 204);

			// The chained assignment gives equal side margins, and yes and no share one params
			// object so they stay the same size.
			param.leftMargin = param.rightMargin = 10 * gameConfig.screenWidth / 1280;

			yes.setLayoutParams(param);
			no.setLayoutParams(param);

			param = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			param.topMargin = 15 * gameConfig.screenHeight / 720;
			param.bottomMargin = 40 * gameConfig.screenHeight / 720;
			desc.setLayoutParams(param);

			// FrameLayout params filling the dialog window, with the content centred.
			dialogView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, Gravity.CENTER));
			yes.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (exitDialog != null && exitDialog.isShowing())
						exitDialog.dismiss();
					finish();
				}
			});
			no.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (exitDialog != null && exitDialog.isShowing())
						exitDialog.dismiss();
				}
			});
		}

		// Old banners are removed first, so the bar holds only the AdView built on this press.
		exitAdBar.removeAllViews();
		AdView adView = new AdView(MainActivity.this);
		adView.setAdUnitId(getResources().getString(R.string.banner_id));
		adView.setAdSize(AdSize.SMART_BANNER);
		// The listener gets a plain Handler with no callback, so its messages do not change the
		// visibility of exitAdBar.
		adView.setAdListener(new BannerAdListener(MainActivity.this,new Handler()));
		LayoutParams lytParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
		lytParams.topMargin = 5 * gameConfig.screenHeight / 720;
		exitAdBar.addView(adView, lytParams);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		if (exitDialog != null && !exitDialog.isShowing())
			exitDialog.show();
	}
}
