package com.game.mindi;

final class TableScreen25$8
  implements Runnable
{
  final TableScreen25 screen;

  TableScreen25$8(TableScreen25 screen)
  {
    this.screen = screen;
  }
  
  @Override
  public final void run()
  {
    // Hands the icon-to-back swap to the UI thread.
    this.screen.runOnUiThread(new TableScreen25$8$1(this));
  }
}
