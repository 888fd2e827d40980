package com.game.mindi;

final class TableScreen25$7
  implements Runnable
{
  final TableScreen25 screen;

  TableScreen25$7(TableScreen25 screen)
  {
    this.screen = screen;
  }
  
  @Override
  public final void run()
  {
    // Hands the slide animation to the UI thread.
    this.screen.runOnUiThread(new TableScreen25$7$1(this));
  }
}
