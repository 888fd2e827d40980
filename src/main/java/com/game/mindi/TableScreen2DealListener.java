/*
 * Follows a TableScreen2 deal animation: each repeat plays SoundPlayer's deal sound and counts one
 * card in flyCount, the twelfth hides middleCard, and the end hides the four dealt-card views and
 * calls startDeal after waitDelay milliseconds.
 */
package com.game.mindi;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

import util.SoundPlayer;

final class TableScreen2DealListener implements Animation.AnimationListener {
    final TableScreen2 screen;

    TableScreen2DealListener(TableScreen2 screen) {
        this.screen = screen;
    }

    public final void onAnimationStart(Animation animation) {
    }

    /**
     * Each repeat is one dealt card, so it plays the deal sound and counts it.
     */
    public final void onAnimationRepeat(Animation animation) {
        SoundPlayer.playCardDeal();
        // flyCount lives on the screen and nothing here resets it; after 12 repeats the next one
        // makes it 13, and middleCard stays as it is.
        ++this.screen.flyCount;
        // The equality check fires only once. Later repeats leave the middle deck hidden.
        if(this.screen.flyCount == 12) {
            this.screen.middleCard.setVisibility(View.GONE);
        }
    }

    public final void onAnimationEnd(Animation animation) {
        this.screen.bottomCardDis.setVisibility(View.GONE);
        this.screen.leftCardDis.setVisibility(View.GONE);
        this.screen.rightCardDis.setVisibility(View.GONE);
        this.screen.topCardDis.setVisibility(View.GONE);
        // A Handler with no looper argument binds to the current thread. Dealing restarts only
        // after waitDelay ms.
        new Handler().postDelayed(new Runnable() {
            public final void run() {
                // runOnUiThread puts startDeal on the UI thread even if the handler's looper
                // belongs to another thread.
                screen.runOnUiThread(new Runnable() {
                    public final void run() {
                        screen.startDeal();
                    }
                });
            }
        }, this.screen.waitDelay);
    }
}
