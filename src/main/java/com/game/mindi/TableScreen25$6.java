package com.game.mindi;

final class TableScreen25$6
  implements Runnable
{
  final TableScreen25 screen;

  TableScreen25$6(TableScreen25 screen)
  {
    this.screen = screen;
  }
  
  @Override
  public final void run()
  {
    // Hands the icon pop-in to the UI thread.
    this.screen.runOnUiThread(new TableScreen25$6$1(this));
  }
}
