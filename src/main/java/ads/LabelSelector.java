package ads;

import app.choose.ExtendedChooser;
import app.choose.FlaggedChooser;
import app.choose.LookaheadChooser;
import app.choose.PlainChooser;
import game.GameState;

public final class LabelSelector {

	PlainChooser rankFormatter;
	LookaheadChooser valueFormatter;
	ExtendedChooser textFormatter;
	FlaggedChooser suitFormatter;
	GameState state;

	/**
	 * All four choosers share this same state object.
	 */
	public LabelSelector(GameState g) {
		state = g;
		this.rankFormatter = new PlainChooser(g);
		this.valueFormatter = new LookaheadChooser(g);
		this.textFormatter = new ExtendedChooser(g);
		this.suitFormatter = new FlaggedChooser(g);
	}

	/**
	 * Returns the choice for the given mode, made by the chooser that fits the
	 * current turn, or "N" if none applies.
	 */
	public final String formatSlot(int mode) {
		// "N" is returned when mode is not modeTwo, modeThree or modeFour, or when turn matches
		// none of the four mode values.
		String s = "N";
		// Each mode reads one list: modeTwo uses opponentHand, modeThree seenCards, modeFour
		// discarded. Which chooser runs rotates with the turn, so no chooser repeats within a
		// mode.
		if (mode == state.modeTwo) {
			if (state.turn == state.modeTwo)
				s = rankFormatter.choose(state.opponentHand);
			else if (state.turn == state.modeThree)
				s = suitFormatter.choose(state.opponentHand);
			else if (state.turn == state.modeFour)
				s = textFormatter.choose(state.opponentHand);
			else if (state.turn == state.modeOne)
				s = valueFormatter.choose(state.opponentHand);
		} else if (mode == state.modeThree) {
			if (state.turn == state.modeTwo)
				s = valueFormatter.choose(state.seenCards);
			else if (state.turn == state.modeThree)
				s = rankFormatter.choose(state.seenCards);
			else if (state.turn == state.modeFour)
				s = suitFormatter.choose(state.seenCards);
			else if (state.turn == state.modeOne)
				s = textFormatter.choose(state.seenCards);
		} else if (mode == state.modeFour) {
			if (state.turn == state.modeTwo)
				s = textFormatter.choose(state.discarded);
			else if (state.turn == state.modeThree)
				s = valueFormatter.choose(state.discarded);
			else if (state.turn == state.modeFour)
				s = rankFormatter.choose(state.discarded);
			else if (state.turn == state.modeOne)
				s = suitFormatter.choose(state.discarded);
		}
		return s;
	}

}
