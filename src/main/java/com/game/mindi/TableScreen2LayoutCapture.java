/*
 * Snapshots where the table's anchor views sit, then sizes the four turn cards from screenConfig
 * and resets the table. Each X and Y is whatever getLeftOnScreen and getTopOnScreen return when
 * this runs, so it has to run after layout, and a view that moves later leaves its cached numbers
 * stale. The hukum pairs feed TableScreen2HukumIconMove.
 */
package com.game.mindi;

import android.view.Gravity;
import android.widget.FrameLayout;

final class TableScreen2LayoutCapture implements Runnable {
    final TableScreen2 screen;

    TableScreen2LayoutCapture(TableScreen2 screen) {
        this.screen = screen;
    }

    /**
     * Records the centre of every anchor view in cardLayout, so animations can translate between
     * them. The values are only as current as the layout at the moment this runs.
     */
    public final void run() {
        this.screen.cardLayout.leftCardX = this.screen.getLeftOnScreen(this.screen.leftCard);
        this.screen.cardLayout.leftCardY = this.screen.getTopOnScreen(this.screen.leftCard);
        this.screen.cardLayout.topCardX = this.screen.getLeftOnScreen(this.screen.topCard);
        this.screen.cardLayout.topCardY = this.screen.getTopOnScreen(this.screen.topCard);
        this.screen.cardLayout.rightCardX = this.screen.getLeftOnScreen(this.screen.rightCard);
        this.screen.cardLayout.rightCardY = this.screen.getTopOnScreen(this.screen.rightCard);
        this.screen.cardLayout.bottomCardX = this.screen.getLeftOnScreen(this.screen.bottomCard);
        this.screen.cardLayout.bottomCardY = this.screen.getTopOnScreen(this.screen.bottomCard);
        // Hide slots are read for all four seats.
        this.screen.cardLayout.leftCardHideX = this.screen.getLeftOnScreen(this.screen.leftCardHide);
        this.screen.cardLayout.leftCardHideY = this.screen.getTopOnScreen(this.screen.leftCardHide);
        this.screen.cardLayout.topCardHideX = this.screen.getLeftOnScreen(this.screen.topCardHide);
        this.screen.cardLayout.topCardHideY = this.screen.getTopOnScreen(this.screen.topCardHide);
        this.screen.cardLayout.rightCardHideX = this.screen.getLeftOnScreen(this.screen.rightCardHide);
        this.screen.cardLayout.rightCardHideY = this.screen.getTopOnScreen(this.screen.rightCardHide);
        this.screen.cardLayout.bottomCardHideX = this.screen.getLeftOnScreen(this.screen.bottomCardHide);
        this.screen.cardLayout.bottomCardHideY = this.screen.getTopOnScreen(this.screen.bottomCardHide);
        // Outer slots exist only for left, top and right; no bottom one is read.
        this.screen.cardLayout.leftCardLeftX = this.screen.getLeftOnScreen(this.screen.leftCardLeft);
        this.screen.cardLayout.leftCardLeftY = this.screen.getTopOnScreen(this.screen.leftCardLeft);
        this.screen.cardLayout.topCardTopX = this.screen.getLeftOnScreen(this.screen.topCardTop);
        this.screen.cardLayout.topCardTopY = this.screen.getTopOnScreen(this.screen.topCardTop);
        this.screen.cardLayout.rightCardRightX = this.screen.getLeftOnScreen(this.screen.rightCardRight);
        this.screen.cardLayout.rightCardRightY = this.screen.getTopOnScreen(this.screen.rightCardRight);
        // Turn cards are read before their layout params change below; the new size and margin
        // apply only at a later layout, so these pairs describe the turn cards as previously laid
        // out.
        this.screen.cardLayout.leftCardTurnX = this.screen.getLeftOnScreen(this.screen.leftCardTurn);
        this.screen.cardLayout.leftCardTurnY = this.screen.getTopOnScreen(this.screen.leftCardTurn);
        this.screen.cardLayout.topCardTurnX = this.screen.getLeftOnScreen(this.screen.topCardTurn);
        this.screen.cardLayout.topCardTurnY = this.screen.getTopOnScreen(this.screen.topCardTurn);
        this.screen.cardLayout.rightCardTurnX = this.screen.getLeftOnScreen(this.screen.rightCardTurn);
        this.screen.cardLayout.rightCardTurnY = this.screen.getTopOnScreen(this.screen.rightCardTurn);
        this.screen.cardLayout.bottomCardTurnX = this.screen.getLeftOnScreen(this.screen.bottomCardTurn);
        this.screen.cardLayout.bottomCardTurnY = this.screen.getTopOnScreen(this.screen.bottomCardTurn);
        // middleCard is the view TableScreen2DealListener hides on the twelfth deal repeat.
        this.screen.cardLayout.middleCardX = this.screen.getLeftOnScreen(this.screen.middleCard);
        this.screen.cardLayout.middleCardY = this.screen.getTopOnScreen(this.screen.middleCard);
        // hukumBack is the end point and hukumMiddleIcon the start point of
        // TableScreen2HukumIconMove's slide.
        this.screen.cardLayout.hukumBackX = this.screen.getLeftOnScreen(this.screen.hukumBack);
        this.screen.cardLayout.hukumBackY = this.screen.getTopOnScreen(this.screen.hukumBack);
        this.screen.cardLayout.hukumMiddleIconX = this.screen.getLeftOnScreen(this.screen.hukumMiddleIcon);
        this.screen.cardLayout.hukumMiddleIconY = this.screen.getTopOnScreen(this.screen.hukumMiddleIcon);
        // Turn cards are sized and placed relative to a 1280x720 reference layout
        int cardWidth = (this.screen.screenConfig.screenWidth * 100) / 1280;
        // Card height is 1.43 times the width. Integer division truncates: on a 1920-wide screen
        // cardWidth = 150 and cardHeight = 21450 / 100 = 214.
        int cardHeight = (cardWidth * 143) / 100;
        // Top margin is a third of the screen height, for example 1080 * 240 / 720 = 360.
        int top = (this.screen.screenConfig.screenHeight * 240) / 720;
        // One LayoutParams instance is shared by all four turn cards, so they get the same size
        // and margin, and a later change to miniLp would affect all of them.
        FrameLayout.LayoutParams miniLp = new FrameLayout.LayoutParams(cardWidth, cardHeight, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // The margin moves the cards down from the top, while the gravity keeps them centred
        // across.
        miniLp.topMargin = top;
        this.screen.bottomCardTurn.setLayoutParams(miniLp);
        this.screen.leftCardTurn.setLayoutParams(miniLp);
        this.screen.rightCardTurn.setLayoutParams(miniLp);
        this.screen.topCardTurn.setLayoutParams(miniLp);
        // Runs last, after cardLayout holds every coordinate captured above and the turn cards
        // have their new size.
        this.screen.resetTable();
    }
}
