package app.choose;

import game.GameState;
import java.util.ArrayList;

/**
 * Card chooser with special protection for the Ten.
 *
 */
public final class FlaggedChooser {

    GameState rules;
    
    /**
     * Constructor
     * 
     * @param rules GameState instance.
     */
    public FlaggedChooser(GameState rules) {
        this.rules = rules;
    }
    
    /**
     * Chooses a card to play from the hand.
     * 
     * @param hand The hand to choose from.
     * @return The card chosen.
     */
    public final String choose(ArrayList<String> hand) {
        
        // The card at the front of the hand,
        String firstCard = hand.get(0);
        
        String bestCard;
        
        // hukumOpen is static, so every chooser shares it. It is cleared before a card is picked,
        // so one setting forces exactly one choice.
        if (GameState.hukumOpen == true) {
            
            // Forced to choose a certain card.
            GameState.hukumOpen = false;
            
            // Forced choice with trump in hand: the card findMatching finds for trump and "10",
            // else the lowest trump. Without trump: the lowest card, with the Ten protection.
            if (GameState.containsSuit(hand, rules.trumpSuit)) {
                
                // Force the player to choose Aces.
                if (GameState.containsBoth(hand, rules.trumpSuit, "10")) {
                    bestCard = GameState.findMatching(hand, rules.trumpSuit, "10");
                } else {
                    bestCard = GameState.lowestCardOfSuit(hand, rules.trumpSuit);
                }
            } else {
                
                // The lowest card available.
                bestCard = GameState.lowestCardShuffled(hand);
                
                // Special protections for the Ten.
                if (bestCard.contains("10") && GameState.hasValueAtLeast(hand, "N", "10")) {
                    bestCard = rules.pickCard(hand, "N", "10");
                }
            }           
        } else if (GameState.containsSuit(hand, rules.leadSuit)) {
            
            // The hand can follow the lead suit.
            if (rules.isWinning()) {
                
                // The trick is being won.
                if (GameState.containsBoth(hand, rules.leadSuit, "10")) {
                    // Winning the trick on the lead suit: the card findMatching finds with "10"
                    // is played if present, else the lowest lead-suit card.
                    bestCard = GameState.findMatching(hand, rules.leadSuit, "10");
                } else {
                    bestCard = GameState.lowestCardOfSuit(hand, rules.leadSuit);
                }
            } else if (rules.trumpSuit.equals("N")) {
                
                // The trump suit is No Trump.
                if (rules.hasTenInHand()) {
                    
                    // The Ten is in the hand.
                    if (GameState.hasValueAtLeast(hand, rules.leadSuit, rules.highestValue() + "")) {
                        // highestValue() is turned into its String form, since card values are
                        // passed as strings such as "10".
                        bestCard = rules.pickCard(hand, rules.leadSuit, rules.highestValue() + "");
                    } else {
                        bestCard = GameState.lowestCardOfSuit(hand, rules.leadSuit);
                        // Ten protection: a lowest lead-suit card that is a Ten is swapped for
                        // pickHighCard's card when one exists.
                        if (bestCard.contains("10")
                            && GameState.hasHighCard(hand, rules.leadSuit)) {
                            bestCard = GameState.pickHighCard(hand, rules.leadSuit);
                        }
                    }
                } else {
                    bestCard = GameState.lowestCardOfSuit(hand, rules.leadSuit);
                    if (bestCard.contains("10")
                        && GameState.hasHighCard(hand, rules.leadSuit)) {
                        bestCard = GameState.pickHighCard(hand, rules.leadSuit);
                    }
                }
            } else if (rules.hasTrump()) {
                // With hasTrump() true, the lowest lead-suit card is played. A Ten is swapped via
                // pickCard for one of value at least "10".
                bestCard = GameState.lowestCardOfSuit(hand, rules.leadSuit);
                if (bestCard.contains("10")
                    && GameState.hasValueAtLeast(hand, rules.leadSuit, "10")) {
                    bestCard = rules.pickCard(hand, rules.leadSuit, "10");
                }
            } else if (rules.hasTenInHand()) {
                
                // The Ten is in the hand.
                if (GameState.hasValueAtLeast(hand, rules.leadSuit, rules.highestValue() + "")) {
                    bestCard = rules.pickCard(hand, rules.leadSuit, rules.highestValue() + "");
                } else {
                    bestCard = GameState.lowestCardOfSuit(hand, rules.leadSuit);
                    if (bestCard.contains("10")
                        && GameState.hasValueAtLeast(hand, rules.leadSuit, "10")) {
                        bestCard = rules.pickCard(hand, rules.leadSuit, "10");
                    }
                }
            } else {
                bestCard = GameState.lowestCardOfSuit(hand, rules.leadSuit);
                if (bestCard.contains("10")
                    && GameState.hasValueAtLeast(hand, rules.leadSuit, "10")) {
                    bestCard = rules.pickCard(hand, rules.leadSuit, "10");
                }
            }
        } else {
            // The hand cannot follow the lead suit. While the trick is being won, a playable Ten
            // goes via pickTen; otherwise the lowest non-trump card is played.
            if (rules.isWinning()) {
                
                // The trick is being won.
                if (rules.hasPlayableTen(hand)) {
                    bestCard = rules.pickTen(hand);
                } else {
                    bestCard = GameState.lowestNotSuit(hand, rules.trumpSuit);
                }
            } else if (GameState.containsSuit(hand, rules.trumpSuit)) {
                if (rules.hasTrump()) {
                    if (rules.hasTrump()) {
                        
                        // Try to beat the highest trump already in the trick.
                        String highestTrump = GameState.highestOfSuit(rules.hand, rules.trumpSuit);
                        // The highest trump is read from rules.hand, not from the hand parameter.
                        // Its value is turned into a string, e.g. 12 becomes "12", and only a
                        // trump at least that high is picked.
                        if (GameState.hasValueAtLeast(hand, rules.trumpSuit, "" + GameState.cardValue(highestTrump))) {
                            bestCard = rules.pickCard(hand, rules.trumpSuit, "" + GameState.cardValue(highestTrump));
                        } else {
                            // No trump is high enough, so the lowest card of any suit is played. A
                            // Ten is swapped via pickCard with suit "N" and value "10".
                            bestCard = GameState.lowestCardShuffled(hand);
                            if (bestCard.contains("10")) {
                                bestCard = rules.pickCard(hand, "N", "10");
                            }
                        }
                    } else {
                        bestCard = GameState.lowestCardShuffled(hand);
                        
                        // Do defensive measures for the Ten.
                        if (bestCard.contains("10")) {
                            bestCard = rules.pickCard(hand, "N", "10");
                        }
                    }
                } else if (GameState.containsBoth(hand, rules.trumpSuit, "10")) {
                    bestCard = GameState.findMatching(hand, rules.trumpSuit, "10");
                } else if (GameState.containsSuit(hand, rules.trumpSuit)) {
                    bestCard = GameState.lowestCardOfSuit(hand, rules.trumpSuit);
                } else {
                    bestCard = GameState.lowestCardShuffled(hand);
                    if (bestCard.contains("10")) {
                        bestCard = rules.pickCard(hand, "N", "10");
                    }
                }
            } else {
                bestCard = GameState.lowestCardShuffled(hand);
                if (bestCard.contains("10")
                    && GameState.hasValueAtLeast(hand, "N", "10")) {
                    bestCard = rules.pickCard(hand, "N", "10");
                }
            }
        }

        return bestCard;
    }
}
