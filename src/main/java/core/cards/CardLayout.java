/*
 * Plain mutable int fields with no checks, so every coordinate reads 0 until something sets it.
 * cardRank only passes the card on to GameState.cardValue.
 */
package core.cards;

import game.GameState;

/**
 * Where the table's views stand on the screen, captured once the table is laid out, so that the
 * card flights can translate from one view to another.
 */
public class CardLayout {

	/**
	 * Each seat has an X/Y pair for its played card. The Hide, outer-side and Turn groups below
	 * give further positions per seat.
	 */
	public int leftCardX, leftCardY, topCardX, topCardY, rightCardX, rightCardY, bottomCardX, bottomCardY;
	public int leftCardHideX, leftCardHideY, topCardHideX, topCardHideY;
	public int rightCardHideX, rightCardHideY, bottomCardHideX, bottomCardHideY;
	public int leftCardLeftX, leftCardLeftY, topCardTopX, topCardTopY, rightCardRightX, rightCardRightY;
	public int leftCardTurnX, leftCardTurnY, topCardTurnX, topCardTurnY;
	public int rightCardTurnX, rightCardTurnY, bottomCardTurnX, bottomCardTurnY;
	public int middleCardX, middleCardY, hukumBackX, hukumBackY, hukumMiddleIconX, hukumMiddleIconY;
	public int redDeckX, redDeckY, greenDeckX, greenDeckY;

	/** The rank of a "SUIT-RANK-COPY" card: "L-12-2" gives 12. */
	public static int cardRank(String card) {
		return GameState.cardValue(card);
	}

}
