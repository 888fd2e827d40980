/*
 * Ends the hukum icon's trip on the UI thread: hukumBack is shown, the icon's animation stopped
 * and the icon hidden.
 */
package com.game.mindi;

import android.view.View;

final class TableScreen2HukumIconSettle implements Runnable {
    final TableScreen2 screen;

    TableScreen2HukumIconSettle(TableScreen2 screen) {
        this.screen = screen;
    }

    public final void run() {
        this.screen.runOnUiThread(new Runnable() {
            public final void run() {
                // Showing hukumBack and hiding the icon happen in one UI-thread pass, so no frame
                // is drawn with the hukum spot empty.
                screen.hukumBack.setVisibility(View.VISIBLE);
                // Stops any running move so it cannot keep drawing the icon over the trump card.
                if(screen.hukumMiddleIcon.getAnimation() != null) {
                    screen.hukumMiddleIcon.clearAnimation();
                }

                // INVISIBLE keeps the icon's layout slot, so its captured centre stays valid.
                screen.hukumMiddleIcon.setVisibility(View.INVISIBLE);
            }
        });
    }
}
