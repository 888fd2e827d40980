package com.game.mindi;

import android.view.animation.TranslateAnimation;

final class TableScreen25$7$1
  implements Runnable
{
  final TableScreen25$7 outer;

  TableScreen25$7$1(TableScreen25$7 outer)
  {
    this.outer = outer;
  }
  
  @Override
  public final void run()
  {
    // The deltas are taken from the icon's own position, so the icon slides onto hukumBack using
    // the coordinates cached in TableScreen25$28.
    float f1 = this.outer.screen.cardLayout.hukumBackX - this.outer.screen.cardLayout.hukumMiddleIconX;
    float f2 = this.outer.screen.cardLayout.hukumBackY - this.outer.screen.cardLayout.hukumMiddleIconY;
    TranslateAnimation animation = new TranslateAnimation(0.0F, f1, 0.0F, f2);
    animation.setDuration(500L);
    animation.setFillAfter(false);
    // Stops any running animation, such as the scale pop-in, before the slide starts.
    if (this.outer.screen.hukumMiddleIcon.getAnimation() != null) {
      this.outer.screen.hukumMiddleIcon.clearAnimation();
    }
    this.outer.screen.hukumMiddleIcon.startAnimation(animation);
  }
}
