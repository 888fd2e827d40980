package com.game.mindi;

final class TableScreen2$13 implements Runnable {
    final TableScreen2 screen;

    TableScreen2$13(TableScreen2 screen) {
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
