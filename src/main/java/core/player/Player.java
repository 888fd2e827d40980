/*
 * Plain flags and counts with no logic. All fields start false or 0 until table code fills them,
 * and nothing here keeps the no-suit flags in step with the counts.
 */
package core.player;

/**
 * What the table knows of one seat's cards, recomputed after the deal and after each trick: an
 * ace or ten per suit, no card of a suit, a trump held, the count per suit.
 */
public class Player {

	public boolean aceSpade, aceFlower, aceKali, aceHeart;
	public boolean tenSpade, tenFlower, tenKali, tenHeart;
	public boolean noSpade, noFlower, noKali, noHeart;
	public boolean trumpInHand;
	public int spadeCount, flowerCount, kaliCount, heartCount;

}
