/*
 * Clears mindiShown and hides the four seats' mindi markers; it changes views without
 * runOnUiThread, so it must be run on the UI thread.
 */
package com.game.mindi;

import android.view.View;
final class TableScreen25MindiHide
  implements Runnable
{
  final TableScreen25 screen;

  TableScreen25MindiHide(TableScreen25 screen)
  {
    this.screen = screen;
  }
  
  @Override
  public final void run()
  {
    this.screen.mindiShown = false;
    // All four mindi markers are hidden and take no layout space.
    this.screen.leftMindi.setVisibility(View.GONE);
    this.screen.topMindi.setVisibility(View.GONE);
    this.screen.rightMindi.setVisibility(View.GONE);
    this.screen.bottomMindi.setVisibility(View.GONE);
  }
}
