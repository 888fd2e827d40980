/*
 * Makes hukumMiddleIcon appear with a 500 ms grow from zero to full size, doing every view change
 * on the UI thread.
 */
package com.game.mindi;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

final class TableScreen25HukumIconGrow
  implements Runnable
{
  final TableScreen25 screen;

  TableScreen25HukumIconGrow(TableScreen25 screen)
  {
    this.screen = screen;
  }
  
  @Override
  public final void run()
  {
    // Hands the icon pop-in to the UI thread.
    this.screen.runOnUiThread(new Runnable()
    {
      @Override
      public final void run()
      {
        // Scales the icon from 0 to full size about its own centre over 500 ms.
        ScaleAnimation animation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F,
            Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setDuration(500L);
        // With fill-after off, the view goes back to its normal size when the animation ends.
        animation.setFillAfter(false);
        // Brought to front first so the growing icon draws above the card views beside it, and
        // made visible before the animation so the whole grow shows.
        screen.hukumMiddleIcon.bringToFront();
        screen.hukumMiddleIcon.setVisibility(View.VISIBLE);
        screen.hukumMiddleIcon.startAnimation(animation);
      }
    });
  }
}
