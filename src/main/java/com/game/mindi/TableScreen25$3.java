package com.game.mindi;

import android.os.Handler;
import android.view.animation.Animation;

final class TableScreen25$3
  implements Animation.AnimationListener
{
  final TableScreen25 screen;

  TableScreen25$3(TableScreen25 screen)
  {
    this.screen = screen;
  }
  
  @Override
  public final void onAnimationEnd(Animation animation)
  {
    // 8 is View.GONE. The four dealt cards disappear once the animation ends.
    this.screen.bottomCardDis.setVisibility(8);
    this.screen.leftCardDis.setVisibility(8);
    this.screen.rightCardDis.setVisibility(8);
    this.screen.topCardDis.setVisibility(8);
    // Waits playDelay milliseconds, then runs dealRound on the UI thread.
    new Handler().postDelayed(new Runnable()
    {
      @Override
      public final void run()
      {
        TableScreen25$3.this.screen.runOnUiThread(new Runnable()
        {
          @Override
          public final void run()
          {
            TableScreen25$3.this.screen.dealRound();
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
      this.screen.face.setVisibility(8);
    }
  }
  
  @Override
  public final void onAnimationStart(Animation animation) {}
}
