/*
 * Wraps resetTable in a Runnable that can be scheduled from any thread, while the reset itself
 * always runs on the UI thread.
 */
package com.game.mindi;

final class TableScreen25SweepDone
  implements Runnable
{
  final TableScreen25 screen;

  TableScreen25SweepDone(TableScreen25 screen)
  {
    this.screen = screen;
  }
  
  @Override
  public final void run()
  {
    // Hands resetTable to the UI thread, whichever thread runs this.
    this.screen.runOnUiThread(new Runnable()
    {
      @Override
      public final void run()
      {
        screen.resetTable();
      }
    });
  }
}
