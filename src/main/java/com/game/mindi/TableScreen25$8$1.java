package com.game.mindi;

final class TableScreen25$8$1
  implements Runnable
{
  final TableScreen25$8 outer;

  TableScreen25$8$1(TableScreen25$8 outer)
  {
    this.outer = outer;
  }
  
  @Override
  public final void run()
  {
    // 0 is VISIBLE and 4 is INVISIBLE. hukumBack takes over, while the icon keeps its layout
    // space.
    this.outer.screen.hukumBack.setVisibility(0);
    if (this.outer.screen.hukumMiddleIcon.getAnimation() != null) {
      this.outer.screen.hukumMiddleIcon.clearAnimation();
    }
    this.outer.screen.hukumMiddleIcon.setVisibility(4);
  }
}
