/*
 * Finishes a game on the UI thread: the table is cleared, Over is started for a result with both
 * teams' totals and the winner, then the round is reset and useDelay switched on.
 */
package com.game.mindi;

import android.content.Intent;

final class TableScreen25ResultsStart
  implements Runnable
{
  final TableScreen25 screen;

  TableScreen25ResultsStart(TableScreen25 screen)
  {
    this.screen = screen;
  }
  
  @Override
  public final void run()
  {
    // Opens the Over screen on the UI thread, passing both sides' round and mindi tallies.
    this.screen.runOnUiThread(new Runnable()
    {
      @Override
      public final void run()
      {
        // resetTable runs before the tallies are read, so the extras carry whatever values remain
        // after it.
        TableScreen25ResultsStart.this.screen.resetTable();
        Intent intent = new Intent(TableScreen25ResultsStart.this.screen.getApplicationContext(), Over.class);
        intent.putExtra("MY_HAND", TableScreen25ResultsStart.this.screen.teamHands);
        intent.putExtra("OPPO_HAND", TableScreen25ResultsStart.this.screen.opponentHands);
        intent.putExtra("MY_MINDI", TableScreen25ResultsStart.this.screen.teamMindis);
        intent.putExtra("OPPO_MINDI", TableScreen25ResultsStart.this.screen.opponentMindis);
        // hasTeamWon is evaluated once, at launch, and sent as WINNER.
        intent.putExtra("WINNER", TableScreen25ResultsStart.this.screen.hasTeamWon());
        // Request code 502 lets the result coming back from Over be told apart.
        TableScreen25ResultsStart.this.screen.startActivityForResult(intent, 502);
        // Starting an activity does not wait for it, so resetRound runs straight away, before Over
        // returns its result.
        TableScreen25ResultsStart.this.screen.resetRound();
        // Set only after Over is launched, so later steps use the long delay.
        TableScreen25ResultsStart.this.screen.useDelay = true;
      }
    });
  }
}
