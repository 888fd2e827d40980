package com.game.mindi;

final class TableScreen25$13$1
  implements Runnable
{
  final TableScreen25$13 outer;

  TableScreen25$13$1(TableScreen25$13 outer)
  {
    this.outer = outer;
  }
  
  @Override
  public final void run()
  {
    // Posted by TableScreen25$13 so that resetTable runs on the UI thread.
    this.outer.screen.resetTable();
  }
}
