package com.game.mindi;

final class TableScreen25$14$1
  implements Runnable
{
  final TableScreen25$14 outer;

  TableScreen25$14$1(TableScreen25$14 outer)
  {
    this.outer = outer;
  }
  
  @Override
  public final void run()
  {
    // Posted by TableScreen25$14 so that resetTable runs on the UI thread.
    this.outer.screen.resetTable();
  }
}
