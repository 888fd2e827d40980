/*
 * Runnable that ends a round on TableScreen2, callable from any thread since all its work is
 * posted through runOnUiThread. It clears the played cards, opens Over with both sides' tallies
 * and the winner, then resets the table and sets showFlyBack.
 */
package com.game.mindi;

import android.content.Intent;

final class TableScreen2ResultsStart implements Runnable {
    final TableScreen2 screen;

    TableScreen2ResultsStart(TableScreen2 screen) {
        this.screen = screen;
    }

    public final void run() {
        this.screen.runOnUiThread(new Runnable() {
            public final void run() {
                screen.clearPlayed();
                // Sends both sides' trick counts, captured tens and the round winner to the result
                // screen.
                Intent intent = new Intent(screen.getApplicationContext(), Over.class);
                intent.putExtra("MY_HAND", screen.myWins);
                intent.putExtra("OPPO_HAND", screen.otherWins);
                intent.putExtra("MY_MINDI", screen.myWonTens);
                intent.putExtra("OPPO_MINDI", screen.otherWonTens);
                intent.putExtra("WINNER", screen.checkRoundWin());
                // Request code 502 lets the result from Over be told apart when it returns.
                screen.startActivityForResult(intent, 502);
                // The table is reset at once, before Over answers, because startActivityForResult
                // only starts Over and returns straight away.
                screen.resetTable();
                screen.showFlyBack = true;
            }
        });
    }
}
