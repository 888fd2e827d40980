package app.choose;

import game.GameState;
import java.util.ArrayList;

/**
 * An advanced card chooser which follows the lead of the trick.
 * 
 */
public final class LookaheadChooser {

    GameState rules;
    
    /**
     * Constructor
     * 
     * @param rules Contains the game rules and state.
     */
    public LookaheadChooser(GameState rules) {
        this.rules = rules;
    }
    
    /**
     * Chooses a card from the adversary's hand.
     * 
     * @param hand The hand to choose from.
     * @return The chosen card.
     */
    public final String choose(ArrayList<String> hand) {

        // Fails on an empty hand.
        hand.get(0);

        String bestCard;
        
        // Same one-shot forcing as the other choosers; the static flag is cleared first.
        if (GameState.hukumOpen) {

            /* The adversary is forced to choose a special card.*/
            GameState.hukumOpen = false;
            
            if (GameState.containsSuit(hand, rules.trumpSuit)) {
                if (GameState.containsBoth(hand, rules.trumpSuit, "10")) {
                    bestCard = GameState.findMatching(hand, rules.trumpSuit, "10");
                } else {
                    bestCard = GameState.lowestCardOfSuit(hand, rules.trumpSuit);
                }
            } else {
                bestCard = GameState.lowestCardShuffled(hand);
                if (bestCard.contains("10")
                        && GameState.hasValueAtLeast(hand, "N", "10")) {
                    bestCard = rules.pickCard(hand, "N", "10");
                }
            }            
        } else if (GameState.containsSuit(hand, rules.leadSuit)) {
            
            // The hand can follow the lead suit.
            if (GameState.hasAceOfSuit(hand, rules.leadSuit)) {             
                bestCard = GameState.findAceOfSuit(hand, rules.leadSuit);
            } else if (rules.hand.get(0).contains("10")) {               
                // The first card of rules.hand is a Ten. The highest lead-suit card is played only
                // if its value is 10 or more; a 9, for example, gives way to the lowest.
                bestCard = GameState.highestOfSuit(hand, rules.leadSuit);
                if (GameState.cardValue(bestCard) < 10) {
                    bestCard = GameState.lowestCardOfSuit(hand, rules.leadSuit);
                }
            } else {             
                bestCard = GameState.highestOfSuit(hand, rules.leadSuit);
                // The highest lead-suit card must be strictly higher than the first card of
                // rules.hand. On equal values, e.g. 11 and 11, the lowest is played, with the Ten
                // protection.
                if (GameState.cardValue(bestCard) 
                        <= GameState.cardValue(rules.hand.get(0))) {                
                    bestCard = GameState.lowestCardOfSuit(hand, rules.leadSuit);
                    if (bestCard.contains("10")
                            && GameState.hasHighCard(hand, rules.leadSuit)) {
                        bestCard = GameState.pickHighCard(hand, rules.leadSuit);
                    }
                }
            }
        } else if (rules.trumpSuit.equals("N")) {
            
            // We're playing No Trump, but cannot follow the lead suit.
            String mySuit = rules.chooseSuit(hand);
            // No Trump and void in the lead suit: the card comes from the suit chooseSuit returns.
            if (GameState.containsBoth(hand, mySuit, "10")) {
                bestCard = GameState.findMatching(hand, mySuit, "10");
            } else {               
                bestCard = GameState.lowestCardOfSuit(hand, mySuit);
            }
        } else if (rules.leadSuit.equals(rules.trumpSuit)) {
            // The lead suit is trump and the hand has none of it, so the lowest card of any suit
            // is discarded. A Ten is spared when pickHighCard has a card for "N".
            bestCard = GameState.lowestCardShuffled(hand);
            if (bestCard.contains("10")
                    && GameState.hasHighCard(hand, "N")) {
                bestCard = GameState.pickHighCard(hand, "N");
            }
        } else if (GameState.containsSuit(hand, rules.trumpSuit)) {
            // A Ten is the first card of rules.hand, so the highest trump is played.
            if (rules.hand.get(0).contains("10")) {
                bestCard = GameState.highestOfSuit(hand, rules.trumpSuit);
            } else if (GameState.containsBoth(hand, rules.trumpSuit, "10")) {              
                bestCard = GameState.findMatching(hand, rules.trumpSuit, "10");
            } else {                
                bestCard = GameState.lowestCardShuffled(hand);
                if (bestCard.contains("10")
                        && GameState.hasHighCard(hand, "N")) {
                    bestCard = GameState.pickHighCard(hand, "N");
                }
            }
        } else {
            bestCard = GameState.lowestCardShuffled(hand);
            if (bestCard.contains("10")
                    && GameState.hasHighCard(hand, "N")) {
                bestCard = GameState.pickHighCard(hand, "N");
            }
        }

        return bestCard;
    }
}
