package com.game.mindi;

final class TableScreen2RightSweepDone implements Runnable {
    final TableScreen2 screen;

    TableScreen2RightSweepDone(TableScreen2 screen) {
        this.screen = screen;
    }

    public final void run() {
        // clearPlayed changes views, so it must run on the UI thread.
        this.screen.runOnUiThread(new Runnable() {
            public final void run() {
                screen.clearPlayed();
            }
        });
    }
}
