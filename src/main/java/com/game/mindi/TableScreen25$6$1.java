package com.game.mindi;

import android.view.animation.ScaleAnimation;

final class TableScreen25$6$1
  implements Runnable
{
  final TableScreen25$6 outer;

  TableScreen25$6$1(TableScreen25$6 outer)
  {
    this.outer = outer;
  }
  
  @Override
  public final void run()
  {
    // Scales the icon from 0 to full size about its own centre (RELATIVE_TO_SELF, 0.5) over 500
    // ms.
    ScaleAnimation animation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, 1, 0.5F, 1, 0.5F);
    animation.setDuration(500L);
    // With fill-after off, the view goes back to its normal size when the animation ends.
    animation.setFillAfter(false);
    this.outer.screen.hukumMiddleIcon.bringToFront();
    this.outer.screen.hukumMiddleIcon.setVisibility(0);
    this.outer.screen.hukumMiddleIcon.startAnimation(animation);
  }
}
