/*
 * Slides hukumMiddleIcon over 500 ms toward hukumBack, using positions that
 * TableScreen25LayoutCapture cached in cardLayout, so that capture must have run first.
 */
package com.game.mindi;

import android.view.animation.TranslateAnimation;

final class TableScreen25HukumIconMove
  implements Runnable
{
  final TableScreen25 screen;

  TableScreen25HukumIconMove(TableScreen25 screen)
  {
    this.screen = screen;
  }
  
  @Override
  public final void run()
  {
    // Hands the slide animation to the UI thread.
    this.screen.runOnUiThread(new Runnable()
    {
      @Override
      public final void run()
      {
        // The deltas are taken from the icon's own position, so the icon slides onto hukumBack
        // using the coordinates cached in TableScreen25LayoutCapture.
        float deltaX = screen.cardLayout.hukumBackX - screen.cardLayout.hukumMiddleIconX;
        float deltaY = screen.cardLayout.hukumBackY - screen.cardLayout.hukumMiddleIconY;
        // Translation is measured from the view's laid-out place: an icon cached at x 600 and
        // hukumBack at x 40 give deltaX -560, a move 560 pixels left.
        TranslateAnimation animation = new TranslateAnimation(0.0F, deltaX, 0.0F, deltaY);
        animation.setDuration(500L);
        // With fill-after off, the icon is drawn back at its own place when the slide ends.
        animation.setFillAfter(false);
        // Stops any running animation, such as the scale pop-in, before the slide starts.
        if (screen.hukumMiddleIcon.getAnimation() != null) {
          screen.hukumMiddleIcon.clearAnimation();
        }
        screen.hukumMiddleIcon.startAnimation(animation);
      }
    });
  }
}
