/*
 * Slides hukumMiddleIcon over 500 ms from its cached place to hukumBack's, on the UI thread;
 * TableScreen2LayoutCapture must have filled cardLayout first.
 */
package com.game.mindi;

import android.view.animation.TranslateAnimation;

final class TableScreen2HukumIconMove implements Runnable {
    final TableScreen2 screen;

    TableScreen2HukumIconMove(TableScreen2 screen) {
        this.screen = screen;
    }

    public final void run() {
        this.screen.runOnUiThread(new Runnable() {
            public final void run() {
                // Moves the trump icon from the table centre onto the trump card
                float deltaX = screen.cardLayout.hukumBackX - screen.cardLayout.hukumMiddleIconX;
                float deltaY = screen.cardLayout.hukumBackY - screen.cardLayout.hukumMiddleIconY;
                // Offsets are relative to the icon's laid-out position, so they are the difference
                // between the two captured centres.
                TranslateAnimation move = new TranslateAnimation(0.0F, deltaX, 0.0F, deltaY);
                move.setDuration(500L);
                // Without fill-after, the icon snaps back to the centre once the move ends.
                move.setFillAfter(false);
                // Any running animation, such as the scale-in, is stopped before the move starts.
                if(screen.hukumMiddleIcon.getAnimation() != null) {
                    screen.hukumMiddleIcon.clearAnimation();
                }

                // A fresh animation object is built on every run, so repeated runs start the slide
                // again from the icon's laid-out place.
                screen.hukumMiddleIcon.startAnimation(move);
            }
        });
    }
}
