package com.game.mindi;

final class TableScreen25$12$1
  implements Runnable
{
  final TableScreen25$12 outer;

  TableScreen25$12$1(TableScreen25$12 outer)
  {
    this.outer = outer;
  }
  
  @Override
  public final void run()
  {
    // Posted by TableScreen25$12 so that resetTable runs on the UI thread.
    this.outer.screen.resetTable();
  }
}
