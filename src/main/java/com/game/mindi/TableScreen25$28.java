package com.game.mindi;

import android.widget.FrameLayout;

final class TableScreen25$28
  implements Runnable
{
  final TableScreen25 screen;

  TableScreen25$28(TableScreen25 screen)
  {
    this.screen = screen;
  }
  
  @Override
  public final void run()
  {
    // Caches every anchor view's X (access$700) and Y (access$800) in positions. Animations read
    // these values later, as TableScreen25$7$1 does with hukumBack and hukumMiddleIcon, instead of
    // measuring views while they run.
    this.screen.positions.leftCardX = TableScreen25.access$700(this.screen, this.screen.leftCard);
    this.screen.positions.leftCardY = TableScreen25.access$800(this.screen, this.screen.leftCard);
    this.screen.positions.topCardX = TableScreen25.access$700(this.screen, this.screen.topCard);
    this.screen.positions.topCardY = TableScreen25.access$800(this.screen, this.screen.topCard);
    this.screen.positions.rightCardX = TableScreen25.access$700(this.screen, this.screen.rightCard);
    this.screen.positions.rightCardY = TableScreen25.access$800(this.screen, this.screen.rightCard);
    this.screen.positions.bottomCardX = TableScreen25.access$700(this.screen, this.screen.bottomCard);
    this.screen.positions.bottomCardY = TableScreen25.access$800(this.screen, this.screen.bottomCard);
    this.screen.positions.leftCardHideX = TableScreen25.access$700(this.screen, this.screen.leftCardHide);
    this.screen.positions.leftCardHideY = TableScreen25.access$800(this.screen, this.screen.leftCardHide);
    this.screen.positions.topCardHideX = TableScreen25.access$700(this.screen, this.screen.topCardHide);
    this.screen.positions.topCardHideY = TableScreen25.access$800(this.screen, this.screen.topCardHide);
    this.screen.positions.rightCardHideX = TableScreen25.access$700(this.screen, this.screen.rightCardHide);
    this.screen.positions.rightCardHideY = TableScreen25.access$800(this.screen, this.screen.rightCardHide);
    this.screen.positions.bottomCardHideX = TableScreen25.access$700(this.screen, this.screen.bottomCardHide);
    this.screen.positions.bottomCardHideY = TableScreen25.access$800(this.screen, this.screen.bottomCardHide);
    this.screen.positions.leftCardLeftX = TableScreen25.access$700(this.screen, this.screen.leftCardLeft);
    this.screen.positions.leftCardLeftY = TableScreen25.access$800(this.screen, this.screen.leftCardLeft);
    this.screen.positions.topCardTopX = TableScreen25.access$700(this.screen, this.screen.topCardTop);
    this.screen.positions.topCardTopY = TableScreen25.access$800(this.screen, this.screen.topCardTop);
    this.screen.positions.rightCardRightX = TableScreen25.access$700(this.screen, this.screen.rightCardRight);
    this.screen.positions.rightCardRightY = TableScreen25.access$800(this.screen, this.screen.rightCardRight);
    this.screen.positions.leftCardTurnX = TableScreen25.access$700(this.screen, this.screen.leftCardTurn);
    this.screen.positions.leftCardTurnY = TableScreen25.access$800(this.screen, this.screen.leftCardTurn);
    this.screen.positions.topCardTurnX = TableScreen25.access$700(this.screen, this.screen.topCardTurn);
    this.screen.positions.topCardTurnY = TableScreen25.access$800(this.screen, this.screen.topCardTurn);
    this.screen.positions.rightCardTurnX = TableScreen25.access$700(this.screen, this.screen.rightCardTurn);
    this.screen.positions.rightCardTurnY = TableScreen25.access$800(this.screen, this.screen.rightCardTurn);
    this.screen.positions.bottomCardTurnX = TableScreen25.access$700(this.screen, this.screen.bottomCardTurn);
    this.screen.positions.bottomCardTurnY = TableScreen25.access$800(this.screen, this.screen.bottomCardTurn);
    this.screen.positions.middleCardX = TableScreen25.access$700(this.screen, this.screen.middleCard);
    this.screen.positions.middleCardY = TableScreen25.access$800(this.screen, this.screen.middleCard);
    this.screen.positions.hukumBackX = TableScreen25.access$700(this.screen, this.screen.hukumBack);
    this.screen.positions.hukumBackY = TableScreen25.access$800(this.screen, this.screen.hukumBack);
    this.screen.positions.hukumMiddleIconX = TableScreen25.access$700(this.screen, this.screen.hukumMiddleIcon);
    this.screen.positions.hukumMiddleIconY = TableScreen25.access$800(this.screen, this.screen.hukumMiddleIcon);
    // Turn cards are sized relative to a 1280x720 reference layout
    int i = 100 * this.screen.unitWidth / 1280;
    // Height is 1.43 times the width. For example, unitWidth 1920 gives width 150 and height 214,
    // truncated from 214.5.
    int j = i * 143 / 100;
    // Gravity 49 is TOP | CENTER_HORIZONTAL (48 | 1), so the cards are centred across and only
    // topMargin moves them down.
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(i, j, 49);
    // The top margin is a third of the height. For example, unitHeight 1080 gives 360.
    params.topMargin = (this.screen.unitHeight * 240 / 720);
    // All four turn cards share this one params instance, so changing it later changes all of
    // them.
    this.screen.bottomCardTurn.setLayoutParams(params);
    this.screen.leftCardTurn.setLayoutParams(params);
    this.screen.rightCardTurn.setLayoutParams(params);
    this.screen.topCardTurn.setLayoutParams(params);
    TableScreen25.access$000(this.screen);
  }
}
