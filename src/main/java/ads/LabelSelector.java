package ads;

import app.choose.ExtendedChooser;
import app.choose.FlaggedChooser;
import app.choose.LookaheadChooser;
import app.choose.PlainChooser;
import game.GameState;

public final class LabelSelector {

	PlainChooser plainChooser;
	LookaheadChooser lookaheadChooser;
	ExtendedChooser extendedChooser;
	FlaggedChooser flaggedChooser;
	GameState state;

	/**
	 * All four choosers share this same state object.
	 */
	public LabelSelector(GameState g) {
		state = g;
		this.plainChooser = new PlainChooser(g);
		this.lookaheadChooser = new LookaheadChooser(g);
		this.extendedChooser = new ExtendedChooser(g);
		this.flaggedChooser = new FlaggedChooser(g);
	}

	/**
	 * Returns the card for the given seat, made by the chooser that fits the
	 * current turn, or "N" if none applies.
	 */
	public final String chooseCard(int seat) {
		// "N" is returned when seat is not seatLeft, seatTop or seatRight, or when turn matches
		// none of the four seat values.
		String s = "N";
		// Each seat reads its own list: seatLeft uses leftSeatCards, seatTop topSeatCards,
		// seatRight rightSeatCards. Which chooser runs rotates with the turn, so no chooser
		// repeats within a seat.
		if (seat == state.seatLeft) {
			if (state.turn == state.seatLeft)
				s = plainChooser.choose(state.leftSeatCards);
			else if (state.turn == state.seatTop)
				s = flaggedChooser.choose(state.leftSeatCards);
			else if (state.turn == state.seatRight)
				s = extendedChooser.choose(state.leftSeatCards);
			else if (state.turn == state.seatBottom)
				s = lookaheadChooser.choose(state.leftSeatCards);
		} else if (seat == state.seatTop) {
			if (state.turn == state.seatLeft)
				s = lookaheadChooser.choose(state.topSeatCards);
			else if (state.turn == state.seatTop)
				s = plainChooser.choose(state.topSeatCards);
			else if (state.turn == state.seatRight)
				s = flaggedChooser.choose(state.topSeatCards);
			else if (state.turn == state.seatBottom)
				s = extendedChooser.choose(state.topSeatCards);
		} else if (seat == state.seatRight) {
			if (state.turn == state.seatLeft)
				s = extendedChooser.choose(state.rightSeatCards);
			else if (state.turn == state.seatTop)
				s = lookaheadChooser.choose(state.rightSeatCards);
			else if (state.turn == state.seatRight)
				s = plainChooser.choose(state.rightSeatCards);
			else if (state.turn == state.seatBottom)
				s = flaggedChooser.choose(state.rightSeatCards);
		}
		return s;
	}

}
