/*
 * Robolectric tests that drive Store, the home screen's remove-ads button and NoCHips by taps,
 * while StandInBillingService answers as the bound in-app billing service. launch registers the
 * service through Host.plugIn once per test and starts the app. next builds whatever screen home
 * started last, tap clicks a view found by its id name, and answer feeds a purchase result into
 * the screen's onActivityResult. Chips start at 15000, so tests check PreferenceManager's chips
 * and remove-ads flag against that total.
 */
package com.game.mindi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.StandInBillingService;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import util.PreferenceManager;

/** The Store, remove ads on the home screen and NoCHips, with the billing stand-in as the bound service. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class BillingTest {

	Application app;
	/**
	 * Stays null in the test that launches without plugIn, so that no service answers.
	 */
	StandInBillingService billing;
	MainActivity home;

	@Before
	public void start() {
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * RewardedVideoAd.available is a static flag, so it is put back after every test to keep one
	 * test's false from reaching the next.
	 */
	@After
	public void videoBack() {
		RewardedVideoAd.available = true;
	}

	/** Launches the app with the billing stand-in registered. */
	private MainActivity launch() throws Exception {
		// plugIn is skipped when a test already registered the service, so markBought calls made
		// before launching stay on the bound instance.
		if (billing == null)
			billing = Host.plugIn(app);
		return home = (MainActivity) Host.launch(app);
	}

	/** Starts the screen that home just asked for, as the phone would. */
	private <T extends Activity> T next(Class<T> type) {
		// getNextStartedActivity also takes that intent off the shadow's queue, so each started
		// screen can be fetched only once.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The screen is built from the very intent home sent, so extras such as Enough reach it.
		// setup runs the lifecycle up to visible.
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		// Idling lets work the screen posted to the main looper finish before the test looks,
		// billing setup among it.
		Host.idle(100);
		return screen;
	}

	private Store openStore() throws Exception {
		launch().findViewById(R.id.chip_btn).performClick();
		return next(Store.class);
	}

	private void tap(Activity screen, String id) {
		// The id is resolved by name because the pack views are numbered, chip_linear1 to
		// chip_linear6.
		screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName())).performClick();
		Host.idle(100);
	}

	/** The store's purchase screen answers the buy intent the screen started last. */
	private void answer(Activity screen, int resultCode, Intent data) {
		// Reads the request code the screen itself used, so this works only after a tap that
		// started a buy. With none, buy is null and this throws.
		IntentSenderRequest buy = shadowOf(screen).getLastIntentSenderRequest();
		shadowOf(screen).callOnActivityResult(buy.requestCode, resultCode, data);
		Host.idle(100);
	}

	private static String message() {
		// Throws if no AlertDialog has been shown yet.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private boolean owned(String sku) {
		// Queries the service directly with API version 3 for in-app items. A consumed pack no
		// longer appears in this list.
		return billing.getPurchases(3, app.getPackageName(), "inapp", null)
				.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").contains(sku);
	}

	@Test
	public void storeShowsTheSixPacksAtTheServicesPricesAndCloses() throws Exception {
		Store store = openStore();
		// Expected chip amounts, in the order of views chip_value1 to chip_value6.
		String[] amounts = { "20,000", "50,000", "200,000", "1,000,000", "2,500,000", "10,000,000" };
		for (int i = 1; i <= 6; i++) {
			assertEquals(amounts[i - 1], ((TextView) store.findViewById(store.getResources()
					.getIdentifier("chip_value" + i, "id", store.getPackageName()))).getText().toString());
			// Prices come from plugIn, which gives pack i the text "Rs." + i + "99"; pack 3, for
			// example, shows Rs.399.
			assertEquals("Rs." + i + "99", ((TextView) store.findViewById(store.getResources()
					.getIdentifier("chip_price" + i, "id", store.getPackageName()))).getText().toString());
		}
		store.findViewById(R.id.close).performClick();
		assertTrue(store.isFinishing());
	}

	@Test
	public void anUnpaidPackEndsInTheErrorAndNoChips() throws Exception {
		Store store = openStore();
		tap(store, "chip_linear3");
		// Without markBought, the service answers this pack with a user cancel, which leads to the
		// error dialog below.
		answer(store, billing.resultCode("mindiofflinechippack3"), billing.resultData("mindiofflinechippack3"));
		assertEquals("Error purchasing: Purchase canceled (response 1: User canceled)", message());
		// The starting 15000 is left untouched.
		assertEquals(15000, PreferenceManager.getChips());
		assertFalse(PreferenceManager.isRemoveAds());
	}

	@Test
	public void aBoughtPackAddsItsChipsOnceOnOkIsConsumedAndFromTheThirdRemovesAds() throws Exception {
		Store store = openStore();
		// Packs 2 and 3 sit on views chip_linear2 and chip_linear3, which is why the tap uses i +
		// 2.
		String[] packs = { "mindiofflinechippack2", "mindiofflinechippack3" };
		long[] amounts = { 50000, 200000 };
		for (int i = 0; i < 2; i++) {
			long before = PreferenceManager.getChips();
			// Marks the pack as paid, so the service's next result for it is a success.
			billing.markBought(packs[i]);
			tap(store, "chip_linear" + (i + 2));
			answer(store, billing.resultCode(packs[i]), billing.resultData(packs[i]));
			assertEquals("Your chip purchase successfully!!", message());
			// The pack is already consumed when the success dialog shows, yet the chips are added
			// only once its neutral button is pressed.
			assertFalse(owned(packs[i]));
			assertEquals(before, PreferenceManager.getChips());
			AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
			done.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
			Host.idle(100);
			assertFalse(done.isShowing());
			assertEquals(before + amounts[i], PreferenceManager.getChips());
			// Remove-ads turns on only in the second pass, with the third pack.
			assertEquals(i == 1, PreferenceManager.isRemoveAds());
		}
	}

	@Test
	public void removeAdsUnpaidShowsTheError() throws Exception {
		// The remove-ads buy runs on the home screen itself, so the result is given to home and no
		// new screen is built.
		launch().findViewById(R.id.remove_btn).performClick();
		Host.idle(100);
		answer(home, billing.resultCode("removeads"), billing.resultData("removeads"));
		assertEquals("Error purchasing: Purchase canceled (response 1: User canceled)", message());
		assertFalse(PreferenceManager.isRemoveAds());
	}

	@Test
	public void anOwnedRemoveAdsFoundAtStartSetsRemoveAdsAndTablesOpenAsTableScreen2() throws Exception {
		// Registered before launch so that removeads is already owned when the app queries
		// purchases at start; launch then reuses this instance.
		billing = Host.plugIn(app);
		billing.markBought("removeads");
		launch();
		assertTrue(PreferenceManager.isRemoveAds());
		home.findViewById(R.id.one_deck_btn).performClick();
		// Picking a mode starts a table. With ads removed it is TableScreen2, whereas
		// MainActivityTest shows TableScreen25 when ads are on.
		ShadowDialog.getLatestDialog().findViewById(R.id.deck1_hide_btn).performClick();
		assertEquals(TableScreen2.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void freeChipsVideoAdds1000AndCloses() throws Exception {
		launch().findViewById(R.id.free_btn).performClick();
		NoCHips free = next(NoCHips.class);
		assertEquals("Free Chips", ((TextView) free.findViewById(R.id.title)).getText().toString());
		assertEquals(View.GONE, free.findViewById(R.id.buy_linear).getVisibility());
		// chip_value1 on the free screen plays a rewarded video. With one available, the reward
		// lands at once: 15000 + 1000 = 16000.
		free.findViewById(R.id.chip_value1).performClick();
		assertEquals(16000, PreferenceManager.getChips());
		assertTrue(free.isFinishing());
	}

	@Test
	public void notEnoughChipsBuyOpensTheStoreAndCloses() throws Exception {
		// 499 is one chip under the 500 bet that the one-deck hide mode uses.
		PreferenceManager.setChips(499);
		launch().findViewById(R.id.one_deck_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.deck1_hide_btn).performClick();
		NoCHips noChips = next(NoCHips.class);
		assertEquals("Not Enough Chips", ((TextView) noChips.findViewById(R.id.title)).getText().toString());
		// On this screen chip_value2 is the buy button: it opens Store and closes NoCHips.
		noChips.findViewById(R.id.chip_value2).performClick();
		assertEquals(Store.class.getName(), shadowOf(noChips).getNextStartedActivity().getComponent().getClassName());
		assertTrue(noChips.isFinishing());
	}

	@Test
	public void noVideoLoadedPollsAbout8sThenGivesUpAndTheNextTapLoadsAnew() throws Exception {
		// With no video to load, the tap shows a progress dialog and keeps polling.
		RewardedVideoAd.available = false;
		launch().findViewById(R.id.free_btn).performClick();
		NoCHips free = next(NoCHips.class);
		free.findViewById(R.id.chip_value1).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof ProgressDialog);
		// At 7.5 s the dialog is still up and no toast has shown; one more second, past about 8 s,
		// it has given up.
		Host.idle(7500);
		assertTrue(loading.isShowing());
		assertNull(ShadowToast.getLatestToast());
		Host.idle(1000);
		assertFalse(loading.isShowing());
		assertEquals("Sorry! No video available. Please try again!", ShadowToast.getTextOfLatestToast());
		assertEquals(15000, PreferenceManager.getChips());
		assertFalse(free.isFinishing());
		// a video to be had now: the next tap loads it anew and plays it
		RewardedVideoAd.available = true;
		free.findViewById(R.id.chip_value1).performClick();
		// One second of idling is enough for the fresh load to play and pay out.
		Host.idle(1000);
		assertEquals(16000, PreferenceManager.getChips());
		assertTrue(free.isFinishing());
	}

	@Test
	public void offlineTheVideoAsksForAConnection() throws Exception {
		launch().findViewById(R.id.free_btn).performClick();
		NoCHips free = next(NoCHips.class);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both Wi-Fi and mobile are marked disconnected, so a check over those two types reports
		// offline.
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE })
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		free.findViewById(R.id.chip_value1).performClick();
		assertEquals("Please check your internet connection!", ShadowToast.getTextOfLatestToast());
		assertEquals(15000, PreferenceManager.getChips());
	}

	@Test
	public void withoutTheServiceSetupFailsAndNothingCanBeBought() throws Exception {
		// Launched without plugIn, so nothing answers the bind and setup fails at once; the buy
		// then fails as not connected.
		home = (MainActivity) Host.launch(app);
		assertEquals("Error: Problem setting up in-app billing: No billing service (response 3: Billing unavailable)", message());
		home.findViewById(R.id.remove_btn).performClick();
		assertEquals("Error purchasing: Billing service not connected (response 3: Billing unavailable)", message());

		// Now the bind action itself is refused, so Store's own setup reports a bind failure
		// instead.
		shadowOf(app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
		home.findViewById(R.id.chip_btn).performClick();
		next(Store.class);
		assertEquals("Error: Problem setting up in-app billing: Billing service could not be bound (response 3: Billing unavailable)", message());
	}

	@Test
	public void purchaseResultsOfAnotherRequestAFailureAndACancelWithoutData() throws Exception {
		Store store = openStore();
		tap(store, "chip_linear1");
		// The store acts only on its own request code, and this test expects 1 to show nothing.
		shadowOf(store).callOnActivityResult(1, Activity.RESULT_OK, billing.resultData("mindiofflinechippack1"));
		Host.idle(100);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// RESULT_OK whose data carries response 7 is still reported as a failure.
		answer(store, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 7));
		assertEquals("Error purchasing: Purchase failed (response 7: Item already owned)", message());

		tap(store, "chip_linear1");
		// A cancel with null data gives the no-data error with response 6, not a user cancel.
		answer(store, Activity.RESULT_CANCELED, null);
		assertEquals("Error purchasing: No data in the purchase result (response 6: Error)", message());
		assertEquals(15000, PreferenceManager.getChips());
	}
}
