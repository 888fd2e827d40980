/*
 * Runnable that resets TableScreen2's mindi markers: running it clears mindiShown and sets the
 * four seat views to GONE, which Android allows only from the UI thread, so it must be run there.
 */
package com.game.mindi;

import android.view.View;

final class TableScreen2MindiHide implements Runnable {
    final TableScreen2 screen;

    TableScreen2MindiHide(TableScreen2 screen) {
        this.screen = screen;
    }

    public final void run() {
        // Clears the flag and hides all four seat markers together, so the flag matches what is
        // visible.
        this.screen.mindiShown = false;
        this.screen.leftMindi.setVisibility(View.GONE);
        this.screen.topMindi.setVisibility(View.GONE);
        this.screen.rightMindi.setVisibility(View.GONE);
        this.screen.bottomMindi.setVisibility(View.GONE);
    }
}
