/*
 * Checks how the computer seats pick a card. Each test builds a GameState through table(), sets
 * whose turn it is and asks cardChooser.chooseCard for a seat; isWinning and pickCard are checked
 * directly. Cards are a suit letter and a rank, 14 being the ace, and the trick so far sits in
 * state.hand. GameState.hukumOpen is static and so shared by every test, which is why clearForcing
 * resets it after each one.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/** The computer seats' card choice: LabelSelector.chooseCard and the GameState rules under it. */
public class CardChoiceTest {

	private static ArrayList<String> cards(String... c) {
		return new ArrayList<String>(Arrays.asList(c));
	}

	/**
	 * Deals the same fixed hands every time, so a test can name the exact card a seat should play;
	 * every seat holds at least one spade (left S-3 and S-9, top S-6, right S-10).
	 */
	private GameState table(String trump, String lead, String... trick) {
		GameState state = new GameState();
		state.trumpSuit = trump;
		state.leadSuit = lead;
		state.hand = cards(trick);
		state.leftSeatCards = cards("S-3", "S-9", "F-12", "L-10", "K-5");
		state.topSeatCards = cards("F-4", "F-11", "K-14", "L-2", "S-6");
		state.rightSeatCards = cards("L-7", "L-13", "K-8", "S-10", "F-2");
		return state;
	}

	@After
	public void clearForcing() {
		GameState.hukumOpen = false;
	}

	@Test
	public void aLeadingSeatPlaysFromItsOwnHand() {
		GameState state = table("N", "N");
		state.turn = state.seatLeft;
		assertTrue(state.leftSeatCards.contains(state.cardChooser.chooseCard(state.seatLeft)));
		state.turn = state.seatTop;
		assertTrue(state.topSeatCards.contains(state.cardChooser.chooseCard(state.seatTop)));
		state.turn = state.seatRight;
		assertTrue(state.rightSeatCards.contains(state.cardChooser.chooseCard(state.seatRight)));
		// For the bottom seat, chooseCard gives "N" rather than a card.
		assertEquals("N", state.cardChooser.chooseCard(state.seatBottom));
		// the last trick led with a lone ace before any trump: either coin side plays it
		state.leftSeatCards = cards("S-14");
		state.turn = state.seatLeft;
		// Looped because the choice goes by a coin: 40 tries make it very unlikely that one side
		// is never taken.
		for (int i = 0; i < 40; i++)
			assertEquals("S-14", state.cardChooser.chooseCard(state.seatLeft));
	}

	@Test
	public void everyFollowingChooserFollowsTheLeadSuit() {
		// The bottom seat (seatBottom) led a spade; each other seat's chooser must answer in spades.
		for (int seat = 2; seat <= 4; seat++) {
			for (int trick = 1; trick <= 3; trick++) {
				GameState state = table("F", "S", trick == 1 ? new String[] { "S-8" }
						: trick == 2 ? new String[] { "S-8", "S-2" } : new String[] { "S-8", "S-2", "L-4" });
				// Here turn stays on the bottom seat that led, whereas the leading test sets it to
				// the choosing seat itself.
				state.turn = state.seatBottom;
				String card = state.cardChooser.chooseCard(seat);
				assertTrue(seat + "/" + trick + " played " + card, card.startsWith("S-"));
			}
		}
	}

	@Test
	public void forcingPlaysTheTrumpTenOnceThenClears() {
		GameState state = table("L", "S", "S-8");
		state.turn = state.seatBottom;
		GameState.hukumOpen = true;
		// The left seat could follow with S-3 or S-9, yet it plays its trump ten L-10 while
		// hukumOpen is set.
		assertEquals("L-10", state.cardChooser.chooseCard(state.seatLeft));
		assertFalse(GameState.hukumOpen);
		// With the flag cleared, it follows the S-8 with S-9, the spade above it, not with S-3.
		assertEquals("S-9", state.cardChooser.chooseCard(state.seatLeft));
	}

	@Test
	public void leadingSeatKeepsItsTenBack() {
		GameState state = table("N", "N");
		state.leftSeatCards = cards("S-10", "F-13", "K-12");
		state.turn = state.seatLeft;
		for (int i = 0; i < 20; i++)
			assertFalse(state.cardChooser.chooseCard(state.seatLeft).equals("S-10"));
		// With a trump suit, a lowest non-trump Ten gives way to a high trump.
		state.trumpSuit = "K";
		state.leftSeatCards = cards("S-10", "K-12", "K-13");
		assertEquals("K-12", state.cardChooser.chooseCard(state.seatLeft));
	}

	@Test
	public void isWinningJudgesTheSecondCardAgainstTheTrick() {
		// The answers follow the trick's second-to-last card. S-9 beats S-5, but an equal S-9 does
		// not; trump K-2 beats S-14, but not the other way round. K-9 loses to K-11, and S-13
		// beats S-4 and the off-suit F-14. In the four-card trick the judged card is F-14, which
		// is off-suit.
		GameState state = table("N", "S", "S-9", "S-5");
		assertTrue(state.isWinning());
		state.hand = cards("S-9", "S-9");
		assertFalse(state.isWinning());
		state.trumpSuit = "K";
		state.hand = cards("K-2", "S-14");
		assertTrue(state.isWinning());
		state.hand = cards("S-14", "K-2");
		assertFalse(state.isWinning());
		state.hand = cards("S-4", "K-9", "K-11");
		assertFalse(state.isWinning());
		state.hand = cards("S-4", "S-13", "F-14");
		assertTrue(state.isWinning());
		state.hand = cards("S-4", "S-13", "F-14", "S-2");
		assertFalse(state.isWinning());
	}

	@Test
	public void pickCardTakesTheLowestAtOrAboveTheLimit() {
		GameState state = new GameState();
		// F-12 is the lowest F card at 10 or above (F-9 is below and S-11 is off-suit); with "N"
		// any suit counts, so S-11 wins.
		assertEquals("F-12", state.pickCard(cards("F-9", "F-14", "F-12", "S-11"), "F", "10"));
		assertEquals("S-11", state.pickCard(cards("F-9", "F-14", "F-12", "S-11"), "N", "10"));
		assertEquals("F-9", state.pickCard(cards("S-2", "F-9"), "F", "13"));
		assertEquals("S-2", state.pickCard(cards("S-2", "F-9", "F-3"), "F", "13"));
	}
}
