/*
 * Robolectric tests of Over, the profile screen and Create. Profile and Create are opened through
 * a tap on the home screen, with open building whatever that tap started. Over is built from an
 * intent carrying the extras TableScreen2ResultsStart sends. The tests check shown text, sounds
 * through SoundPlayer's pool, results returned to the caller, the shared screenshot file, and
 * which table or NoCHips a play tap starts.
 */
package com.game.mindi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;

import util.PreferenceManager;
import util.SoundPlayer;

/** The results, profile and create-table screens, opened from where the app opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class ScreensTest {

	Application app;
	MainActivity home;

	@Before
	public void launch() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Host.plugIn(app);
		home = (MainActivity) Host.launch(app);
	}

	/** Opens the screen that a tap on the home screen's view starts. */
	private Activity open(int button) {
		home.findViewById(button).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		// The screen is built from the tap's own intent, so it receives the extras home put on it.
		Activity screen = Robolectric.buildActivity(classOf(intent), intent).setup().get();
		Host.idle(100);
		return screen;
	}

	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			// A missing class becomes a test failure, because open declares no checked exception.
			return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private Over results(boolean won) {
		// Fixed tallies of 8 hands to 5, with tens arrays that the screen shows as Mindi 2 and
		// Mindi 1.
		Intent intent = new Intent(app, Over.class).putExtra("MY_HAND", 8).putExtra("OPPO_HAND", 5)
				.putExtra("MY_MINDI", new int[] { 1, 0, 1, 0 }).putExtra("OPPO_MINDI", new int[] { 0, 1, 0, 0 })
				.putExtra("WINNER", won);
		Over over = Robolectric.buildActivity(Over.class, intent).setup().get();
		Host.idle(100);
		return over;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void resultsShowTheWinnersAndTheLosersPanels() {
		Over over = results(true);
		assertEquals("You Win", text(over, R.id.title));
		assertEquals("YOU", text(over, R.id.user_name1));
		// With won true, the winner panel shows this side's 8 hands and 2 mindi.
		assertEquals("Hands : 8", text(over, R.id.winner_hand));
		assertEquals("Mindi : 2", text(over, R.id.winner_mindi));
		assertEquals("Hands : 5", text(over, R.id.looser_hand));
		assertEquals("Mindi : 1", text(over, R.id.looser_mindi));
		assertTrue(shadowOf(SoundPlayer.soundPool).wasResourcePlayed(R.raw.game_win));

		// With won false the panels swap: the other side's 5 hands take the winner slot and YOU
		// moves to user_name3.
		over = results(false);
		assertEquals("You Lost", text(over, R.id.title));
		assertEquals("YOU", text(over, R.id.user_name3));
		assertEquals("TOM", text(over, R.id.user_name1));
		assertEquals("Hands : 5", text(over, R.id.winner_hand));
		assertEquals("Hands : 8", text(over, R.id.looser_hand));
		assertEquals("Mindi : 2", text(over, R.id.looser_mindi));
		assertTrue(shadowOf(SoundPlayer.soundPool).wasResourcePlayed(R.raw.game_lost));

		// with the sound off in the settings, no sound
		PreferenceManager.setSound(false);
		// Clears the pool's record so that the check below sees only this run.
		shadowOf(SoundPlayer.soundPool).clearPlayed();
		results(true);
		assertFalse(shadowOf(SoundPlayer.soundPool).wasResourcePlayed(R.raw.game_win));
	}

	@Test
	public void resultsAnswerContinueOrExitAndIgnoreBack() {
		Over over = results(true);
		// Back is swallowed and the screen stays open.
		over.onBackPressed();
		assertFalse(over.isFinishing());
		over.findViewById(R.id.continuee).performClick();
		assertTrue(over.isFinishing());
		// Continue returns RESULT_OK to the caller, while exit, below, returns RESULT_CANCELED.
		assertEquals(Activity.RESULT_OK, shadowOf(over).getResultCode());

		over = results(false);
		over.findViewById(R.id.exit).performClick();
		assertTrue(over.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(over).getResultCode());
	}

	@Test
	public void resultsShareADrawingOfTheScreen() {
		Over over = results(true);
		over.findViewById(R.id.share).performClick();
		// The file under the public Pictures directory is where share writes, and a nonzero length
		// shows the drawing was saved.
		File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Mindi/temp.png");
		assertTrue(picture.length() > 0);
		Intent chooser = shadowOf(over).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.parse("file:///" + picture.getPath()), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void profileShowsTheStoredRecord() {
		// Stored values are set before the screen opens, so the profile reads them when it is
		// created.
		PreferenceManager.setChips(12345);
		PreferenceManager.setPlayed(7);
		PreferenceManager.setWon(3);
		PreferenceManager.setBiggest(2000);
		Activity profile = open(R.id.profile_btn);
		assertEquals("12345", text(profile, R.id.chip_value));
		assertEquals("7", text(profile, R.id.text11));
		assertEquals("3", text(profile, R.id.text22));
		assertEquals("2000", text(profile, R.id.text33));
		profile.findViewById(R.id.close).performClick();
		assertTrue(profile.isFinishing());
	}

	@Test
	public void theBannerBarShowsOnceLoadedAndNotWithAdsRemoved() {
		// With ads on, the bar is visible after the 100 ms idle that open allows.
		assertEquals(View.VISIBLE, open(R.id.profile_btn).findViewById(R.id.adbar).getVisibility());
		PreferenceManager.setRemoveAds();
		ViewGroup bar = (ViewGroup) open(R.id.profile_btn).findViewById(R.id.adbar);
		// With ads removed, no view is added to the bar.
		assertEquals(0, bar.getChildCount());
	}

	@Test
	public void createTablePicksDeckModeAndBet() {
		Create create = (Create) open(R.id.create_table_btn);
		CheckBox deck1 = (CheckBox) create.findViewById(R.id.deck1_check);
		CheckBox hide = (CheckBox) create.findViewById(R.id.hide_check);
		// The defaults are one deck, hide mode and a 500 bet.
		assertTrue(deck1.isChecked() && hide.isChecked());
		assertEquals("500", text(create, R.id.boot_value));
		create.findViewById(R.id.deck2_check).performClick();
		create.findViewById(R.id.katte_check).performClick();
		// Each deck box and each mode box forms a pair with its counterpart, so checking one
		// unchecks the other.
		assertFalse(deck1.isChecked() || hide.isChecked());
		((SeekBar) create.findViewById(R.id.seekBar)).setProgress(3);
		assertEquals("3000", text(create, R.id.boot_value));
		// The boxes write straight into create.settings.
		assertEquals(2, create.settings.deckCount);
		assertEquals("K", create.settings.hukamMode);

		create.findViewById(R.id.play).performClick();
		// With ads on, play opens TableScreen25 and closes Create.
		assertEquals(TableScreen25.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
		assertTrue(create.isFinishing());
	}

	@Test
	public void createTableChecksTheBetAndChoosesTheTable() {
		Create create = (Create) open(R.id.create_table_btn);
		((SeekBar) create.findViewById(R.id.seekBar)).setProgress(8);
		create.findViewById(R.id.play).performClick();
		Intent noChips = shadowOf(create).getNextStartedActivity();
		assertEquals(NoCHips.class.getName(), noChips.getComponent().getClassName());
		assertTrue(noChips.getBooleanExtra("Enough", false));
		assertFalse(create.isFinishing());

		((SeekBar) create.findViewById(R.id.seekBar)).setProgress(7);
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
		ShadowConnectivityManager network = shadowOf(connectivity);
		NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// With no network info for either type the device reads as offline, and Create opens
		// TableScreen2 even with ads on.
		network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		create.findViewById(R.id.play).performClick();
		assertEquals(TableScreen2.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
		assertTrue(create.isFinishing());

		// The network is restored so that the last check runs online.
		network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		PreferenceManager.setRemoveAds();
		create = (Create) open(R.id.create_table_btn);
		// With ads removed, TableScreen2 opens while online too.
		create.findViewById(R.id.play).performClick();
		assertEquals(TableScreen2.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
	}
}
