package com.game.mindi;

final class TableScreen2LeftSweepDone implements Runnable {
    final TableScreen2 screen;

    TableScreen2LeftSweepDone(TableScreen2 screen) {
        this.screen = screen;
    }

    public final void run() {
        // Marshals clearPlayed onto the UI thread; this runnable may run elsewhere.
        this.screen.runOnUiThread(new Runnable() {
            public final void run() {
                screen.clearPlayed();
            }
        });
    }
}
