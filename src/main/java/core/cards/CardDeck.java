/*
 * Builds the names of both decks' 104 cards once, with the face and trump-face drawables for each
 * name at the same index, and deals fresh shuffled lists from them. The constructor fills the
 * three parallel arrays. singleDeck and doubleDeck then put a prefix of cards into a new list and
 * shuffle it. Callers can therefore reorder or trim the returned list without touching the deck.
 */
package core.cards;

import com.game.mindi.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The cards of two decks as "SUIT-RANK-COPY" strings ("S-14-1", "K-10-2"), suits in the
 * hukumIcons order S, F, L, K and ranks 2 to 14, with the face and the trump-marked face of each
 * at the same index.
 */
public class CardDeck {

	/**
	 * This order fixes the suit letter of each name, and it must match the order of the four
	 * 13-card blocks in FACES and TRUMP_FACES.
	 */
	static final String[] SUITS = { "S", "F", "L", "K" };

	/**
	 * The 52 drawables are indexed by suit * 13 + (rank - 2), so rank 2 of the first suit sits at
	 * 0 and rank 14 of the last suit at 51.
	 */
	static final int[] FACES = {
			R.drawable.card_s_2, R.drawable.card_s_3, R.drawable.card_s_4, R.drawable.card_s_5, R.drawable.card_s_6, R.drawable.card_s_7, R.drawable.card_s_8, R.drawable.card_s_9, R.drawable.card_s_10, R.drawable.card_s_11, R.drawable.card_s_12, R.drawable.card_s_13, R.drawable.card_s_14,
			R.drawable.card_f_2, R.drawable.card_f_3, R.drawable.card_f_4, R.drawable.card_f_5, R.drawable.card_f_6, R.drawable.card_f_7, R.drawable.card_f_8, R.drawable.card_f_9, R.drawable.card_f_10, R.drawable.card_f_11, R.drawable.card_f_12, R.drawable.card_f_13, R.drawable.card_f_14,
			R.drawable.card_l_2, R.drawable.card_l_3, R.drawable.card_l_4, R.drawable.card_l_5, R.drawable.card_l_6, R.drawable.card_l_7, R.drawable.card_l_8, R.drawable.card_l_9, R.drawable.card_l_10, R.drawable.card_l_11, R.drawable.card_l_12, R.drawable.card_l_13, R.drawable.card_l_14,
			R.drawable.card_k_2, R.drawable.card_k_3, R.drawable.card_k_4, R.drawable.card_k_5, R.drawable.card_k_6, R.drawable.card_k_7, R.drawable.card_k_8, R.drawable.card_k_9, R.drawable.card_k_10, R.drawable.card_k_11, R.drawable.card_k_12, R.drawable.card_k_13, R.drawable.card_k_14 };

	/**
	 * Laid out exactly like FACES, so one face index picks the trump-marked version of the same
	 * card.
	 */
	static final int[] TRUMP_FACES = {
			R.drawable.card_s_2_hukum, R.drawable.card_s_3_hukum, R.drawable.card_s_4_hukum, R.drawable.card_s_5_hukum, R.drawable.card_s_6_hukum, R.drawable.card_s_7_hukum, R.drawable.card_s_8_hukum, R.drawable.card_s_9_hukum, R.drawable.card_s_10_hukum, R.drawable.card_s_11_hukum, R.drawable.card_s_12_hukum, R.drawable.card_s_13_hukum, R.drawable.card_s_14_hukum,
			R.drawable.card_f_2_hukum, R.drawable.card_f_3_hukum, R.drawable.card_f_4_hukum, R.drawable.card_f_5_hukum, R.drawable.card_f_6_hukum, R.drawable.card_f_7_hukum, R.drawable.card_f_8_hukum, R.drawable.card_f_9_hukum, R.drawable.card_f_10_hukum, R.drawable.card_f_11_hukum, R.drawable.card_f_12_hukum, R.drawable.card_f_13_hukum, R.drawable.card_f_14_hukum,
			R.drawable.card_l_2_hukum, R.drawable.card_l_3_hukum, R.drawable.card_l_4_hukum, R.drawable.card_l_5_hukum, R.drawable.card_l_6_hukum, R.drawable.card_l_7_hukum, R.drawable.card_l_8_hukum, R.drawable.card_l_9_hukum, R.drawable.card_l_10_hukum, R.drawable.card_l_11_hukum, R.drawable.card_l_12_hukum, R.drawable.card_l_13_hukum, R.drawable.card_l_14_hukum,
			R.drawable.card_k_2_hukum, R.drawable.card_k_3_hukum, R.drawable.card_k_4_hukum, R.drawable.card_k_5_hukum, R.drawable.card_k_6_hukum, R.drawable.card_k_7_hukum, R.drawable.card_k_8_hukum, R.drawable.card_k_9_hukum, R.drawable.card_k_10_hukum, R.drawable.card_k_11_hukum, R.drawable.card_k_12_hukum, R.drawable.card_k_13_hukum, R.drawable.card_k_14_hukum };

	/**
	 * Entries i and i + 52 are the two copies of one face, and the first 52 are copy 1 of every
	 * face.
	 */
	public String[] cards = new String[104];
	/**
	 * cardImages[i] and cardImagesHighlight[i] are the plain and trump drawables for cards[i].
	 */
	public int[] cardImages = new int[104];
	public int[] cardImagesHighlight = new int[104];

	public CardDeck() {
		for (int i = 0; i < cards.length; i++) {
			// Both copies of a face share this index, so they also share their drawables.
			int face = i % 52;
			// face / 13 picks the suit and face % 13 + 2 maps 0..12 to ranks 2..14. For example, i
			// = 66 gives face 14, suit F, rank 3 and copy 66 / 52 + 1 = 2, so the name is "F-3-2".
			cards[i] = SUITS[face / 13] + "-" + (face % 13 + 2) + "-" + (i / 52 + 1);
			cardImages[i] = FACES[face];
			cardImagesHighlight[i] = TRUMP_FACES[face];
		}
	}

	/** A fresh shuffled list of the 52 cards of one deck. */
	public ArrayList<String> singleDeck() {
		// The first 52 entries are copy 1 of every face, so this list holds each card once and
		// every name ends in -1.
		return shuffled(52);
	}

	/** A fresh shuffled list of the 104 cards of two decks. */
	public ArrayList<String> doubleDeck() {
		// Takes all 104 entries, so each face appears twice: once ending in -1 and once in -2.
		return shuffled(104);
	}

	/**
	 * count must be at most cards.length (104). A larger value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private ArrayList<String> shuffled(int count) {
		ArrayList<String> deck = new ArrayList<String>();
		for (int i = 0; i < count; i++)
			deck.add(cards[i]);
		// Collections.shuffle draws from its own default random source, so no seed fixes the order
		// between runs.
		Collections.shuffle(deck);
		return deck;
	}

}
