/*
 * Runnable that, run from any thread, has TableScreen2 clear its played cards; it holds nothing
 * but the screen it acts on.
 */
package com.game.mindi;

final class TableScreen2SweepDone implements Runnable {
    final TableScreen2 screen;

    TableScreen2SweepDone(TableScreen2 screen) {
        this.screen = screen;
    }

    public final void run() {
        // Hops to the UI thread because clearPlayed changes views there.
        this.screen.runOnUiThread(new Runnable() {
            public final void run() {
                screen.clearPlayed();
            }
        });
    }
}
