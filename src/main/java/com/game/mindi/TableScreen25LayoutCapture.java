/*
 * Snapshots where the table's anchor views sit, sizes the four turn cards from the screen size,
 * then starts the round. Each X and Y comes from the screen's getAbsoluteLeft and getAbsoluteTop
 * at the moment this runs, so the views must already be laid out for the numbers to be useful, and
 * a later move of a view is not reflected. resetRound is called only after every value is stored.
 */
package com.game.mindi;

import android.view.Gravity;
import android.widget.FrameLayout;

final class TableScreen25LayoutCapture
  implements Runnable
{
  final TableScreen25 screen;

  TableScreen25LayoutCapture(TableScreen25 screen)
  {
    this.screen = screen;
  }
  
  @Override
  public final void run()
  {
    // Caches every anchor view's X (getAbsoluteLeft) and Y (getAbsoluteTop) in cardLayout.
    // Animations read these values later, as TableScreen25HukumIconMove does with hukumBack and
    // hukumMiddleIcon, instead of measuring views while they run.
    this.screen.cardLayout.leftCardX = this.screen.getAbsoluteLeft(this.screen.leftCard);
    this.screen.cardLayout.leftCardY = this.screen.getAbsoluteTop(this.screen.leftCard);
    this.screen.cardLayout.topCardX = this.screen.getAbsoluteLeft(this.screen.topCard);
    this.screen.cardLayout.topCardY = this.screen.getAbsoluteTop(this.screen.topCard);
    this.screen.cardLayout.rightCardX = this.screen.getAbsoluteLeft(this.screen.rightCard);
    this.screen.cardLayout.rightCardY = this.screen.getAbsoluteTop(this.screen.rightCard);
    this.screen.cardLayout.bottomCardX = this.screen.getAbsoluteLeft(this.screen.bottomCard);
    this.screen.cardLayout.bottomCardY = this.screen.getAbsoluteTop(this.screen.bottomCard);
    // Hide slots are read for all four seats, unlike the outer slots below.
    this.screen.cardLayout.leftCardHideX = this.screen.getAbsoluteLeft(this.screen.leftCardHide);
    this.screen.cardLayout.leftCardHideY = this.screen.getAbsoluteTop(this.screen.leftCardHide);
    this.screen.cardLayout.topCardHideX = this.screen.getAbsoluteLeft(this.screen.topCardHide);
    this.screen.cardLayout.topCardHideY = this.screen.getAbsoluteTop(this.screen.topCardHide);
    this.screen.cardLayout.rightCardHideX = this.screen.getAbsoluteLeft(this.screen.rightCardHide);
    this.screen.cardLayout.rightCardHideY = this.screen.getAbsoluteTop(this.screen.rightCardHide);
    this.screen.cardLayout.bottomCardHideX = this.screen.getAbsoluteLeft(this.screen.bottomCardHide);
    this.screen.cardLayout.bottomCardHideY = this.screen.getAbsoluteTop(this.screen.bottomCardHide);
    // Outer slots exist only for the left, top and right seats; no bottom one is read.
    this.screen.cardLayout.leftCardLeftX = this.screen.getAbsoluteLeft(this.screen.leftCardLeft);
    this.screen.cardLayout.leftCardLeftY = this.screen.getAbsoluteTop(this.screen.leftCardLeft);
    this.screen.cardLayout.topCardTopX = this.screen.getAbsoluteLeft(this.screen.topCardTop);
    this.screen.cardLayout.topCardTopY = this.screen.getAbsoluteTop(this.screen.topCardTop);
    this.screen.cardLayout.rightCardRightX = this.screen.getAbsoluteLeft(this.screen.rightCardRight);
    this.screen.cardLayout.rightCardRightY = this.screen.getAbsoluteTop(this.screen.rightCardRight);
    // The turn cards are read here, before their layout params change below; the new size and
    // margin apply only at a later layout, so these four pairs describe the cards as they were
    // laid out before.
    this.screen.cardLayout.leftCardTurnX = this.screen.getAbsoluteLeft(this.screen.leftCardTurn);
    this.screen.cardLayout.leftCardTurnY = this.screen.getAbsoluteTop(this.screen.leftCardTurn);
    this.screen.cardLayout.topCardTurnX = this.screen.getAbsoluteLeft(this.screen.topCardTurn);
    this.screen.cardLayout.topCardTurnY = this.screen.getAbsoluteTop(this.screen.topCardTurn);
    this.screen.cardLayout.rightCardTurnX = this.screen.getAbsoluteLeft(this.screen.rightCardTurn);
    this.screen.cardLayout.rightCardTurnY = this.screen.getAbsoluteTop(this.screen.rightCardTurn);
    this.screen.cardLayout.bottomCardTurnX = this.screen.getAbsoluteLeft(this.screen.bottomCardTurn);
    this.screen.cardLayout.bottomCardTurnY = this.screen.getAbsoluteTop(this.screen.bottomCardTurn);
    // middleCard is the same view TableScreen25DealListener hides on the twelfth deal repeat.
    this.screen.cardLayout.middleCardX = this.screen.getAbsoluteLeft(this.screen.middleCard);
    this.screen.cardLayout.middleCardY = this.screen.getAbsoluteTop(this.screen.middleCard);
    // These two pairs are the end and start points of TableScreen25HukumIconMove's slide.
    this.screen.cardLayout.hukumBackX = this.screen.getAbsoluteLeft(this.screen.hukumBack);
    this.screen.cardLayout.hukumBackY = this.screen.getAbsoluteTop(this.screen.hukumBack);
    this.screen.cardLayout.hukumMiddleIconX = this.screen.getAbsoluteLeft(this.screen.hukumMiddleIcon);
    this.screen.cardLayout.hukumMiddleIconY = this.screen.getAbsoluteTop(this.screen.hukumMiddleIcon);
    // Turn cards are sized relative to a 1280x720 reference layout
    int cardWidth = 100 * this.screen.width / 1280;
    // Height is 1.43 times the width. For example, width 1920 gives cards 150 wide and 214 high,
    // truncated from 214.5.
    int cardHeight = cardWidth * 143 / 100;
    // The cards are centred across, and only topMargin moves them down.
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cardWidth, cardHeight,
        Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    // The top margin is a third of the height. For example, height 1080 gives 360.
    params.topMargin = (this.screen.height * 240 / 720);
    // All four turn cards share this one params instance, so changing it later changes all of
    // them.
    this.screen.bottomCardTurn.setLayoutParams(params);
    this.screen.leftCardTurn.setLayoutParams(params);
    this.screen.rightCardTurn.setLayoutParams(params);
    this.screen.topCardTurn.setLayoutParams(params);
    this.screen.resetRound();
  }
}
