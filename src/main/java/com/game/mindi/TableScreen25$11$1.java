package com.game.mindi;

final class TableScreen25$11$1
  implements Runnable
{
  final TableScreen25$11 outer;

  TableScreen25$11$1(TableScreen25$11 outer)
  {
    this.outer = outer;
  }
  
  @Override
  public final void run()
  {
    // Posted by TableScreen25$11 so that resetTable runs on the UI thread.
    this.outer.screen.resetTable();
  }
}
