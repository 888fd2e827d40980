package com.game.mindi;

final class TableScreen25$13
  implements Runnable
{
  final TableScreen25 screen;

  TableScreen25$13(TableScreen25 screen)
  {
    this.screen = screen;
  }
  
  @Override
  public final void run()
  {
    // Hands resetTable to the UI thread, whichever thread runs this.
    this.screen.runOnUiThread(new TableScreen25$13$1(this));
  }
}
