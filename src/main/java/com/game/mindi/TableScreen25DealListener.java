/*
 * Follows a TableScreen25 deal animation: each repeat plays the deal sound and counts a card in
 * dealRepeatCount, and when the animation ends the four dealt-card views are hidden and dealRound
 * runs after playDelay milliseconds.
 */
package com.game.mindi;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

final class TableScreen25DealListener
  implements Animation.AnimationListener
{
  final TableScreen25 screen;

  TableScreen25DealListener(TableScreen25 screen)
  {
    this.screen = screen;
  }
  
  @Override
  public final void onAnimationEnd(Animation animation)
  {
    // The four dealt cards disappear once the animation ends.
    this.screen.bottomCardDis.setVisibility(View.GONE);
    this.screen.leftCardDis.setVisibility(View.GONE);
    this.screen.rightCardDis.setVisibility(View.GONE);
    this.screen.topCardDis.setVisibility(View.GONE);
    // Waits playDelay milliseconds, then runs dealRound on the UI thread.
    new Handler().postDelayed(new Runnable()
    {
      @Override
      public final void run()
      {
        // runOnUiThread puts dealRound on the UI thread even if that looper belongs to another
        // thread.
        TableScreen25DealListener.this.screen.runOnUiThread(new Runnable()
        {
          @Override
          public final void run()
          {
            TableScreen25DealListener.this.screen.dealRound();
          }
        });
      }
    }, this.screen.playDelay);
  }
  
  @Override
  public final void onAnimationRepeat(Animation animation)
  {
    // Each repeat plays one deal sound. The middle deck is hidden only on exactly the twelfth
    // repeat, and dealRepeatCount is not reset here.
    this.screen.soundManager.playCardDeal();
    this.screen.dealRepeatCount += 1;
    if (this.screen.dealRepeatCount == 12) {
      this.screen.middleCard.setVisibility(View.GONE);
    }
  }
  
  @Override
  public final void onAnimationStart(Animation animation) {}
}
