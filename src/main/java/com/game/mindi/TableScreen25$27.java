package com.game.mindi;

final class TableScreen25$27
  implements Runnable
{
  final TableScreen25 screen;

  TableScreen25$27(TableScreen25 screen)
  {
    this.screen = screen;
  }
  
  @Override
  public final void run()
  {
    this.screen.mindiShown = false;
    // 8 is View.GONE, so all four mindi markers are hidden and take no layout space.
    this.screen.leftMindi.setVisibility(8);
    this.screen.topMindi.setVisibility(8);
    this.screen.rightMindi.setVisibility(8);
    this.screen.bottomMindi.setVisibility(8);
  }
}
