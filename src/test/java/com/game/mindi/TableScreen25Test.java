/*
 * Robolectric tests for the online TableScreen25, opened the way a user opens it: through
 * MainActivity's deck button and mode dialog. Each test advances time through Host and taps for
 * the player whenever the screen waits. It then checks the chips, played and won counts in
 * PreferenceManager, the intent started for Over, a turn that comes while the app is in the
 * background, the hukam rule in hide mode, and the banner's place. openTable stores the table's
 * controller in a static field, which the background test uses to pause it. playUntilOver
 * snapshots the mindi arrays and the played cards before every idle, so the last snapshot is the
 * table just before Over started.
 */
package com.game.mindi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import util.PreferenceManager;

/** The table that opens online without remove-ads: a whole deal, and its banner. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class TableScreen25Test {

	/**
	 * Replaced by every openTable call; the background test pauses the table through it, so it
	 * always belongs to the table opened last.
	 */
	private static ActivityController<TableScreen25> controller;

	/** Opens the table from the home screen's deck button and mode dialog. */
	private static TableScreen25 openTable(MainActivity home, int deckButton, int modeButton) {
		home.findViewById(deckButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(modeButton).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		// the same start, as kept for results, so that Over's start is the next one seen
		assertEquals(intent, shadowOf(home).getNextStartedActivityForResult().intent);
		assertEquals(TableScreen25.class.getName(), intent.getComponent().getClassName());
		// setup() takes the new table through create, start and resume with the intent the home
		// screen started.
		controller = Robolectric.buildActivity(TableScreen25.class, intent).setup();
		// Reports the app's own package as the task in front; the background test later makes the
		// same call with the launcher's package to act as the user leaving.
		Host.taskInFront(controller.get(), controller.get().getPackageName());
		return controller.get();
	}

	/** True when the screen waits for the player: its turn and its ring turning. */
	private static boolean playersTurn(TableScreen25 table) {
		// The flag alone is not enough: the ring must also be visible, so a tap is made only once
		// the screen shows the turn.
		return table.myTurn && table.bottomRingRotate.getVisibility() == View.VISIBLE;
	}

	/** Taps the first shown card that is not dimmed; the table must take it. */
	private static void tapPlayableCard(TableScreen25 table) {
		// Built from the table's own highlightColor with SRC_ATOP, so equals matches the filter on
		// dimmed cards; a card with no filter compares unequal and counts as playable.
		PorterDuffColorFilter dim = new PorterDuffColorFilter(table.highlightColor, PorterDuff.Mode.SRC_ATOP);
		for (ImageView card : table.myCards) {
			if (card.getVisibility() == View.VISIBLE && !dim.equals(card.getColorFilter())) {
				card.performClick();
				// Taking a card ends the player's turn, so myTurn still being true right after the
				// click means the table refused the card.
				assertFalse("a playable card was refused", table.myTurn);
				return;
			}
		}
		// Reached when every shown card carries the dim filter, or no card is shown.
		throw new AssertionError("no playable card on the player's turn");
	}

	/** The teams' mindi per suit and the cards played, as the table held them just before Over was started. */
	private int[] teamMindis, opponentMindis;
	private ArrayList<String> cardsPlayed;

	/** Plays the deal, tapping for the player on its turn, until Over is started for a result. */
	private IntentForResult playUntilOver(TableScreen25 table) {
		// At 100 idle units a step, 3000 steps put a bound on the deal, so a stalled table fails
		// the test instead of hanging it.
		for (int step = 0; step < 3000; step++) {
			// Snapshotted before each idle because the table resets these arrays and empties
			// playedCards right after starting Over; the clones and the copied list keep the
			// values from the step before.
			teamMindis = table.teamMindis.clone();
			opponentMindis = table.opponentMindis.clone();
			cardsPlayed = new ArrayList<String>(table.state.playedCards);
			Host.idle(100);
			// Null on every step until the table starts an activity for a result.
			IntentForResult over = shadowOf(table).getNextStartedActivityForResult();
			if (over != null)
				return over;
			// Checked before playersTurn, so the prompt is answered with a tap on slot 0 instead
			// of a card being picked by its dimming.
			if (table.messageText.getVisibility() == View.VISIBLE && table.myTurn) {
				// the player's hide prompt: any card hides the hukum
				table.myCards[0].performClick();
			} else if (playersTurn(table)) {
				tapPlayableCard(table);
			}
		}
		throw new AssertionError("the deal never ended");
	}

	@Test
	public void aDealPlaysToOverSettlesTheChipsAndContinueDealsAgain() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Each row holds the deck button, the mode button in the dialog, and the number of decks,
		// which is used below for the one-deck tens check.
		int[][] tables = { { R.id.one_deck_btn, R.id.deck1_hide_btn, 1 },
				{ R.id.one_deck_btn, R.id.deck1_katte_btn, 1 },
				{ R.id.two_deck_btn, R.id.deck1_hide_btn, 2 },
				{ R.id.two_deck_btn, R.id.deck1_katte_btn, 2 } };
		for (int[] t : tables) {
			// Read before opening, so each row's expectations are measured from wherever the
			// previous row left the counts.
			long chips = PreferenceManager.getChips();
			int played = PreferenceManager.getPlayed();
			int won = PreferenceManager.getWon();
			TableScreen25 table = openTable(home, t[0], t[1]);
			// the stake is taken when the table opens
			assertEquals(chips - 500, PreferenceManager.getChips());
			// Opening also counts one game played.
			assertEquals(played + 1, PreferenceManager.getPlayed());

			IntentForResult over = playUntilOver(table);
			// Over is started with request code 502; receiveResult below finds that request again
			// through this same intent.
			assertEquals(502, over.requestCode);
			assertEquals(Over.class.getName(), over.intent.getComponent().getClassName());
			// Every deal is 13 tricks with one deck or two, so the two sides' trick counts add up
			// to 13.
			assertEquals(13, over.intent.getIntExtra("MY_HAND", -1) + over.intent.getIntExtra("OPPO_HAND", -1));
			// The mindi extras are the table's own arrays: a phone copies them when the intent
			// leaves, Robolectric keeps them, so the reset after the start shows here. Their
			// values are checked as the table held them when Over was started.
			assertSame(table.teamMindis, over.intent.getIntArrayExtra("MY_MINDI"));
			assertSame(table.opponentMindis, over.intent.getIntArrayExtra("OPPO_MINDI"));
			// Tens are counted from the played card names, whose middle field is the rank, as in
			// "S-9-1".
			int tens = 0;
			for (String card : cardsPlayed)
				tens += card.contains("-10-") ? 1 : 0;
			int mindi = 0;
			for (int i = 0; i < 4; i++)
				mindi += teamMindis[i] + opponentMindis[i];
			// 52 cards are played each deal with either deck count: 13 for each of the four seats.
			assertEquals(52, cardsPlayed.size());
			// the reset after the deal forgets its cards, or the seats would count them as played again
			assertTrue(table.state.playedCards.isEmpty());
			// Each ten played went to one side, so the mindi summed over suits and both sides
			// equals the tens seen; with one deck that is all four.
			assertEquals(tens, mindi);
			if (t[2] == 1)
				assertEquals(4, mindi);
			boolean win = over.intent.getBooleanExtra("WINNER", false);
			// Worked: from C chips, opening leaves C-500; a win returns 1000, giving C+500, while
			// a loss stays at C-500.
			assertEquals(chips - 500 + (win ? 1000 : 0), PreferenceManager.getChips());
			assertEquals(won + (win ? 1 : 0), PreferenceManager.getWon());
			assertEquals(played + 1, PreferenceManager.getPlayed());

			// Continue: a new stake and a new deal of 13 cards
			shadowOf(table).receiveResult(over.intent, Activity.RESULT_OK, new Intent());
			// The second stake: a win now leaves C, a loss C-1000.
			assertEquals(chips - 1000 + (win ? 1000 : 0), PreferenceManager.getChips());
			assertEquals(played + 2, PreferenceManager.getPlayed());
			// 8000 idle units give the new deal time to be shown before the slots are counted.
			Host.idle(8000);
			int shown = 0;
			for (View card : table.myCards)
				shown += card.getVisibility() == View.VISIBLE ? 1 : 0;
			assertEquals(13, shown);
			// The trick counts start again from zero for the new deal.
			assertEquals(0, table.teamHands + table.opponentHands);
			// Finishing the table lets the next row open a fresh one from the same home screen.
			table.finish();
		}
	}

	@Test
	public void aTrickEndingInTheBackgroundCountsAndTheReminderOpensNoSecondDeal() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		TableScreen25 table = openTable(home, R.id.one_deck_btn, R.id.deck1_katte_btn);
		// Waits up to 300 steps for the player's first turn, then plays one card so a trick is
		// under way.
		for (int step = 0; !playersTurn(table); step++) {
			assertTrue(step < 300);
			Host.idle(100);
		}
		tapPlayableCard(table);

		// the user goes to another app; the trick ends and the turn comes back meanwhile
		Host.taskInFront(table, "com.android.launcher");
		// Pausing after the launcher is put in front leaves the table neither resumed nor the
		// front task while the other seats play on.
		controller.pause();
		for (int step = 0; !table.myTurn; step++) {
			assertTrue(step < 300);
			Host.idle(100);
		}
		// the trick that ended in the background counts toward the deal's 13
		assertEquals(table.teamHands + table.opponentHands, table.winCount);
		// Above zero, so the equality above is not met by two zeros.
		assertTrue(table.winCount > 0);

		// the reminder opens an instance that closes itself and charges nothing
		NotificationManager notes = (NotificationManager) table.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first reminder's content intent; its saved intent is the one a tap on the
		// notification would start.
		Intent reload = shadowOf(shadowOf(notes).getAllNotifications().get(0).contentIntent).getSavedIntent();
		long chips = PreferenceManager.getChips();
		int played = PreferenceManager.getPlayed();
		// Built straight from that intent, as a tap on the reminder would, while the first table
		// is still alive.
		TableScreen25 reopened = Robolectric.buildActivity(TableScreen25.class, reload).setup().get();
		// The second instance finishes during its own setup, and the unchanged chips and played
		// count show it took no stake.
		assertTrue(reopened.isFinishing());
		assertEquals(chips, PreferenceManager.getChips());
		assertEquals(played, PreferenceManager.getPlayed());
	}

	@Test
	public void inHideThePlayerWhoOpensTheHukamMustTrump() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		TableScreen25 table = openTable(home, R.id.one_deck_btn, R.id.deck1_hide_btn);
		// after the first-turn draw the left seat deals and hides; once dealt, the last trick is set
		Host.idle(3000);
		// Seat 2 is the left seat; it is set while idling after the draw, so the deal that follows
		// uses it.
		table.state.dealerSeat = 2;
		for (int step = 0; !table.cardsDealt; step++) {
			assertTrue("no deal", step < 200);
			Host.idle(100);
		}
		// 12 tricks already counted make the next trick the deal's 13th and last.
		table.winCount = 12;
		// The left seat leads.
		table.state.turn = 2;
		// The hidden hukam is the kali 9, so K is the suit that opens as trump.
		table.hideString = "K-9-1";
		// The player's hand holds a heart and a kali, and no spade.
		table.state.remaining = new ArrayList<String>(Arrays.asList("L-4-1", "K-6-1"));
		// Each computer seat holds a single spade, so the trick is led in spades and followed.
		table.state.leftSeatCards = new ArrayList<String>(Arrays.asList("S-9-1"));
		table.state.topSeatCards = new ArrayList<String>(Arrays.asList("S-2-1"));
		table.state.rightSeatCards = new ArrayList<String>(Arrays.asList("S-3-1"));
		// the left seat leads a spade, the others follow; the player holds none, so the hukam opens
		for (int step = 0; !playersTurn(table); step++) {
			assertTrue("the player's turn never came", step < 200);
			Host.idle(100);
		}
		// Once the player cannot follow, the hidden suit becomes the trump.
		assertEquals("K", table.state.trumpSuit);
		// Slot 0 holds the heart; the table keeps the turn because a kali is held.
		table.myCards[0].performClick();
		assertTrue("a heart was taken while a trump was held", table.myTurn);
		// tapPlayableCard then finds the undimmed kali and plays it, and the trick's cards in
		// state.hand include it.
		tapPlayableCard(table);
		assertTrue(table.state.hand.contains("K-6-1"));
	}

	@Test
	public void theTableLeavesTheFootOfTheScreenToTheBanner() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		TableScreen25 table = openTable(home, R.id.one_deck_btn, R.id.deck1_hide_btn);
		Host.idle(100);
		// one banner, 50 dp high (100 px), loaded into the bar at the foot of the 720 px screen
		assertEquals(1, table.adbar.getChildCount());
		AdView banner = (AdView) table.adbar.getChildAt(0);
		assertEquals(100, banner.getHeight());
		assertEquals(View.VISIBLE, table.adbar.getVisibility());
		assertEquals(720, table.adbar.getBottom());
		// the table keeps the rest, less a 5 px gap, and scales its 16:9 design to it
		assertEquals(720 - 100 - 5, table.height);
		// Worked: 615 * 1280 / 720 = 1093 in integer division, the width of a 16:9 frame 615 px
		// high.
		assertEquals(table.height * 1280 / 720, table.width);
		assertEquals(table.height, table.mainFrame.getHeight());
		// The frame ends at the bar's top, 620 px, and is 615 px high, so the 5 px gap sits at the
		// top of the screen.
		assertEquals(table.mainFrame.getBottom(), table.adbar.getTop());
	}
}
