/*
 * Holds the state of one round for four seats numbered 1 to 4, along with static helpers over
 * cards written as "SUIT-VALUE" strings such as "S-14". Most helpers match a suit or value with
 * String.contains, so the text can match anywhere in the card string. Several helpers take the
 * first card from a list as their fallback result, and those throw on an empty list. Some helpers
 * shuffle the caller's list in place. The constructor gives this object to a LabelSelector, which
 * reads turn, the seat numbers and the three seat card lists to choose cards for the left, top and
 * right seats.
 */
package game;

import core.player.Player;
import ads.LabelSelector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public final class GameState {

	/**
	 * Static, so every GameState instance shares this one value.
	 */
	public static boolean hukumOpen = false;

	/**
	 * orderByRank walks this array, so a card whose value is not between 2 and 14 is left out of
	 * its result.
	 */
	public int[] rankValues = { 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14 };

	public ArrayList<String> hand = new ArrayList<String>();

	public Player[] players;

	/**
	 * "N" marks no suit: isWinning and hasTrump ignore trump when trumpSuit is "N", and several
	 * helpers treat a suit argument of "N" as any suit.
	 */
	public String trumpSuit = "N";
	public String leadSuit = "N";

	public ArrayList<String> playedCards = new ArrayList<String>();

	public int turn = 0;

	public ArrayList<String> leftSeatCards = new ArrayList<String>();

	public ArrayList<String> topSeatCards = new ArrayList<String>();

	public ArrayList<String> rightSeatCards = new ArrayList<String>();

	public ArrayList<String> remaining = new ArrayList<String>();

	public String[] cardNames = new String[13];

	public Random random = new Random();

	public boolean firstTurn = true;
	public String bottomPlayed = "";
	public String leftPlayed = "";
	public String topPlayed = "";

	public String rightPlayed = "";

	public int seatBottom = 1;
	public int seatLeft = 2;
	public int seatTop = 3;
	public int seatRight = 4;

	/**
	 * Fields initialise in declaration order, so seatBottom is already 1 here.
	 */
	public int dealerSeat = seatBottom;

	public LabelSelector cardChooser;
	public String lastMessage = "";

	public int score = 0;

	/**
	 * players starts as four null slots. All field initializers have already run at this point, so
	 * LabelSelector sees the seat numbers and lists ready.
	 */
	public GameState() {
		players = new Player[4];
		cardChooser = new LabelSelector(this);
	}

	public static boolean hasAce(ArrayList<String> cards) {
		boolean found = false;
		for (int x = 0; x < cards.size(); x++) {
			// Any card whose text contains "14" matches, for example "S-14".
			if (cards.get(x).contains("14")) {
				found = true;
				break;
			}
		}
		return found;
	}

	public static String findAce(ArrayList<String> cards) {
		// This first card is returned when no card contains "14".
		String found = cards.get(0);
		for (int x = 0; x < cards.size(); x++) {
			if (cards.get(x).contains("14")) {
				found = cards.get(x);
				break;
			}
		}
		return found;
	}

	public static boolean hasAceOfSuit(ArrayList<String> cards, String suit) {
		boolean found = false;
		for (int x = 0; x < cards.size(); x++) {
			if (cards.get(x).contains(suit)
					&& cards.get(x).contains("14")) {
				found = true;
				break;
			}
		}
		return found;
	}

	public static String findAceOfSuit(ArrayList<String> cards, String suit) {
		String found = cards.get(0);
		for (int x = 0; x < cards.size(); x++) {
			if (cards.get(x).contains(suit)
					&& cards.get(x).contains("14")) {
				found = cards.get(x);
				break;
			}
		}
		return found;
	}

	public static String lowestCardShuffled(ArrayList<String> cards) {
		// Shuffling first means that among cards of equal lowest value a random one is returned,
		// because the loop below replaces the current pick only on a strictly smaller value. For
		// example, [S-3, K-3, L-9] gives S-3 or K-3.
		Collections.shuffle(cards);
		String small = cards.get(0);
		int value = cardValue(small);
		for (int x = 0; x < cards.size(); x++) {
			if (cardValue(cards.get(x)) < value) {
				small = cards.get(x);
				value = cardValue(small);
			}
		}
		return small;
	}

	public static String lowestCardOfSuit(ArrayList<String> cards, String suit) {
		String small = cards.get(0);
		int value;
		ArrayList<String> sub = new ArrayList<String>();

		for (int z = 0; z < cards.size(); z++) {
			if (cards.get(z).contains(suit))
				sub.add(cards.get(z));
		}
		// If no card contains the suit, the result is the lowest card of the whole list, and the
		// caller's list is shuffled in the process.
		if (sub.size() == 0)
			return lowestCardShuffled(cards);
		small = sub.get(0);
		value = cardValue(small);
		for (int x = 0; x < sub.size(); x++) {
			if (cardValue(sub.get(x)) < value) {
				small = sub.get(x);
				value = cardValue(small);
			}
		}
		return small;
	}

	public static boolean hasValueAtLeast(ArrayList<String> cards,
			String suit, String value) {
		boolean found = false;
		if (suit.equals("N")) {
			for (int x = 0; x < cards.size(); x++) {
				// With "N" the test is strictly greater, but with a named suit it is at least.
				// With value "10", the first branch needs 11 or more, while the suited branch also
				// accepts a 10.
				if (cardValue(cards.get(x)) > Integer.valueOf(value)) {
					found = true;
					break;
				}
			}
		} else {
			for (int x = 0; x < cards.size(); x++) {
				if (cards.get(x).contains(suit)
						&& cardValue(cards.get(x)) >= Integer.valueOf(value)) {
					found = true;
					break;
				}
			}
		}
		return found;
	}

	public static boolean hasNonTen(ArrayList<String> cards) {
		boolean found = false;
		for (int x = 0; x < cards.size(); x++) {
			if (!cards.get(x).contains("10")) {
				found = true;
				break;
			}
		}
		return found;
	}

	public static String pickNonTen(ArrayList<String> cards) {
		// This is read before the shuffle, so if every card contains "10" the result is the card
		// that was first in the caller's order.
		String found = cards.get(0);
		Collections.shuffle(cards);
		for (int x = 0; x < cards.size(); x++) {
			if (!cards.get(x).contains("10")) {
				found = cards.get(x);
				break;
			}
		}
		return found;
	}

	// Cards are encoded as "SUIT-VALUE".
	public static int cardValue(String s) {
		String[] vals = s.split("-");
		// Only the second field is read, so "S-14-1" gives 14. A card string without "-" throws
		// ArrayIndexOutOfBoundsException.
		return Integer.parseInt(vals[1]);
	}

	public static String cardSuit(String s) {
		String[] vals = s.split("-");
		return vals[0];
	}

	public static boolean containsSuit(ArrayList<String> ary, String suit) {
		boolean found = false;
		for (int i = 0; i < ary.size(); i++) {
			if (ary.get(i).contains(suit))
				found = true;
		}
		return found;
	}

	public static boolean containsBoth(ArrayList<String> ary, String beat,
			String match) {
		boolean found = false;
		for (int i = 0; i < ary.size(); i++) {
			if (ary.get(i).contains(beat) && ary.get(i).contains(match))
				found = true;
		}
		return found;
	}

	public static boolean hasNotSuit(ArrayList<String> ary, String suit) {
		boolean found = false;
		for (int i = 0; i < ary.size(); i++) {
			if (!ary.get(i).contains(suit))
				found = true;
		}
		return found;
	}

	/**
	 * There is no break, so the last matching card wins. If nothing matches, the first card is
	 * returned.
	 */
	public static String findMatching(ArrayList<String> ary, String beat,
			String match) {
		String result = ary.get(0);
		for (int i = 0; i < ary.size(); i++) {
			if (ary.get(i).contains(beat) && ary.get(i).contains(match))
				result = ary.get(i);
		}
		return result;
	}

	public static String lowestNotSuit(ArrayList<String> ary, String suit) {
		String result = ary.get(0);
		ArrayList<String> others = new ArrayList<String>();
		for (int i = 0; i < ary.size(); i++) {
			if (!ary.get(i).contains(suit))
				others.add(ary.get(i));
		}
		// If every card contains the suit, the lowest card is picked from the whole list. Either
		// way, the list passed on is shuffled.
		if (others.size() == 0)
			return lowestCardShuffled(ary);
		else
			return lowestCardShuffled(others);
	}

	public static String highestOfSuit(ArrayList<String> ary, String suit) {
		String largest = ary.get(0);
		ArrayList<String> sub = new ArrayList<String>();

		for (int z = 0; z < ary.size(); z++) {
			if (ary.get(z).contains(suit))
				sub.add(ary.get(z));
		}
		// If no card matches the suit, the result is the lowest card overall, not a high one.
		if (sub.size() == 0)
			return lowestValueCard(ary);
		int val = cardValue(sub.get(0));
		for (int y = 0; y < sub.size(); y++) {
			// Using >= means the last card with the top value wins among equals.
			if (cardValue(sub.get(y)) >= val) {
				val = cardValue(sub.get(y));
				largest = sub.get(y);
			}
		}
		return largest;
	}

	/**
	 * Takes the suit of the first card in hand and returns the highest value among the cards
	 * containing that suit. For [K-5, S-12, K-9] the result is 9. An empty hand gives 0.
	 */
	public final int highestValue() {
		int max = 0;
		String suit = "N";
		if (hand.size() > 0) {
			String[] parts = hand.get(0).split("-");
			suit = parts[0];
			max = Integer.parseInt(parts[1]);
		}
		for (int x = 1; x < hand.size(); x++) {
			if (hand.get(x).contains(suit)) {
				int value = Integer.parseInt(hand.get(x).split("-")[1]);
				if (value >= max)
					max = value;
			}
		}
		return max;
	}

	/**
	 * Has no shuffle, so the first card with the lowest value in list order wins.
	 */
	private static String lowestValueCard(ArrayList<String> ary) {
		String winner = ary.get(0);
		int val = cardValue(ary.get(0));
		for (int i = 0; i < ary.size(); i++) {
			if (cardValue(ary.get(i)) < val) {
				val = cardValue(ary.get(i));
				winner = ary.get(i);
			}
		}
		return winner;
	}

	/**
	 * Picks a suit by how many cards of it are in the list. When any two suits
	 * have the same count, the first such pair is decided by total value, then
	 * at random.
	 */
	public final String chooseSuit(ArrayList<String> list) {
		int flowers = 0;
		int hearts = 0;
		int kalis = 0;
		int spades = 0;
		for (int i = 0; i < list.size(); i++) {
			// The else-if order counts each card only under its first matching letter, checked in
			// the order S, F, K, L. A card containing none of these letters is not counted.
			if (list.get(i).contains("S"))
				spades++;
			else if (list.get(i).contains("F")) {
				flowers++;
			} else if (list.get(i).contains("K")) {
				kalis++;
			} else if (list.get(i).contains("L")) {
				hearts++;
			}
		}
		String result = "S";
		boolean ties = false;
		// Any equal pair sets ties, including two suits with zero cards. For [S-5, S-9, F-2] the
		// counts are S2 F1 K0 L0. Only kalis and hearts are equal, both with sum 0, so the result
		// is K or L at random.
		if (spades == flowers || spades == kalis || spades == hearts
				|| flowers == kalis || flowers == hearts || kalis == hearts)
			ties = true;
		if (ties) {
			result = "K";
			if (spades == flowers) {
				if (sumValues(list, "S") > sumValues(list, "F"))
					result = "S";
				else if (sumValues(list, "S") < sumValues(list, "F"))
					result = "F";
				else {
					result = (random.nextInt(2) == 0) ? "S" : "F";
				}
			} else if (spades == kalis) {
				if (sumValues(list, "S") > sumValues(list, "K"))
					result = "S";
				else if (sumValues(list, "S") < sumValues(list, "K"))
					result = "K";
				else {
					result = (random.nextInt(2) == 0) ? "S" : "K";
				}
			} else if (spades == hearts) {
				if (sumValues(list, "S") > sumValues(list, "L"))
					result = "S";
				else if (sumValues(list, "S") < sumValues(list, "L"))
					result = "L";
				else {
					result = (random.nextInt(2) == 0) ? "S" : "L";
				}
			} else if (flowers == kalis) {
				if (sumValues(list, "F") > sumValues(list, "K"))
					result = "F";
				else if (sumValues(list, "F") < sumValues(list, "K"))
					result = "K";
				else {
					result = (random.nextInt(2) == 0) ? "F" : "K";
				}
			} else if (flowers == hearts) {
				if (sumValues(list, "F") > sumValues(list, "L"))
					result = "F";
				else if (sumValues(list, "F") < sumValues(list, "L"))
					result = "L";
				else {
					result = (random.nextInt(2) == 0) ? "F" : "L";
				}
			} else if (kalis == hearts) {
				if (sumValues(list, "K") > sumValues(list, "L"))
					result = "K";
				else if (sumValues(list, "K") < sumValues(list, "L"))
					result = "L";
				else {
					result = (random.nextInt(2) == 0) ? "K" : "L";
				}
			}

		} else {
			// With no tie all four counts differ, so exactly one of these checks holds, and the
			// last check that holds decides the result.
			result = spades >= flowers && spades >= kalis && spades >= hearts ? "S" : "K";
			if (flowers >= kalis && flowers >= hearts && flowers >= spades)
				result = "F";
			if (kalis >= hearts && kalis >= spades && kalis >= flowers)
				result = "K";
			if (hearts >= spades && hearts >= flowers && hearts >= kalis)
				result = "L";
		}
		return result;
	}

	private static int sumValues(ArrayList<String> list, String suit) {
		int val = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).contains(suit))
				val += cardValue(list.get(i));
		}
		return val;
	}

	public static boolean hasHighCard(ArrayList<String> cards, String suit) {
		boolean found = false;
		if (suit.equals("N")) {
			// Shuffles the caller's list even though the result does not depend on order.
			Collections.shuffle(cards);
			for (int x = 0; x < cards.size(); x++) {
				if (cardValue(cards.get(x)) > 10) {
					found = true;
					break;
				}
			}
		} else {
			for (int x = 0; x < cards.size(); x++) {
				if (cards.get(x).contains(suit) && cardValue(cards.get(x)) > 10) {
					found = true;
					break;
				}
			}
		}
		return found;
	}

	public static String pickHighCard(ArrayList<String> cards, String suit) {
		// This is read before any shuffle and is returned when no card is above 10.
		String result = cards.get(0);
		if (suit.equals("N")) {
			Collections.shuffle(cards);
			for (int x = 0; x < cards.size(); x++) {
				if (cardValue(cards.get(x)) > 10) {
					result = cards.get(x);
					break;
				}
			}
		} else {
			for (int x = 0; x < cards.size(); x++) {
				if (cards.get(x).contains(suit) && cardValue(cards.get(x)) > 10) {
					result = cards.get(x);
					break;
				}
			}
		}
		return result;
	}

	/**
	 * With filter "N", returns the lowest card valued above limit. With a suit, returns the lowest
	 * card of that suit valued at least limit. A suit with a single card returns that card
	 * whatever its value. Otherwise list.get(0) is returned. For [S-4, K-12, S-11] with filter "S"
	 * and limit "10", the subset sorts to [S-4, S-11] and S-11 is returned.
	 */
	public final String pickCard(ArrayList<String> list, String filter, String limit) {
		String result = list.get(0);
		if (filter.equals("N")) {
			ArrayList<String> ordered = orderByRank(list);
			for (int i = 0; i < ordered.size(); i++) {
				if (cardValue(ordered.get(i)) > Integer.valueOf(limit)) {
					result = ordered.get(i);
					break;
				}
			}
		} else {
			ArrayList<String> subset = new ArrayList<String>();
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).contains(filter))
					subset.add(list.get(i));
			}
			ArrayList<String> ordered = orderByRank(subset);
			if (ordered.size() == 1) {
				result = ordered.get(0);
			} else {

				for (int i = 0; i < ordered.size(); i++) {
					if (cardValue(ordered.get(i)) >= Integer.valueOf(limit)) {
						result = ordered.get(i);
						break;
					}
				}
			}
		}
		return result;
	}

	// Returns the cards sorted by ascending rank.
	private ArrayList<String> orderByRank(ArrayList<String> list) {
		ArrayList<String> result = new ArrayList<String>();
		for (int i = 0; i < rankValues.length; i++) {
			for (int j = 0; j < list.size(); j++) {
				if (rankValues[i] == cardValue(list.get(j)))
					result.add(list.get(j));
			}
		}
		return result;
	}

	/**
	 * Reads hand as cards in play order. With two cards, it returns true when the first beats the
	 * second. With three cards, it returns true when the second beats the other two. Equal values
	 * count as a loss against the later card but a win against the first. Any other size returns
	 * false.
	 */
	public final boolean isWinning() {
		boolean flag = false;
		if (hand.size() == 2) {
			if (!trumpSuit.equals("N")) {
				if (cardSuit(hand.get(0)).equals(trumpSuit)) {
					if (cardSuit(hand.get(1)).equals(trumpSuit)) {
						if (cardValue(hand.get(0)) == cardValue(hand.get(1)))
							flag = false;
						else
							flag = cardValue(hand.get(0)) > cardValue(hand
									.get(1));
					} else {
						flag = true;
					}
				} else if (cardSuit(hand.get(1)).equals(trumpSuit)) {
					flag = false;
				} else {
					// If the second card is neither trump nor lead suit, flag stays false, even
					// though the first card is not a trump.
					if (cardSuit(hand.get(1)).equals(leadSuit)) {
						if (cardValue(hand.get(0)) == cardValue(hand.get(1)))
							flag = false;
						else
							flag = cardValue(hand.get(0)) > cardValue(hand
									.get(1));
					}
				}
			} else {
				if (cardValue(hand.get(0)) == cardValue(hand.get(1))) {
					flag = false;
				} else
					flag = cardValue(hand.get(0)) > cardValue(hand.get(1));
			}
		} else if (hand.size() == 3) {
			if (!trumpSuit.equals("N")) {
				if (cardSuit(hand.get(1)).equals(trumpSuit)) {
					if (cardSuit(hand.get(0)).equals(trumpSuit)) {
						if (cardSuit(hand.get(2)).equals(trumpSuit)) {
							if (cardValue(hand.get(1)) == cardValue(hand.get(2)))
								flag = false;
							else if (cardValue(hand.get(1)) == cardValue(hand
									.get(0)))
								flag = true;
							else
								flag = cardValue(hand.get(1)) > cardValue(hand
										.get(0))
										&& cardValue(hand.get(1)) > cardValue(hand
												.get(2));
						} else {
							flag = (cardValue(hand.get(1)) >= cardValue(hand
									.get(0)));
						}
					} else {
						if (cardSuit(hand.get(2)).equals(trumpSuit)) {
							flag = cardValue(hand.get(1)) > cardValue(hand
									.get(2));
						} else {
							flag = true;
						}
					}
				} else {
					// If the second card is not a trump but either other card is, flag stays
					// false.
					if (!cardSuit(hand.get(0)).equals(trumpSuit)
							&& !cardSuit(hand.get(2)).equals(trumpSuit)) {
						if (cardSuit(hand.get(1)).equals(leadSuit)) {
							if (cardSuit(hand.get(2)).equals(leadSuit)) {
								if (cardValue(hand.get(1)) == cardValue(hand
										.get(2)))
									flag = false;
								else if (cardValue(hand.get(1)) == cardValue(hand
										.get(0)))
									flag = true;
								else
									flag = cardValue(hand.get(1)) > cardValue(hand
											.get(0))
											&& cardValue(hand.get(1)) > cardValue(hand
													.get(2));
							} else {
								// The third card is off the lead suit and is not a trump, so only
								// the first card is compared, and a tie counts as a win.
								flag = (cardValue(hand.get(1)) >= cardValue(hand
										.get(0)));
							}
						}
					}
				}
			} else {
				if (cardValue(hand.get(1)) == cardValue(hand.get(2)))
					flag = false;
				else if (cardValue(hand.get(1)) == cardValue(hand.get(0)))
					flag = true;
				else
					flag = cardValue(hand.get(1)) > cardValue(hand.get(0))
							&& cardValue(hand.get(1)) > cardValue(hand.get(2));
			}
		}
		return flag;
	}

	public final boolean hasTrump() {
		boolean flag = false;
		for (int i = 0; i < hand.size(); i++) {
			// Always false when trumpSuit is "N".
			if (!trumpSuit.equals("N") && hand.get(i).contains(trumpSuit)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	public final boolean hasTenInHand() {
		boolean flag = false;
		for (int i = 0; i < hand.size(); i++) {
			if (hand.get(i).contains("10")) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	public final boolean hasPlayableTen(ArrayList<String> opts) {
		boolean flag = false;
		for (int i = 0; i < opts.size(); i++) {
			// Counts only tens that are not of the lead suit.
			if (!cardSuit(opts.get(i)).equals(leadSuit) && opts.get(i).contains("10")) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	public final String pickTen(ArrayList<String> opts) {
		boolean flag = false;
		String result = opts.get(0);
		for (int i = 0; i < opts.size(); i++) {
			// A ten that is off the lead suit and not a trump is preferred, and the last such card
			// wins. The second pass accepts any ten off the lead suit. If neither pass finds one,
			// the result is opts.get(0).
			if (!cardSuit(opts.get(i)).equals(leadSuit) && opts.get(i).contains("10")
					&& !opts.get(i).contains(trumpSuit)) {
				flag = true;
				result = opts.get(i);
			}
		}
		if (!flag) {
			for (int i = 0; i < opts.size(); i++) {
				if (!cardSuit(opts.get(i)).equals(leadSuit) && opts.get(i).contains("10")) {
					flag = true;
					result = opts.get(i);
				}
			}
		}
		return result;
	}

	public final boolean hasPlayed(String suit, String value) {
		boolean found = false;
		// Looks for "<suit>-<value>" as part of any played card string, such as "S-14" in "S-14-1".
		String val = suit + "-" + value;
		for (int x = 0; x < playedCards.size(); x++) {
			if (playedCards.get(x).contains(val)) {
				found = true;
				break;
			}
		}
		return found;
	}

	public final boolean holdsTen() {
		boolean flag = false;
		for (int i = 0; i < hand.size(); i++) {
			if (hand.get(i).contains("10")) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	public final boolean remainingHasLeadSuit() {
		boolean flag = false;
		for (int i = 0; i < remaining.size(); i++) {
			// Uses a substring match, so this depends on the suit letter not appearing in any card
			// value.
			if (remaining.get(i).contains(leadSuit)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	public final boolean remainingHasTrump() {
		boolean flag = false;
		for (int i = 0; i < remaining.size(); i++) {
			if (remaining.get(i).contains(trumpSuit)) {
				flag = true;
				break;
			}
		}
		return flag;

	}

	public final boolean isFullHand() {
		// True only at exactly four cards, one for each of the four seats.
		return hand.size() == 4;
	}

}
