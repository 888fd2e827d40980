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
        TableScreen25.access$200(TableScreen25$19.this.screen);
        Intent intent = new Intent(TableScreen25$19.this.screen.getApplicationContext(), Over.class);
        intent.putExtra("MY_HAND", TableScreen25$19.this.screen.myWinRounds);
        intent.putExtra("OPPO_HAND", TableScreen25$19.this.screen.otherWinRounds);
        intent.putExtra("MY_MINDI", TableScreen25$19.this.screen.myWinCounts);
        intent.putExtra("OPPO_MINDI", TableScreen25$19.this.screen.otherWinCounts);
        intent.putExtra("WINNER", TableScreen25$19.this.screen.isRoundOver());
        // Request code 502 lets the result coming back from Over be told apart.
        TableScreen25$19.this.screen.startActivityForResult(intent, 502);
        TableScreen25.access$000(TableScreen25$19.this.screen);
        // Set only after Over is launched, so later steps use the long delay.
        TableScreen25$19.this.screen.useLongDelay = true;
      }
    });
  }
}
