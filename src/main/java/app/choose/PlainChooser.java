package app.choose;

import game.GameState;
import java.util.ArrayList;
import java.util.Random;

/**
 * Plain card chooser.
 *
 */
public final class PlainChooser {
    
    /**
     * Read on every call, so a change to trumpSuit takes effect on the next choice.
     */
    GameState rules;
    
    /**
     * Constructor
     * 
     * @param rules GameState instance.
     */
    public PlainChooser(GameState rules) {
        this.rules = rules;
    }
    
    /**
     * Choose a card to play from the hand.
     * 
     * @param hand The hand to choose from
     * @return The card chosen.
     */
    public final String choose(ArrayList<String> hand) {
        
        // The card at the head of the hand.
        String firstCard = hand.get(0);
        
        String bestCard;
        
        // Trump suit "N" means No Trump. Only then is an Ace played on a coin flip; with a trump
        // suit the choice turns on whether the hand holds any non-trump card.
        if (rules.trumpSuit.equals("N")) {
            
            // The trick is being played in No Trump.
            if (GameState.hasAce(hand)) {
                
                // The hand contains an ace.
                if (new Random().nextInt(2) == 0) {
                    
                    // 50% chance of choosing an ace.
                    bestCard = GameState.findAce(hand);
                } else {
                    
                    // 50% chance of choosing any card, except the last one unless it is the only one.
                    bestCard = hand.get(new Random().nextInt(Math.max(1, hand.size() - 1)));
                }
            } else {
                
                // The lowest card possible.
                bestCard = GameState.lowestCardShuffled(hand);
                
                // Special protection for the Ten.
                if (bestCard.contains("10")
                        && GameState.hasNonTen(hand)) {
                    
                    // Does the hand contain a non-Ten.
                    bestCard = GameState.pickNonTen(hand);
                }
            }
        } else {
            
            // The trick is being played in a trump suit.
            if (GameState.hasNotSuit(hand, rules.trumpSuit)) {
                
                // The hand contains a non-trump suit.
                bestCard = GameState.lowestNotSuit(hand, rules.trumpSuit);
                
                // A Ten that comes out as the lowest non-trump card is swapped for pickHighCard's
                // card whenever hasHighCard finds one for the trump suit.
                if (bestCard.contains("10") 
                    && GameState.hasHighCard(hand, rules.trumpSuit)) {
                    
                    // Special protection for the Ten.
                    bestCard = GameState.pickHighCard(hand, rules.trumpSuit);
                }
            } else {
                
                // The hand is made up entirely of trump.
                bestCard = GameState.lowestCardOfSuit(hand, rules.trumpSuit);
                
                // In an all-trump hand, a lowest trump that is a Ten is kept only when no trump of
                // value at least "10" is reported.
                if (bestCard.contains("10") 
                    && GameState.hasValueAtLeast(hand, rules.trumpSuit, "10")) {
                    
                    /* Special protection for the Ten.*/
                    bestCard = rules.pickCard(hand, rules.trumpSuit, "10");
                }
            }
        }
        
        return bestCard;
    }
}
