/*
 * Swaps the hukum icon for hukumBack on the UI thread.
 */
package com.game.mindi;

import android.view.View;
final class TableScreen25HukumIconSettle
  implements Runnable
{
  final TableScreen25 screen;

  TableScreen25HukumIconSettle(TableScreen25 screen)
  {
    this.screen = screen;
  }
  
  @Override
  public final void run()
  {
    // Hands the icon-to-back swap to the UI thread.
    this.screen.runOnUiThread(new Runnable()
    {
      @Override
      public final void run()
      {
        // hukumBack takes over, while the icon keeps its layout space.
        screen.hukumBack.setVisibility(View.VISIBLE);
        // A view with a running animation can still be drawn after being hidden, so the animation
        // is cleared before INVISIBLE is set.
        if (screen.hukumMiddleIcon.getAnimation() != null) {
          screen.hukumMiddleIcon.clearAnimation();
        }
        screen.hukumMiddleIcon.setVisibility(View.INVISIBLE);
      }
    });
  }
}
