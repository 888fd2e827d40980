/*
 * Robolectric tests of MainActivity. Each test registers the billing service through Host.plugIn
 * and launches the app as a launcher would. It then taps buttons and checks the started intent,
 * dialogs, toasts and stored preferences. tapMode opens a deck dialog and picks a mode, returning
 * the intent home started; the same tap also fills home.gameConfig.
 */
package com.game.mindi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import util.PreferenceManager;

/** The home screen, launched as a phone launches it, driven by taps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class MainActivityTest {

	Application app;
	MainActivity home;

	@Before
	public void launch() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// plugIn runs before launch so that the app's billing setup at start finds a service.
		Host.plugIn(app);
		home = (MainActivity) Host.launch(app);
	}

	private Intent tapMode(int deckButton, int modeButton) {
		home.findViewById(deckButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(modeButton).performClick();
		// Returns null if the tap started nothing.
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void firstRunShowsTheStartingChips() {
		// The leading space is part of the button's text.
		assertEquals(" 15000", ((TextView) home.findViewById(R.id.chip_btn)).getText().toString());
	}

	@Test
	public void settingsAreStoredAtOnceAndShownOnTheNextOpen() {
		home.findViewById(R.id.setting_btn).performClick();
		Dialog settings = ShadowDialog.getLatestDialog();
		CheckBox sound = (CheckBox) settings.findViewById(R.id.sound_check);
		assertTrue(sound.isChecked());
		// Each click toggles its box and is stored at once, before the dialog closes.
		sound.performClick();
		((CheckBox) settings.findViewById(R.id.vibrate_check)).performClick();
		assertFalse(PreferenceManager.isSound());
		assertFalse(PreferenceManager.isVibrate());
		assertTrue(PreferenceManager.isNotification());
		settings.findViewById(R.id.close).performClick();
		assertFalse(settings.isShowing());

		// Changed in preferences behind the dialog's back. Reopening must show the stored value
		// again, while the vibrate box keeps its unchecked state.
		PreferenceManager.setSound(true);
		home.findViewById(R.id.setting_btn).performClick();
		// The same Dialog object comes back and is shown again.
		assertTrue(settings.isShowing());
		assertTrue(sound.isChecked());
		assertFalse(((CheckBox) settings.findViewById(R.id.vibrate_check)).isChecked());
	}

	@Test
	public void aModeOpensATableWithEnoughChipsAndNoChipsWithout() {
		// One deck in hide mode: with ads on this opens TableScreen25 at a 500 bet.
		Intent table = tapMode(R.id.one_deck_btn, R.id.deck1_hide_btn);
		assertEquals(TableScreen25.class.getName(), table.getComponent().getClassName());
		assertEquals(1, home.gameConfig.deckCount);
		assertEquals("H", home.gameConfig.hukamMode);
		assertEquals(500, home.gameConfig.bet);

		// With ads removed, the same kind of tap opens TableScreen2 instead.
		PreferenceManager.setRemoveAds();
		table = tapMode(R.id.two_deck_btn, R.id.deck1_katte_btn);
		assertEquals(TableScreen2.class.getName(), table.getComponent().getClassName());
		assertEquals(2, home.gameConfig.deckCount);
		assertEquals("K", home.gameConfig.hukamMode);

		// 499 is one under the 500 bet, so no table opens; NoCHips opens with extra Enough set to
		// true.
		PreferenceManager.setChips(499);
		Intent noChips = tapMode(R.id.one_deck_btn, R.id.deck1_hide_btn);
		assertEquals(NoCHips.class.getName(), noChips.getComponent().getClassName());
		assertTrue(noChips.getBooleanExtra("Enough", false));
	}

	@Test
	public void rateOpensTheMarketOrElseTheWebPage() {
		home.findViewById(R.id.rate_btn).performClick();
		// Robolectric does not check by default whether an intent resolves, so the market link is
		// started as is.
		assertEquals(Uri.parse("market://details?id=com.game.mindi"), shadowOf(home).getNextStartedActivity().getData());

		// With checkActivities on, an intent that no activity handles fails. The market link
		// therefore fails and the app falls back to the web page, which the added browser entry
		// resolves.
		shadowOf(app).checkActivities(true);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.game.mindi"));
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
		home.findViewById(R.id.rate_btn).performClick();
		assertEquals(web.getData(), shadowOf(home).getNextStartedActivity().getData());
	}

	@Test
	public void shareOffersTheDownloadLink() {
		home.findViewById(R.id.share_btn).performClick();
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		// Only the ending of the share text is checked.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.game.mindi"));

		// no app to share with: a toast
		shadowOf(app).checkActivities(true);
		home.findViewById(R.id.share_btn).performClick();
		assertEquals("No Application can found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backAsksBeforeLeavingAndYesLeaves() {
		// Back does not finish the screen at once; it opens an exit dialog.
		home.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertEquals("Are you sure you want to Exit?", ((TextView) exit.findViewById(R.id.desc)).getText().toString());
		exit.findViewById(R.id.no).performClick();
		assertFalse(exit.isShowing());
		assertFalse(home.isFinishing());
		// A second back shows the same dialog, so the views looked up earlier still work for the
		// yes click.
		home.onBackPressed();
		exit.findViewById(R.id.yes).performClick();
		assertTrue(home.isFinishing());
	}
}
