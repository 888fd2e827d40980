/*
 * Robolectric tests for TableScreen2, which is reached with the device offline: the @Before step
 * clears both network types, then builds MainActivity. openTable works the deck button and mode
 * dialog the way a user does, and keeps home's two started-activity queues in step. playUntilOver
 * plays whole deals, snapshotting the played cards and reading the sides' counters on each step.
 * The rule tests use arrangeTrick, which waits for a real deal and then overwrites the round state
 * so the next trick is the deal's last, with chosen hands. Other tests call checkRoundWin
 * directly, or check the dealing animation, the hide prompt, the reminder sent when the turn comes
 * in the background, and the back dialog.
 */
package com.game.mindi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.ConnectivityManager;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import util.PreferenceManager;

/** The table that opens offline or with ads removed: whole deals, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class TableScreen2Test {

	/**
	 * Rebuilt for every test by offlineHome, so every table is opened from a home screen that saw
	 * no network.
	 */
	MainActivity home;
	/**
	 * The controller of the table opened last; the background test pauses and resumes the table
	 * through it.
	 */
	ActivityController<TableScreen2> controller;

	@Before
	public void offlineHome() {
		// the device's part: no network, so the mode dialog opens TableScreen2
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		home = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Opens a table from the home screen's deck button and mode dialog, as a user does. */
	TableScreen2 openTable(int deckButton, int modeButton) {
		// drops what tables opened before this one have started
		while (shadowOf(home).getNextStartedActivity() != null)
			shadowOf(home).getNextStartedActivityForResult();
		home.findViewById(deckButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(modeButton).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		// Takes the same start from the for-result queue, so both queues stay in step for the next
		// openTable and its draining loop.
		shadowOf(home).getNextStartedActivityForResult();
		assertEquals(TableScreen2.class.getName(), intent.getComponent().getClassName());
		controller = Robolectric.buildActivity(TableScreen2.class, intent).setup();
		Host.taskInFront(controller.get(), home.getPackageName());
		return controller.get();
	}

	/**
	 * True only when the slot's filter equals one made from the table's dimColor with SRC_ATOP; a
	 * slot with no filter reads as not dimmed.
	 */
	static boolean dimmed(TableScreen2 table, int slot) {
		return new PorterDuffColorFilter(table.dimColor, PorterDuff.Mode.SRC_ATOP)
				.equals(table.myCards[slot].getColorFilter());
	}

	/** True when the screen waits for the player: its ring turns and its cards take a tap. */
	static boolean playersTurn(TableScreen2 table) {
		// Three conditions: the flag; cardsEnabled, which is off while the hand lies face down for
		// the hide prompt; and the visible ring.
		return table.myTurn && table.cardsEnabled
				&& table.bottomUserProgressRingRotate.getVisibility() == View.VISIBLE;
	}

	/** Taps the first shown card that is not dimmed; the table must take it. */
	static void tapPlayableCard(TableScreen2 table) {
		// Only the first remaining.size() slots are checked, one for each card still held.
		for (int i = 0; i < table.roundState.remaining.size(); i++) {
			if (table.myCards[i].getVisibility() == View.VISIBLE && !dimmed(table, i)) {
				table.myCards[i].performClick();
				// Taking a card ends the turn, so myTurn still being true means the tap was
				// refused.
				assertFalse("a playable card was refused", table.myTurn);
				return;
			}
		}
		throw new AssertionError("no playable card on the player's turn");
	}

	/**
	 * Sums the numbers shown in the counters; blank or non-numeric text would throw
	 * NumberFormatException.
	 */
	static int count(TextView[] counters) {
		int n = 0;
		for (TextView c : counters)
			n += Integer.parseInt(c.getText().toString());
		return n;
	}

	/** The cards played as the table held them just before Over was started. */
	static ArrayList<String> cardsPlayed;

	/**
	 * Plays for the player whenever the screen asks, until Over is started for a result.
	 * seen[] keeps what the table last showed: the player's tricks and tens, the other side's.
	 */
	static IntentForResult playUntilOver(TableScreen2 table, int[] seen) {
		// 100 idle units a step, for at most 3000 steps, put a bound on a deal.
		for (int step = 0; step < 3000; step++) {
			// Copied before idling because the table empties playedCards right after starting
			// Over.
			cardsPlayed = new ArrayList<String>(table.roundState.playedCards);
			Host.idle(100);
			IntentForResult over = shadowOf(table).getNextStartedActivityForResult();
			if (over != null)
				return over;
			// Read only while Over has not started, so after the return seen holds the last
			// counters before the reset: [0] the player's tricks, [1] the player's tens, [2] and
			// [3] the other side's.
			seen[0] = Integer.parseInt(table.deckGreenHathCounter.getText().toString());
			seen[1] = count(table.deckGreenCounters);
			seen[2] = Integer.parseInt(table.deckRedHathCounter.getText().toString());
			seen[3] = count(table.deckRedCounters);
			if (table.messageText.getVisibility() == View.VISIBLE && table.myTurn) {
				// the hide prompt: a tap on any card hides the hukam
				table.myCards[0].performClick();
			} else if (playersTurn(table)) {
				tapPlayableCard(table);
			}
		}
		throw new AssertionError("the deal never ended");
	}

	@Test
	public void aDealPlaysToOverSettlesTheChipsAndContinueDealsAgain() {
		// A fresh test starts at 15000 chips with nothing played; each row below builds on the one
		// before.
		assertEquals(15000, PreferenceManager.getChips());
		assertEquals(0, PreferenceManager.getPlayed());
		int[][] tables = { { R.id.one_deck_btn, R.id.deck1_hide_btn },
				{ R.id.one_deck_btn, R.id.deck1_katte_btn },
				{ R.id.two_deck_btn, R.id.deck1_hide_btn },
				{ R.id.two_deck_btn, R.id.deck1_katte_btn } };
		for (int[] t : tables) {
			long chips = PreferenceManager.getChips();
			int played = PreferenceManager.getPlayed();
			int won = PreferenceManager.getWon();
			TableScreen2 table = openTable(t[0], t[1]);
			// the stake is taken when the table opens
			assertEquals(chips - 500, PreferenceManager.getChips());
			assertEquals(played + 1, PreferenceManager.getPlayed());

			int[] seen = new int[4];
			IntentForResult over = playUntilOver(table, seen);
			assertEquals(502, over.requestCode);
			assertEquals(Over.class.getName(), over.intent.getComponent().getClassName());
			// The trick counts sent to Over match what the screen last showed.
			assertEquals(seen[0], over.intent.getIntExtra("MY_HAND", -1));
			assertEquals(seen[2], over.intent.getIntExtra("OPPO_HAND", -1));
			assertEquals(13, seen[0] + seen[2]);
			// all 52 dealt cards were played, and each ten among them was taken by one side
			assertEquals(52, cardsPlayed.size());
			// the reset after the deal forgets its cards, or the seats would count them as played again
			assertTrue(table.roundState.playedCards.isEmpty());
			int tens = 0;
			for (String card : cardsPlayed)
				tens += card.contains("-10-") ? 1 : 0;
			// The tens on both sides' counters add up to the tens among the played cards.
			assertEquals(tens, seen[1] + seen[3]);
			if (t[0] == R.id.one_deck_btn)
				assertEquals(4, tens);
			// The tens per suit go as arrays; Robolectric keeps them by reference and the table's
			// reset right after the start zeroes them (a phone copies the intent at the start), so
			// only their form is checked here, and their sums above on the screen's counters.
			assertEquals(4, over.intent.getIntArrayExtra("MY_MINDI").length);
			assertEquals(4, over.intent.getIntArrayExtra("OPPO_MINDI").length);
			boolean win = over.intent.getBooleanExtra("WINNER", false);
			assertEquals(chips - 500 + (win ? 1000 : 0), PreferenceManager.getChips());
			assertEquals(played + 1, PreferenceManager.getPlayed());
			assertEquals(won + (win ? 1 : 0), PreferenceManager.getWon());
			// A win returns 1000 on a 500 stake, and afterwards the biggest count holds 500.
			if (win)
				assertEquals(500, PreferenceManager.getBiggest());

			// Continue: a new stake, a cleared table and a new deal of 13 cards a seat
			shadowOf(table).receiveResult(over.intent, Activity.RESULT_OK, new Intent());
			// Worked for the first row from 15000: 14500 after opening, 15500 after a win, 15000
			// after the second stake; a loss would give 14000.
			assertEquals(chips - 1000 + (win ? 1000 : 0), PreferenceManager.getChips());
			assertEquals(played + 2, PreferenceManager.getPlayed());
			// Continue clears the counters at once, before the new deal is shown.
			assertEquals("0", table.deckGreenHathCounter.getText().toString());
			assertEquals("0", table.deckRedHathCounter.getText().toString());
			assertEquals(0, count(table.deckGreenCounters) + count(table.deckRedCounters));
			// Waits up to 100 steps for slot 0 to appear, the sign that the new deal is on screen.
			for (int step = 0; table.myCards[0].getVisibility() != View.VISIBLE; step++) {
				assertTrue("no new deal", step < 100);
				Host.idle(100);
			}
			// Counts the cards in the player's hand and the three seats together.
			int dealt = table.roundState.remaining.size() + table.roundState.leftSeatCards.size()
					+ table.roundState.topSeatCards.size() + table.roundState.rightSeatCards.size();
			// in H mode one card is hidden
			assertEquals(t[1] == R.id.deck1_hide_btn ? 51 : 52, dealt);
			table.finish();
		}
	}

	@Test
	public void theDealFliesFromTheDeckToEachSeatsCard() {
		TableScreen2 table = openTable(R.id.one_deck_btn, R.id.deck1_katte_btn);
		// 3000 units carry the table past the first-turn draw into the deal's animations.
		Host.idle(3000);
		// Each flying card is paired with the seat card it must land on, in the same order.
		View[] flying = { table.leftCardDis, table.topCardDis, table.rightCardDis };
		View[] seats = { table.leftCardLeft, table.topCardTop, table.rightCardRight };
		for (int i = 0; i < 3; i++) {
			// (Robolectric keeps a view's started animations in its shadow, not in getAnimation())
			List<Animation> started = shadowOf(flying[i]).getAnimations();
			// The animation started last is the current flight.
			Animation flight = started.get(started.size() - 1);
			// where the 13th pass ends, relative to where the card lies (on the deck)
			Transformation end = new Transformation();
			// The flight repeats, so sampling at its start plus 13 durations gives the matrix at
			// the end of the 13th pass.
			flight.getTransformation(flight.getStartTime() + 13 * flight.getDuration(), end);
			float[] m = new float[9];
			end.getMatrix().getValues(m);
			// The translation must equal the on-screen gap from the flying card to its seat card,
			// within 1 px.
			assertEquals(table.getLeftOnScreen(seats[i]) - table.getLeftOnScreen(flying[i]), m[Matrix.MTRANS_X], 1f);
			assertEquals(table.getTopOnScreen(seats[i]) - table.getTopOnScreen(flying[i]), m[Matrix.MTRANS_Y], 1f);
		}
		// The left seat's card lies to the left of the middle card.
		assertTrue(table.getLeftOnScreen(table.leftCardLeft) < table.getLeftOnScreen(table.middleCard));
	}

	/**
	 * Opens a table and, once it has dealt, makes the next trick the deal's last: the seats hold
	 * the cards given (bottom, left, top, right) and one seat leads. Returns on the player's turn.
	 */
	/** The mode the arranged trick is played in, and in "H" the card hidden as the hukam. */
	int modeButton = R.id.deck1_katte_btn;
	/**
	 * Null unless a test sets it; arrangeTrick then writes it over the table's hidden card.
	 */
	String hiddenCard;

	/**
	 * Seats are numbered 1 bottom (the player), 2 left, 3 top and 4 right, as the trick tests'
	 * winners show; bottom lists the player's cards in slot order, and the other seats get one
	 * card each.
	 */
	TableScreen2 arrangeTrick(int deckButton, int leader, String trump, String[] bottom,
			String left, String top, String right) {
		TableScreen2 table = openTable(deckButton, modeButton);
		// after the first-turn draw, before the deal: the leader deals (and in "H" hides)
		Host.idle(3000);
		// Set while idling before the deal, so the leader is the seat that deals.
		table.roundState.dealerSeat = leader;
		// Waits at most 200 steps for dealt.
		for (int step = 0; !table.dealt; step++) {
			assertTrue("no deal", step < 200);
			Host.idle(100);
		}
		// the first turn is posted for the dealer a moment after the deal: lead and hands set here
		table.roundCount = 12;
		table.roundState.turn = leader;
		// Only the hide test sets hiddenCard; otherwise the table keeps its own.
		if (hiddenCard != null)
			table.hiddenCard = hiddenCard;
		// "N" is the trump for a trick with no trump set yet; the Katte tests watch it change.
		table.roundState.trumpSuit = trump;
		table.roundState.remaining = new ArrayList<String>(Arrays.asList(bottom));
		table.roundState.leftSeatCards = new ArrayList<String>(Arrays.asList(left));
		table.roundState.topSeatCards = new ArrayList<String>(Arrays.asList(top));
		table.roundState.rightSeatCards = new ArrayList<String>(Arrays.asList(right));
		// While this loop idles, the table plays the leader's card and those of any seats before
		// the player.
		for (int step = 0; !playersTurn(table); step++) {
			assertTrue("the player's turn never came", step < 200);
			Host.idle(100);
		}
		return table;
	}

	/** Lets the trick finish and returns the seat that took it (the next trick's lead). */
	static int trickWinner(TableScreen2 table) {
		// The arranged trick is the first counted after the overwrite, so either side's wins
		// rising above zero marks its end.
		for (int step = 0; table.myWins + table.otherWins == 0; step++) {
			assertTrue("the trick never ended", step < 200);
			Host.idle(100);
		}
		// the side's counters follow a moment later
		Host.idle(700);
		// The winner leads next, so turn holds the seat that took the trick.
		return table.roundState.turn;
	}

	@Test
	public void theTrickGoesToTheHighestLeadCardOrTheHighestTrump() {
		// no trump: the highest card of the lead suit, whoever holds it
		TableScreen2 table = arrangeTrick(R.id.one_deck_btn, 1, "N", new String[] { "S-5-1" }, "S-12-1", "S-14-1", "S-9-1");
		table.myCards[0].performClick();
		assertEquals(3, trickWinner(table));
		assertEquals("1", table.deckGreenHathCounter.getText().toString());

		// a trump beats the lead suit's ace, and the higher trump beats the lower
		table = arrangeTrick(R.id.one_deck_btn, 1, "K", new String[] { "S-5-1" }, "S-14-1", "K-2-1", "K-3-1");
		table.myCards[0].performClick();
		assertEquals(4, trickWinner(table));
		assertEquals("1", table.deckRedHathCounter.getText().toString());

		// two decks: of two equal cards the later one takes the trick
		table = arrangeTrick(R.id.two_deck_btn, 1, "N", new String[] { "S-14-1" }, "S-14-2", "S-2-1", "S-3-1");
		table.myCards[0].performClick();
		assertEquals(2, trickWinner(table));
	}

	@Test
	public void inKatteTheFirstSeatThatCannotFollowSetsTheTrump() {
		// a computer seat: the top seat holds no spade, its heart becomes trump and takes the trick
		TableScreen2 table = arrangeTrick(R.id.one_deck_btn, 1, "N", new String[] { "S-5-1" }, "S-14-1", "L-2-1", "S-13-1");
		table.myCards[0].performClick();
		assertEquals(3, trickWinner(table));
		assertEquals("L", table.roundState.trumpSuit);
		assertEquals(View.VISIBLE, table.hukumBack.getVisibility());

		// the player: following a spade lead without a spade, the player's kali becomes trump
		table = arrangeTrick(R.id.one_deck_btn, 2, "N", new String[] { "K-4-1" }, "S-9-1", "S-14-1", "S-13-1");
		assertEquals("N", table.roundState.trumpSuit);
		table.myCards[0].performClick();
		assertEquals("K", table.roundState.trumpSuit);
		assertEquals(1, trickWinner(table));
	}

	@Test
	public void inHideThePlayerWhoOpensTheHukamMustTrump() {
		// the left seat hid the kali 9 and leads a spade; the player holds none, so the hukam opens
		modeButton = R.id.deck1_hide_btn;
		hiddenCard = "K-9-1";
		// Hand slot 0 is L-4-1 and slot 1 is K-6-1; once the hukum opens, the heart is dimmed
		// because a kali is held.
		TableScreen2 table = arrangeTrick(R.id.one_deck_btn, 2, "N", new String[] { "L-4-1", "K-6-1" }, "S-9-1", "S-2-1", "S-3-1");
		assertEquals("K", table.roundState.trumpSuit);
		assertTrue(dimmed(table, 0));
		assertFalse(dimmed(table, 1));
		table.myCards[0].performClick();
		assertTrue(table.myTurn);
		table.myCards[1].performClick();
		// The refused heart left the turn open, so the kali is what reaches the trick.
		assertEquals("K-6-1", table.roundState.bottomPlayed);
	}

	@Test
	public void cardsThatMayNotBePlayedAreDimmedAndRefused() {
		// holding the lead suit: the other suits are dimmed, and a tap on them is refused
		TableScreen2 table = arrangeTrick(R.id.one_deck_btn, 2, "N",
				new String[] { "S-5-1", "L-4-1", "K-6-1" }, "S-9-1", "S-2-1", "S-3-1");
		assertFalse(dimmed(table, 0));
		assertTrue(dimmed(table, 1));
		assertTrue(dimmed(table, 2));
		table.myCards[1].performClick();
		assertTrue(table.myTurn);
		table.myCards[0].performClick();
		assertFalse(table.myTurn);
		assertEquals("S-5-1", table.roundState.bottomPlayed);

		// without the lead suit every card may be played
		table = arrangeTrick(R.id.one_deck_btn, 2, "N", new String[] { "L-4-1", "K-6-1" }, "S-9-1", "S-2-1", "S-3-1");
		assertFalse(dimmed(table, 0));
		assertFalse(dimmed(table, 1));
		table.myCards[1].performClick();
		assertFalse(table.myTurn);
	}

	@Test
	public void inHideTheDealerHidesTheHukamWithATapAndThenLeads() {
		TableScreen2 table = openTable(R.id.one_deck_btn, R.id.deck1_hide_btn);
		Host.idle(3000);
		// while the cards are dealt: the draw's first turn goes to the player
		table.roundState.dealerSeat = 1;
		table.roundState.turn = 1;
		for (int step = 0; table.messageText.getVisibility() != View.VISIBLE; step++) {
			assertTrue("no hide prompt", step < 100);
			Host.idle(100);
		}
		// the hand is shown face down and one card is already out of it
		assertEquals(12, table.roundState.remaining.size());
		assertFalse(table.roundState.remaining.contains(table.hiddenCard));
		assertFalse(table.cardsEnabled);
		// Slot 5 shows the card back while the hand lies face down.
		assertEquals(R.drawable.back_card, shadowOf(table.myCards[5].getDrawable()).getCreatedFromResId());
		// Any face-down card answers the prompt; the hidden card then shows in bottomCardHide.
		table.myCards[5].performClick();
		assertEquals(View.GONE, table.messageText.getVisibility());
		assertEquals(View.VISIBLE, table.bottomCardHide.getVisibility());
		int shown = 0;
		for (View card : table.myCards)
			shown += card.getVisibility() == View.VISIBLE ? 1 : 0;
		assertEquals(12, shown);
		for (int step = 0; !playersTurn(table); step++) {
			assertTrue("the player does not lead", step < 30);
			Host.idle(100);
		}
		tapPlayableCard(table);
		// After the player leads, the trick holds that one card.
		assertEquals(1, table.roundState.hand.size());
	}

	@Test
	public void checkRoundWinCountsTensFirstAndTricksOnATie() {
		TableScreen2 table = openTable(R.id.one_deck_btn, R.id.deck1_hide_btn);
		// one deck: 4 tens, so 3 win outright and 2 need 7 tricks
		assertTrue(roundWin(table, 3, 5, 1, 8));
		// At 2 tens each, 7 tricks decide it: the player wins with 7 and loses with 6.
		assertTrue(roundWin(table, 2, 7, 2, 6));
		assertFalse(roundWin(table, 2, 6, 2, 7));
		// 9 tricks do not help against 3 tens.
		assertFalse(roundWin(table, 1, 9, 3, 4));

		table = openTable(R.id.two_deck_btn, R.id.deck1_hide_btn);
		// two decks: 8 tens, so 5 win outright and 4 need 7 tricks
		assertTrue(roundWin(table, 5, 2, 3, 11));
		assertTrue(roundWin(table, 4, 7, 4, 6));
		assertFalse(roundWin(table, 4, 6, 4, 7));
		assertFalse(roundWin(table, 3, 10, 5, 3));
	}

	static boolean roundWin(TableScreen2 table, int myTens, int myTricks, int otherTens, int otherTricks) {
		// Puts each side's tens in one suit slot and sets the tricks on myWins and otherWins, then
		// calls checkRoundWin on these values without playing.
		table.myWonTens = new int[] { myTens, 0, 0, 0 };
		table.otherWonTens = new int[] { 0, 0, otherTens, 0 };
		table.myWins = myTricks;
		table.otherWins = otherTricks;
		return table.checkRoundWin();
	}

	@Test
	public void thePlayersTurnInTheBackgroundRemindsAndVibratesAndTheDealGoesOn() {
		TableScreen2 table = openTable(R.id.one_deck_btn, R.id.deck1_katte_btn);
		NotificationManager notes = (NotificationManager) table.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int step = 0; !playersTurn(table); step++) {
			assertTrue(step < 300);
			Host.idle(100);
		}
		// in front: no reminder
		assertEquals(0, shadowOf(notes).getAllNotifications().size());
		tapPlayableCard(table);

		// the user goes to another app; the trick ends and the turn comes back meanwhile
		Host.taskInFront(table, "com.android.launcher");
		controller.pause();
		for (int step = 0; !table.myTurn; step++) {
			assertTrue(step < 300);
			Host.idle(100);
		}
		// The turn came back while paused, so the first notification is the reminder.
		Notification note = shadowOf(notes).getAllNotifications().get(0);
		assertEquals("Take your turn...", shadowOf(note).getContentText().toString());
		// The reminder also vibrates for 500 ms.
		assertEquals(500, shadowOf((Vibrator) table.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// the trick that ended in the background counts toward the deal's 13
		assertEquals(table.myWins + table.otherWins, table.roundCount);

		// the reminder opens an instance that closes itself and charges nothing
		Intent reload = shadowOf(note.contentIntent).getSavedIntent();
		// The reminder opens TableScreen2 itself.
		assertEquals(TableScreen2.class.getName(), reload.getComponent().getClassName());
		long chips = PreferenceManager.getChips();
		TableScreen2 reopened = Robolectric.buildActivity(TableScreen2.class, reload).setup().get();
		assertTrue(reopened.isFinishing());
		assertEquals(chips, PreferenceManager.getChips());

		// back at the table, the deal plays to its end
		controller.resume();
		Host.taskInFront(table, table.getPackageName());
		tapPlayableCard(table);
		IntentForResult over = playUntilOver(table, new int[4]);
		assertEquals(13, over.intent.getIntExtra("MY_HAND", -1) + over.intent.getIntExtra("OPPO_HAND", -1));

		// Exit on the results screen leaves the table without a new stake
		chips = PreferenceManager.getChips();
		// A cancelled result finishes the table and leaves the chips untouched.
		shadowOf(table).receiveResult(over.intent, Activity.RESULT_CANCELED, new Intent());
		assertTrue(table.isFinishing());
		assertEquals(chips, PreferenceManager.getChips());
	}

	@Test
	public void backAsksBeforeLeavingTheTable() {
		TableScreen2 table = openTable(R.id.one_deck_btn, R.id.deck1_hide_btn);
		// The first back press shows the exit dialog instead of finishing.
		table.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		// No closes the dialog and keeps the table.
		exit.findViewById(R.id.no).performClick();
		assertFalse(exit.isShowing());
		assertFalse(table.isFinishing());

		table.onBackPressed();
		// A second press shows the same dialog again, not a new one.
		assertSame(exit, ShadowDialog.getLatestDialog());
		assertTrue(exit.isShowing());
		// Yes closes the dialog and finishes the table.
		exit.findViewById(R.id.yes).performClick();
		assertFalse(exit.isShowing());
		assertTrue(table.isFinishing());
	}
}
