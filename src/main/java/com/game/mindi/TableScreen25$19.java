package com.game.mindi;

import android.content.Intent;

final class TableScreen25$19
  implements Runnable
{
  final TableScreen25 screen;

  TableScreen25$19(TableScreen25 screen)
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
        TableScreen25$19.this.screen.resetTable();
        Intent intent = new Intent(TableScreen25$19.this.screen.getApplicationContext(), Over.class);
        intent.putExtra("MY_HAND", TableScreen25$19.this.screen.teamHands);
        intent.putExtra("OPPO_HAND", TableScreen25$19.this.screen.opponentHands);
        intent.putExtra("MY_MINDI", TableScreen25$19.this.screen.teamMindis);
        intent.putExtra("OPPO_MINDI", TableScreen25$19.this.screen.opponentMindis);
        intent.putExtra("WINNER", TableScreen25$19.this.screen.hasTeamWon());
        // Request code 502 lets the result coming back from Over be told apart.
        TableScreen25$19.this.screen.startActivityForResult(intent, 502);
        TableScreen25$19.this.screen.resetRound();
        // Set only after Over is launched, so later steps use the long delay.
        TableScreen25$19.this.screen.useDelay = true;
      }
    });
  }
}
