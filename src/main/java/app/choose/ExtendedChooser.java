/*
 * Picks one card string from a hand. It reads the trump suit, the lead suit and the cards in
 * rules.hand from the shared GameState, and it does every lookup through GameState helpers and
 * methods of rules. The decision is one if-else chain that tests, in order: the static
 * GameState.hukumOpen flag, whether the hand can follow the lead suit, the no-trump case "N", a
 * trump lead, rules.isWinning(), and whether trump is held. Many branches take a low card and,
 * when it contains "10", swap it for another helper's pick. choose clears the static hukumOpen
 * flag itself, so the caller must set that flag just before the call it should affect.
 */
package app.choose;

import game.GameState;
import java.util.ArrayList;

/**
 * Card chooser with defensive and offensive card plays.
 *
 */
public final class ExtendedChooser {
   
    /**
     * Held by reference for the chooser's lifetime, and each choose call reads its trumpSuit,
     * leadSuit and hand fields anew. Changes made to that GameState between calls are therefore
     * seen.
     */
    GameState rules;
    
    /**
     * Constructor
     * 
     * @param rules Contains the game rules and state.
     */
    public ExtendedChooser(GameState rules) {
        // The reference is not checked here. A null rules only fails later, when choose first
        // reads rules.trumpSuit or rules.leadSuit.
        this.rules = rules;
    }
    
    /**
     * Chooses the card to play from a hand.
     * 
     * @param hand The hand to choose from.
     * @return The card chosen.
     */
    public final String choose(ArrayList<String> hand) {

        // Fails on an empty hand.
        hand.get(0);

        // Every branch of the chain below assigns this before the return, as Java's
        // definite-assignment check requires, so any new branch must set it too.
        String bestCard;

        // hukumOpen is static, so all users of GameState share it. It is cleared before any card
        // is picked, so one setting forces only this one choice and the next call falls through to
        // the normal rules.
        if (GameState.hukumOpen == true) {
            
            // The hukum has just opened, so a forced card is chosen.
            
            GameState.hukumOpen = false;
            
            // Forced choice with trump in hand plays the card findMatching returns for trump and
            // "10" when containsBoth finds one, else the lowest trump.
            if (GameState.containsSuit(hand, rules.trumpSuit)) {
                if (GameState.containsBoth(hand, rules.trumpSuit, "10")) {
                    bestCard = GameState.findMatching(hand, rules.trumpSuit, "10");
                } else {
                    bestCard = GameState.lowestCardOfSuit(hand, rules.trumpSuit);
                }
            } else {
                // Without trump the lowest card of any suit goes. A card containing "10" is
                // replaced by pickCard's card for "N" and "10" when hasValueAtLeast reports one.
                bestCard = GameState.lowestCardShuffled(hand);
                if (bestCard.contains("10")
                        && GameState.hasValueAtLeast(hand, "N", "10")) {
                    bestCard = rules.pickCard(hand, "N", "10");
                }
            }
        } else if (GameState.containsSuit(hand, rules.leadSuit)) {
            
            // The hand can follow the lead suit.
            
            if (rules.leadSuit.equals(rules.trumpSuit)) {
                    
                // If trump is the lead suit.
                if (rules.isWinning()) {
                    
                    // If the trick is being won.
                    if (GameState.containsBoth(hand, rules.leadSuit, "10")) {
                        // The lead suit is trump and the trick is being won. The card
                        // findMatching finds with "10" goes, else the lowest trump.
                        bestCard = GameState.findMatching(hand, rules.leadSuit, "10");
                    } else {
                        bestCard = GameState.lowestCardOfSuit(hand, rules.leadSuit);
                    }
                } else if (rules.isWinning()) {
                    if (rules.hand.get(0).contains("10")) {
                        if (GameState.containsBoth(hand, rules.leadSuit, "14")) {
                            bestCard = GameState.findMatching(hand, rules.leadSuit, "14");
                        } else {
                            bestCard = GameState.highestOfSuit(hand, rules.leadSuit);
                            if (GameState.cardValue(bestCard) < 10) {
                                bestCard = GameState.lowestCardOfSuit(hand, rules.leadSuit);
                            }
                        }
                    } else {
                        bestCard = GameState.lowestCardOfSuit(hand, rules.leadSuit);
                    }
                } else if (rules.hand.get(0).contains("10")) {
                    
                    // The trick is not being won.
                    bestCard = GameState.highestOfSuit(hand, rules.leadSuit);
                    // Example: if highestOfSuit gives a card whose cardValue is 13, 13 is not
                    // below 10 and the card is kept. With cardValue 7 the lowest lead-suit card is
                    // played instead.
                    if (GameState.cardValue(bestCard) < 10) {
                        bestCard = GameState.lowestCardOfSuit(hand, rules.leadSuit);
                    }
                } else {
                    // Trump was led, the trick is not being won and the first card of rules.hand
                    // has no "10", so the cheapest lead-suit card is played.
                    bestCard = GameState.lowestCardOfSuit(hand, rules.leadSuit);
                }
            } else if (rules.isWinning()) {
                    
                // Trump is not the lead suit.
                if (rules.hand.get(0).contains("10")) {
                    // The first card of rules.hand is a Ten. The card findMatching finds with
                    // "14" is tried first, then the highest lead-suit card if its value is 10 or
                    // more.
                    if (GameState.containsBoth(hand, rules.leadSuit, "14")) {
                        bestCard = GameState.findMatching(hand, rules.leadSuit, "14");
                    } else {
                        bestCard = GameState.highestOfSuit(hand, rules.leadSuit);
                        if (GameState.cardValue(bestCard) < 10) {
                            bestCard = GameState.lowestCardOfSuit(hand, rules.leadSuit);
                        }
                    }
                } else if (rules.hand.get(0).contains("14")) {
                    // This is reached only after the "10" test on the first card of rules.hand
                    // fails. For "14" the card findMatching finds with "10" is played when
                    // present, else the lowest lead-suit card.
                    if (GameState.containsBoth(hand, rules.leadSuit, "10")) {
                        bestCard = GameState.findMatching(hand, rules.leadSuit, "10");
                    } else {
                        bestCard = GameState.lowestCardOfSuit(hand, rules.leadSuit);
                    }
                } else {
                    bestCard = GameState.lowestCardOfSuit(hand, rules.leadSuit);
                }
            } else if (rules.hasTrump()) {
                // The trick is not being won and rules.hasTrump() is true. The lowest lead-suit
                // card is given up, and a Ten is traded for pickCard's lead-suit card when
                // hasValueAtLeast finds one at "10".
                bestCard = GameState.lowestCardOfSuit(hand, rules.leadSuit);
                if (bestCard.contains("10") 
                        && GameState.hasValueAtLeast(hand, rules.leadSuit, "10")) {
                    bestCard = rules.pickCard(hand, rules.leadSuit, "10");
                }
            } else if (rules.hasTenInHand()) {
                
                // The adversary possesses the Ten.
                bestCard = GameState.highestOfSuit(hand, rules.leadSuit);
                // Same value-10 threshold as above: a highest lead-suit card valued under 10 is
                // dropped for the lowest one.
                if (GameState.cardValue(bestCard) < 10) {
                    bestCard = GameState.lowestCardOfSuit(hand, rules.leadSuit);
                }
            } else if (GameState.hasValueAtLeast(hand, rules.leadSuit, rules.highestValue() + "")) {
                
                // The adversary does not have the Ten.
                bestCard = rules.pickCard(hand, rules.leadSuit, rules.highestValue() + "");
                // rules.highestValue() becomes a string by concatenation with "", so 12 becomes
                // "12", to fit the string argument of hasValueAtLeast and pickCard. If the picked
                // card contains "10", the lowest lead-suit card replaces it.
                if (bestCard.contains("10")) {
                    bestCard = GameState.lowestCardOfSuit(hand, rules.leadSuit);
                }
            } else {
                // Fallback when the hand follows suit but no earlier test matched. The lowest
                // lead-suit card is played, with a Ten swapped for pickHighCard's lead-suit card
                // when hasHighCard finds one.
                bestCard = GameState.lowestCardOfSuit(hand, rules.leadSuit);
                if (bestCard.contains("10")
                        && GameState.hasHighCard(hand, rules.leadSuit)) {
                    bestCard = GameState.pickHighCard(hand, rules.leadSuit);
                }
            }
        } else if (rules.trumpSuit.equals("N")) {
            
            // The hand cannot follow the lead suit. No Trump.

            String mySuit = rules.chooseSuit(hand);
            // No trump and the lead suit cannot be followed. rules.chooseSuit picks the suit to
            // play from, then the card findMatching finds there with "10" is played, else that
            // suit's lowest card.
            if (GameState.containsBoth(hand, mySuit, "10")) {
                bestCard = GameState.findMatching(hand, mySuit, "10");
            } else {
                bestCard = GameState.lowestCardOfSuit(hand, mySuit);
            }
        } else if (rules.leadSuit.equals(rules.trumpSuit)) {
            // Trump was led and cannot be followed. The first card of rules.hand is tested for
            // "14", then "13", then "12". pickTen is used, when hasPlayableTen is true, for "14";
            // for "13" once hasPlayed reports the lead-suit "14"; and for "12" once both "14" and
            // "13" are reported. Every other path plays the lowest non-trump card with the Ten
            // swap using "N".
            if (rules.hand.get(0).contains("14")) {
                if (rules.hasPlayableTen(hand)) {
                    bestCard = rules.pickTen(hand);
                } else {
                    bestCard = GameState.lowestNotSuit(hand, rules.trumpSuit);
                    if (bestCard.contains("10")
                        && GameState.hasValueAtLeast(hand, "N", "10")) {
                        bestCard = rules.pickCard(hand, "N", "10");
                    }
                }
            } else if (rules.hand.get(0).contains("13")) {
                if (rules.hasPlayed(rules.leadSuit, "14")) {
                    if (rules.hasPlayableTen(hand)) {
                        bestCard = rules.pickTen(hand);
                    } else {
                        bestCard = GameState.lowestNotSuit(hand, rules.trumpSuit);
                        if (bestCard.contains("10")
                            && GameState.hasValueAtLeast(hand, "N", "10")) {
                            bestCard = rules.pickCard(hand, "N", "10");
                        }
                    }
                } else {
                    bestCard = GameState.lowestNotSuit(hand, rules.trumpSuit);
                    if (bestCard.contains("10")
                        && GameState.hasValueAtLeast(hand, "N", "10")) {
                        bestCard = rules.pickCard(hand, "N", "10");
                    }
                }
            } else if (rules.hand.get(0).contains("12")) {
                if (rules.hasPlayed(rules.leadSuit, "14")
                    && rules.hasPlayed(rules.leadSuit, "13")) {
                    if (rules.hasPlayableTen(hand)) {
                        bestCard = rules.pickTen(hand);
                    } else {
                        bestCard = GameState.lowestNotSuit(hand, rules.trumpSuit);
                        if (bestCard.contains("10")
                            && GameState.hasValueAtLeast(hand, "N", "10")) {
                            bestCard = rules.pickCard(hand, "N", "10");
                        }
                    }
                } else {
                    bestCard = GameState.lowestNotSuit(hand, rules.trumpSuit);
                    if (bestCard.contains("10")
                        && GameState.hasValueAtLeast(hand, "N", "10")) {
                        bestCard = rules.pickCard(hand, "N", "10");
                    }
                }
            } else {
                bestCard = GameState.lowestNotSuit(hand, rules.trumpSuit);
                if (bestCard.contains("10")
                        && GameState.hasValueAtLeast(hand, "N", "10")) {
                    bestCard = rules.pickCard(hand, "N", "10");
                }
            }
        } else if (rules.isWinning()) {
            // Winning while unable to follow. The lowest trump is used only when hasNotSuit
            // reports no other suit in the hand.
            if (GameState.hasNotSuit(hand, rules.trumpSuit)) {
                bestCard = GameState.lowestNotSuit(hand, rules.trumpSuit);
            } else {
                bestCard = GameState.lowestCardOfSuit(hand, rules.trumpSuit);
            }
        } else if (GameState.containsSuit(hand, rules.trumpSuit)) {
            // Not winning, cannot follow and holding trump. When rules.hasTrump() is true, the
            // lowest card of any suit is thrown with the Ten swap.
            if (rules.hasTrump()) {
                bestCard = GameState.lowestCardShuffled(hand);
                if (bestCard.contains("10")
                    && GameState.hasValueAtLeast(hand, "N", "10")) {
                    bestCard = rules.pickCard(hand, "N", "10");
                }
            } else if (rules.hasTenInHand()) {
                // When rules.hasTenInHand() is true the highest trump is played, with no value-10
                // threshold, unlike the lead-suit branches.
                bestCard = GameState.highestOfSuit(hand, rules.trumpSuit);
            } else {
                // Otherwise the lowest trump is played, and a Ten is replaced by pickCard's trump
                // card at "10" when hasValueAtLeast finds one.
                bestCard = GameState.lowestCardOfSuit(hand, rules.trumpSuit);
                if (bestCard.contains("10")
                    && GameState.hasValueAtLeast(hand, rules.trumpSuit, "10")) {
                    bestCard = rules.pickCard(hand, rules.trumpSuit, "10");
                }
            }
        } else {
            // The lead suit cannot be followed and no trump is held. The lowest card of any suit
            // is played, with the Ten swap using "N".
            bestCard = GameState.lowestCardShuffled(hand);
            if (bestCard.contains("10")
                && GameState.hasValueAtLeast(hand, "N", "10")) {
                bestCard = rules.pickCard(hand, "N", "10");
            }
        }

        return bestCard;
    }
}
