package com.game.mindi;

import android.view.Gravity;
import android.widget.FrameLayout;

final class TableScreen2$28 implements Runnable {
    final TableScreen2 screen;

    TableScreen2$28(TableScreen2 screen) {
        this.screen = screen;
    }

    /**
     * Records the centre of every anchor view in cardLayout, so animations can translate between
     * them. The values are only as current as the layout at the moment this runs.
     */
    public final void run() {
        this.screen.cardLayout.leftCardX = this.screen.getCenter(this.screen.leftCard);
        this.screen.cardLayout.leftCardY = this.screen.getMiddle(this.screen.leftCard);
        this.screen.cardLayout.topCardX = this.screen.getCenter(this.screen.topCard);
        this.screen.cardLayout.topCardY = this.screen.getMiddle(this.screen.topCard);
        this.screen.cardLayout.rightCardX = this.screen.getCenter(this.screen.rightCard);
        this.screen.cardLayout.rightCardY = this.screen.getMiddle(this.screen.rightCard);
        this.screen.cardLayout.bottomCardX = this.screen.getCenter(this.screen.bottomCard);
        this.screen.cardLayout.bottomCardY = this.screen.getMiddle(this.screen.bottomCard);
        this.screen.cardLayout.leftCardHideX = this.screen.getCenter(this.screen.leftCardHide);
        this.screen.cardLayout.leftCardHideY = this.screen.getMiddle(this.screen.leftCardHide);
        this.screen.cardLayout.topCardHideX = this.screen.getCenter(this.screen.topCardHide);
        this.screen.cardLayout.topCardHideY = this.screen.getMiddle(this.screen.topCardHide);
        this.screen.cardLayout.rightCardHideX = this.screen.getCenter(this.screen.rightCardHide);
        this.screen.cardLayout.rightCardHideY = this.screen.getMiddle(this.screen.rightCardHide);
        this.screen.cardLayout.bottomCardHideX = this.screen.getCenter(this.screen.bottomCardHide);
        this.screen.cardLayout.bottomCardHideY = this.screen.getMiddle(this.screen.bottomCardHide);
        this.screen.cardLayout.leftCardLeftX = this.screen.getCenter(this.screen.leftCardLeft);
        this.screen.cardLayout.leftCardLeftY = this.screen.getMiddle(this.screen.leftCardLeft);
        this.screen.cardLayout.topCardTopX = this.screen.getCenter(this.screen.topCardTop);
        this.screen.cardLayout.topCardTopY = this.screen.getMiddle(this.screen.topCardTop);
        this.screen.cardLayout.rightCardRightX = this.screen.getCenter(this.screen.rightCardRight);
        this.screen.cardLayout.rightCardRightY = this.screen.getMiddle(this.screen.rightCardRight);
        this.screen.cardLayout.leftCardTurnX = this.screen.getCenter(this.screen.leftCardTurn);
        this.screen.cardLayout.leftCardTurnY = this.screen.getMiddle(this.screen.leftCardTurn);
        this.screen.cardLayout.topCardTurnX = this.screen.getCenter(this.screen.topCardTurn);
        this.screen.cardLayout.topCardTurnY = this.screen.getMiddle(this.screen.topCardTurn);
        this.screen.cardLayout.rightCardTurnX = this.screen.getCenter(this.screen.rightCardTurn);
        this.screen.cardLayout.rightCardTurnY = this.screen.getMiddle(this.screen.rightCardTurn);
        this.screen.cardLayout.bottomCardTurnX = this.screen.getCenter(this.screen.bottomCardTurn);
        this.screen.cardLayout.bottomCardTurnY = this.screen.getMiddle(this.screen.bottomCardTurn);
        this.screen.cardLayout.middleCardX = this.screen.getCenter(this.screen.middleCard);
        this.screen.cardLayout.middleCardY = this.screen.getMiddle(this.screen.middleCard);
        this.screen.cardLayout.hukumBackX = this.screen.getCenter(this.screen.hukumBack);
        this.screen.cardLayout.hukumBackY = this.screen.getMiddle(this.screen.hukumBack);
        this.screen.cardLayout.hukumMiddleIconX = this.screen.getCenter(this.screen.hukumMiddleIcon);
        this.screen.cardLayout.hukumMiddleIconY = this.screen.getMiddle(this.screen.hukumMiddleIcon);
        // Turn cards are sized and placed relative to a 1280x720 reference layout
        int ww = (this.screen.screenConfig.width * 100) / 1280;
        // Card height is 1.43 times the width. Integer division truncates: on a 1920-wide screen
        // ww = 150 and hh = 21450 / 100 = 214.
        int hh = (ww * 143) / 100;
        // Top margin is a third of the screen height, for example 1080 * 240 / 720 = 360.
        int top = (this.screen.screenConfig.height * 240) / 720;
        // One LayoutParams instance is shared by all four turn cards, so they get the same size
        // and margin, and a later change to miniLp would affect all of them.
        FrameLayout.LayoutParams miniLp = new FrameLayout.LayoutParams(ww, hh, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        miniLp.topMargin = top;
        this.screen.bottomCardTurn.setLayoutParams(miniLp);
        this.screen.leftCardTurn.setLayoutParams(miniLp);
        this.screen.rightCardTurn.setLayoutParams(miniLp);
        this.screen.topCardTurn.setLayoutParams(miniLp);
        // Runs last, after cardLayout holds every coordinate captured above and the turn cards
        // have their new size.
        this.screen.resetPositions();
    }
}
