/*
 * Makes hukumMiddleIcon appear on the UI thread with a 500 ms grow from zero to full size.
 */
package com.game.mindi;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

final class TableScreen2HukumIconGrow implements Runnable {
    final TableScreen2 screen;

    TableScreen2HukumIconGrow(TableScreen2 screen) {
        this.screen = screen;
    }

    public final void run() {
        this.screen.runOnUiThread(new Runnable() {
            public final void run() {
                // Grows from zero to full size around the icon's own centre, with both pivots
                // relative to self at 0.5.
                ScaleAnimation scale = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                // 500 ms matches the slide in TableScreen2HukumIconMove.
                scale.setDuration(500L);
                // Without fill-after, the icon keeps its laid-out scale when the 500 ms end.
                scale.setFillAfter(false);
                // bringToFront lifts the icon above the other views in its parent, and it is made
                // visible before the animation starts, so the whole grow shows.
                screen.hukumMiddleIcon.bringToFront();
                screen.hukumMiddleIcon.setVisibility(View.VISIBLE);
                screen.hukumMiddleIcon.startAnimation(scale);
            }
        });
    }
}
