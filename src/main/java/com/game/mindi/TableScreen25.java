/*
 * Runs a four-seat Mindi table on one screen, with the player in the bottom seat and bots in the
 * other three, who choose cards through state.cardChooser. Each step builds a small JSON payload
 * and passes it straight to a handler in this class: sendTurn feeds onPlayingTurn, playMyCard and
 * playBotCard feed onRoundResult, a full trick goes through updateWinnerStats into onTrickWon, and
 * dealRound feeds onCardsDealt. Steps are chained with delayed Handler posts: startGame,
 * chooseDealer and showTurnCards lead to startDealAnimation, and after thirteen tricks finishGame
 * settles the deal. Game data lives in the GameState field state and in flags such as myTurn,
 * canPlay, hasPlayed and freePlay, which gate taps on the hand. Views are sized from a 1280×720
 * design scaled to the screen, and chips and stats are stored through PreferenceManager.
 */
package com.game.mindi;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import banner.BannerAdListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import ads.InterstitialManager;
import core.cards.CardDeck;
import core.cards.CardLayout;
import core.player.Player;
import game.GameState;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

import util.PreferenceManager;
import util.SoundPlayer;

public class TableScreen25 extends Activity implements OnClickListener {

	/**
	 * Card backs that onTurnReceived and showBottomTurn show beside a seat while the hukum is
	 * still hidden; markTrumpCards and resetRound hide all four again.
	 */
	ImageView topCardHide;
	ImageView leftCardHide;
	ImageView rightCardHide;
	ImageView bottomCardHide;
	/**
	 * Face-up cards, one per seat, that showTurnCards uses to show the draw that picks the
	 * starting seat.
	 */
	ImageView topCardTurn;
	ImageView leftCardTurn;
	ImageView rightCardTurn;
	ImageView bottomCardTurn;
	/**
	 * Moving card backs for startDealAnimation; each one slides repeatedly from the centre pile
	 * towards one seat.
	 */
	ImageView topCardDis;
	ImageView leftCardDis;
	ImageView rightCardDis;
	ImageView bottomCardDis;
	FrameLayout bottomUserFrame;
	FrameLayout topUserFrame;
	FrameLayout leftUserFrame;
	FrameLayout rightUserFrame;
	ImageView bottomUserImage;
	ImageView topUserImage;
	ImageView leftUserImage;
	ImageView rightUserImage;
	TextView bottomUserName;
	TextView topUserName;
	TextView leftUserName;
	TextView rightUserName;
	/**
	 * Fixed rings sized in layoutViews. The RingRotate views below are the ones showTurnIndicator
	 * spins to mark whose turn it is.
	 */
	ImageView topProgressRing;
	ImageView rightProgressRing;
	ImageView bottomProgressRing;
	ImageView leftProgressRing;
	ImageView topRingRotate;
	ImageView rightRingRotate;
	ImageView bottomRingRotate;
	ImageView leftRingRotate;
	ImageView bottomBootAmount;
	ImageView topBootAmount;
	ImageView leftBootAmount;
	ImageView rightBootAmount;
	/**
	 * Frame-animation views at each seat, hidden at start and shown by showMindiAnimation when a
	 * trick brings in a new mindi.
	 */
	ImageView bottomMindi;
	ImageView topMindi;
	ImageView leftMindi;
	ImageView rightMindi;
	FrameLayout playingFrame;
	/**
	 * Table spots for the current trick, one per seat. onCreate rotates each one to face its seat,
	 * and the sweep in onTrickWon animates them towards the winner's side.
	 */
	ImageView topCard;
	ImageView rightCard;
	ImageView leftCard;
	ImageView bottomCard;
	/**
	 * Seat-side copies that start at a bot's seat and fly onto its table spot in throwTopCard,
	 * throwLeftCard and throwRightCard. The bottom seat flies its hand slot instead.
	 */
	ImageView topCardTop;
	ImageView leftCardLeft;
	ImageView rightCardRight;
	/**
	 * Centre pile, shown while cards are dealt and hidden once onCardsDealt or onTurnReceived
	 * runs.
	 */
	ImageView middleCard;
	/**
	 * Prompt text. Only the H-mode request to hide a card sets it visible in this class.
	 */
	TextView messageText;
	FrameLayout mainFrame;
	FrameLayout adbar;
	FrameLayout tableBack;
	ImageView tableTag;
	ImageView backBtn;
	ImageView hukumBack;
	ImageView hukumMiddleIcon;
	LinearLayout topMenuLeft;
	Button chipBtn;
	TextView betText;
	/**
	 * The red deck collects tricks and mindis for the left and right seats, and the green deck for
	 * the bottom and top seats. The four counters follow the suit order S, F, L, K, and the hath
	 * counter shows the number of tricks taken.
	 */
	FrameLayout deckRedFrame;
	LinearLayout deckRedLinear;
	FrameLayout deckRedHathFrame;
	TextView deckRedHathCounter;
	FrameLayout deckGreenFrame;
	LinearLayout deckGreenLinear;
	FrameLayout deckGreenHathFrame;
	TextView deckGreenHathCounter;
	/**
	 * One rotate animation object, started on whichever ring showTurnIndicator makes visible.
	 */
	Animation turnAnimation;
	SoundPlayer soundManager;
	Dialog exitDialog;
	FrameLayout exitAdBar;

	/**
	 * Process-wide settings object. Screen size, banner height, typeface, stake, deck count and
	 * hukum mode are all read from it.
	 */
	InterstitialManager config = InterstitialManager.getInstance();

	FrameLayout[] deckRedCardFrames = new FrameLayout[4];
	ImageView[] deckRedCards = new ImageView[4];
	TextView[] deckRedCounters = new TextView[4];

	float zoomScale = 1.2f;

	FrameLayout[] deckGreenCardFrames = new FrameLayout[4];
	ImageView[] deckGreenCards = new ImageView[4];
	TextView[] deckGreenCounters = new TextView[4];

	/**
	 * Thirteen hand slots. After a layout pass, slot i shows state.remaining.get(i), so slot
	 * indexes and remaining indexes must stay in step.
	 */
	ImageView[] myCards = new ImageView[13];
	// left margin of every card slot in the bottom hand
	int[] handX = new int[13];
	/**
	 * Top margin shared by every hand slot. It is also the y that throwBottomCard starts from.
	 */
	int handY;

	CardDeck cardDeck = new CardDeck();
	GameState state = new GameState();
	CardLayout cardLayout = new CardLayout();

	/**
	 * Set before a throw. The listener in throwBottomCard clears it once, so onBottomCardThrown
	 * runs a single time per throw. It is also cleared without any animation when the activity is
	 * not visible.
	 */
	boolean animPending = true;
	long animDuration = 500;
	/**
	 * Follows onResume and onPause. While false, card flights, the trick sweep and the mindi check
	 * are skipped, and views jump to their end state.
	 */
	boolean visible = true;
	int dealRepeatCount = 0;
	/**
	 * Tap gates for the hand: a tap plays only while canPlay and myTurn are both true. hasPlayed
	 * stops a second card in the same trick until onTrickWon or resetTable clears it.
	 */
	boolean canPlay = true;
	boolean myTurn = false;
	boolean hasPlayed = false;
	/**
	 * False while the hand shows backs. A tap then starts play through onTurnReceived instead of
	 * playing a card.
	 */
	boolean handFaceUp = true;
	/**
	 * Suit letters in the order used by the mindi arrays, the deck counters and hukumIcons, so
	 * suits[i] pairs with hukumIcons[i].
	 */
	String[] suits = { "S", "F", "L", "K" };
	int[] hukumIcons = { R.drawable.hukum_chircut_icon,
			R.drawable.hukum_fully_icon, R.drawable.hukum_heart_icon,
			R.drawable.hukum_kali_icon };
	/**
	 * Card taken out of the dealer seat's hand in H mode. onPlayingTurn returns it to a bot
	 * dealer's list when the hukum opens, and onHukumOpened returns it to a bottom dealer.
	 */
	String hideString = "N";
	int startSeat = 1;
	/**
	 * Seat whose turn opened the hukum. Once the reveal finishes, onHukumOpened lets that seat's
	 * bot play.
	 */
	int hukumSeat = 1;
	/**
	 * Tricks taken by bottom plus top and by left plus right. hasTeamWon needs 7 of them when
	 * neither side has more than mindiToWin mindis.
	 */
	int teamHands = 0;
	int opponentHands = 0;
	/**
	 * Tens taken per suit, indexed S, F, L, K, for the team and for the opponents.
	 * updateWinnerStats fills them and hasTeamWon sums them.
	 */
	int[] teamMindis = new int[4];
	int[] opponentMindis = new int[4];
	/**
	 * Grey at alpha 150 of 255, used to dim cards the player may not play. clearColor is fully
	 * transparent and removes the dimming.
	 */
	int highlightColor = Color.argb(150, 77, 77, 77);
	int clearColor = Color.argb(0, 0, 0, 0);
	/**
	 * When true, startGame skips picking a starting seat and goes straight to the deal animation.
	 * It starts false and this class never changes it.
	 */
	boolean useDelay = false;
	/**
	 * Set while a revealed hukum governs the current trick and cleared after each trick. Together
	 * with freePlay false, it makes taps accept only trumps.
	 */
	boolean hukumRevealed = false;
	/**
	 * False only after the hukum opens on the player's own turn, which forces a trump if the hand
	 * holds one. Each played card and each new turn set it back to true.
	 */
	boolean freePlay = true;
	boolean cardsDealt = false;
	/**
	 * Threshold used by hasTeamWon. onCreate sets it to 2 for one deck and 4 for two decks.
	 */
	int mindiToWin = 2;
	int roundCount = 0;
	/**
	 * The revealed hukum card and the seat it was hidden from, as set in onHukumOpened.
	 */
	String hukumCard = "";
	int hukumCardSeat = 0;
	int deckCount = 2;
	int progressMax = 100;
	String previousTrump = "N";
	/**
	 * Mode from config. With "H", a card is hidden and revealed later. With "K", the first card
	 * played off the lead suit sets the trump.
	 */
	String hukamMode = "H";

	private final int zeroSeat = 0;
	private final int oneSeat = 1;
	private final int twoSeat = 2;
	private final int threeSeat = 3;

	/**
	 * Seats 1 to 4 in play order, clockwise from the player: bottom, left, top, right. Bottom and
	 * top form one team.
	 */
	int seatBottom = 1;
	int seatLeft = 2;
	int seatTop = 3;
	int seatRight = 4;

	int winner = -1;
	/**
	 * Tricks finished in the current deal. onTrickWon ends the deal when it reaches 13.
	 */
	int winCount = 0;
	/**
	 * Delays in ms. dealDelay is used before a direct deal, startDelay before drawing for the
	 * starting seat, and turnDelay before the first turn in K mode.
	 */
	long dealDelay = 1000;
	long startDelay = 500;
	long playDelay = 500;
	long turnDelay = 700;
	/**
	 * Play area in pixels, replaced in onCreate. Most sizes below are value × width / 1280 or
	 * value × height / 720 of the design.
	 */
	int height = 720;
	int width = 1280;
	/**
	 * Blocks a second mindi animation while it stays set. showMindiAnimation sets it.
	 */
	boolean mindiShown = false;

	/**
	 * Handles taps on hand slots. With the hand face down, a tap only starts play. With it face
	 * up, the listener enforces follow-suit and, right after the hukum opens on the player's turn,
	 * trump-only play, and then calls playMyCard.
	 */
	private OnClickListener cardClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			// Finds the tapped slot. Its index i is also the index into state.remaining.
			for (int i = 0; i < myCards.length; i++) {
				if (view == myCards[i]) {
					// A face-down hand means the player, as H-mode dealer, was asked to hide a
					// card. The tapped slot does not matter, because dealRound already moved a
					// random card into hideString.
					if (!handFaceUp) {
						if (!myTurn) {
							return;
						}
						messageText.setVisibility(View.GONE);
						onTurnReceived(state.dealerSeat);
					} else if (canPlay && myTurn) {
						// With lead suit "N" the player is leading, so any card goes. Otherwise a
						// hand that still holds the lead suit rejects every other card.
						if (!state.leadSuit.equals("N")) {
							if (state.remainingHasLeadSuit()) {
								// the lead suit has to be followed
								if (!state.remaining.get(i).contains(state.leadSuit)) {
									continue;
								}
							} else if (hukumRevealed) {
								// Out of the lead suit after the hukum opened. With freePlay
								// false, a hand holding a trump may only play a trump, and a hand
								// without one may play anything.
								GameState.hukumOpen = false;
								if (!freePlay) {
									if (!state.remainingHasTrump()) {
										playMyCard(i);
										continue;
									}
									if (!state.remaining.get(i).contains(state.trumpSuit)) {
										continue;
									}
								}
							}
						}
						playMyCard(i);
					}
				}
			}
		}
	};

	/**
	 * Builds the table. It sizes every view from the scaled play area, reads the deck count and
	 * mode from config, then starts the first deal and loads the banner.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.table_layer2);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The same SoundPlayer is kept for the whole activity. The card sounds further down are
		// called statically.
		soundManager = SoundPlayer.getInstance(getApplicationContext());
		try {
			// Clears the turn reminder that onPlayingTurn posts while the game is in the
			// background.
			NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			mNotifyMgr.cancelAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The reminder's intent carries ReloadData. If that intent creates a new instance, the
		// instance closes at once instead of starting a second game.
		if (getIntent().hasExtra("ReloadData")) {
			finish();
			return;
		}
		// Measured once and kept in the shared config, so later screens reuse the same banner
		// height.
		if (config.bannerHeight == 0) {
			config.bannerHeight = AdSize.SMART_BANNER.getHeightInPixels(getApplicationContext());
		}
		// Everything is scaled from a 1280×720 design. height leaves out config.bannerHeight plus a
		// gap of screenHeight × 5 / 720, the same gap loadBanner puts above the banner; width keeps
		// 16:9. Example: screenHeight 720 and bannerHeight 100 give height 615 and width
		// 615 × 1280 / 720 = 1093.
		height = config.screenHeight - config.bannerHeight
				- (config.screenHeight * 5 / 720);
		width = height * 1280 / 720;

		// ///////////////////// MAIN FRAME/////////////////////////
		mainFrame = (FrameLayout) findViewById(R.id.main_frame);
		adbar = (FrameLayout) findViewById(R.id.adbar);
		tableBack = (FrameLayout) findViewById(R.id.table_back);
		tableTag = (ImageView) findViewById(R.id.table_tag);
		// /////////////////// TOP /////////////////////////////
		backBtn = (ImageView) findViewById(R.id.back_btn);
		chipBtn = (Button) findViewById(R.id.chip_btn);
		hukumBack = (ImageView) findViewById(R.id.hukum_back);
		hukumMiddleIcon = (ImageView) findViewById(R.id.hukum_middle_icon);

		topMenuLeft = (LinearLayout) findViewById(R.id.top_menu_left);
		betText = (TextView) findViewById(R.id.bet);
		deckRedFrame = (FrameLayout) findViewById(R.id.deck_red_frame);
		deckRedLinear = (LinearLayout) findViewById(R.id.deck_red_linear);
		deckGreenFrame = (FrameLayout) findViewById(R.id.deck_green_frame);
		deckGreenLinear = (LinearLayout) findViewById(R.id.deck_green_linear);

		// Resolves each deck's four card frames, cards and counters by name, from
		// deck_red_card_frame_1 to _4 and so on. Counter text is 30/1280 of width, for example 25
		// px when width is 1093.
		for (int i = 0; i < deckRedCardFrames.length; i++) {
			int redFrameId = getResources().getIdentifier(
					"deck_red_card_frame_" + (i + 1), "id",
					getPackageName());
			deckRedCardFrames[i] = (FrameLayout) findViewById(redFrameId);

			int redCardId = getResources().getIdentifier(
					"deck_red_card_" + (i + 1), "id",
					getPackageName());
			deckRedCards[i] = (ImageView) findViewById(redCardId);

			int redCounterId = getResources().getIdentifier(
					"deck_red_counter_" + (i + 1), "id",
					getPackageName());
			deckRedCounters[i] = (TextView) findViewById(redCounterId);
			deckRedCounters[i].setTypeface(config.typeface);
			deckRedCounters[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 30
					/ 1280);
			deckRedCounters[i].setPadding(0, 0, 0, 0);

			int greenFrameId = getResources().getIdentifier(
					"deck_green_card_frame_" + (i + 1), "id",
					getPackageName());
			deckGreenCardFrames[i] = (FrameLayout) findViewById(greenFrameId);

			int greenCardId = getResources().getIdentifier(
					"deck_green_card_" + (i + 1), "id",
					getPackageName());
			deckGreenCards[i] = (ImageView) findViewById(greenCardId);

			int greenCounterId = getResources().getIdentifier(
					"deck_green_counter_" + (i + 1), "id",
					getPackageName());
			deckGreenCounters[i] = (TextView) findViewById(greenCounterId);
			deckGreenCounters[i].setTypeface(config.typeface);
			deckGreenCounters[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 30
					/ 1280);
			deckGreenCounters[i].setPadding(0, 0, 0, 0);

		}

		deckRedHathFrame = (FrameLayout) findViewById(R.id.deck_red_card_frame_hath);
		deckRedHathCounter = (TextView) findViewById(R.id.deck_red_counter_hath);

		deckGreenHathFrame = (FrameLayout) findViewById(R.id.deck_green_card_frame_hath);
		deckGreenHathCounter = (TextView) findViewById(R.id.deck_green_counter_hath);

		playingFrame = (FrameLayout) findViewById(R.id.playing_frame);
		topCard = (ImageView) findViewById(R.id.top_card);
		rightCard = (ImageView) findViewById(R.id.right_card);
		// Each table card is turned to face its seat: right 90°, left -90°, bottom 180°, top
		// unturned.
		rightCard.setRotation(90f);
		leftCard = (ImageView) findViewById(R.id.left_card);
		leftCard.setRotation(-90f);
		bottomCard = (ImageView) findViewById(R.id.bottom_card);
		bottomCard.setRotation(180f);
		middleCard = (ImageView) findViewById(R.id.middle_card);
		// //////////////////////////////////
		topCardTop = (ImageView) findViewById(R.id.top_card_top);
		// The seat-side copies are turned the opposite way so they appear upright from the seat
		// they leave.
		topCardTop.setRotation(180f);
		rightCardRight = (ImageView) findViewById(R.id.right_card_right);
		rightCardRight.setRotation(-90f);
		leftCardLeft = (ImageView) findViewById(R.id.left_card_left);
		leftCardLeft.setRotation(90f);

		topCardHide = (ImageView) findViewById(R.id.top_card_hide);
		leftCardHide = (ImageView) findViewById(R.id.left_card_hide);
		rightCardHide = (ImageView) findViewById(R.id.right_card_hide);
		bottomCardHide = (ImageView) findViewById(R.id.bottom_card_hide);

		// Until dealing, every hide marker shows a card back.
		topCardHide.setBackgroundResource(R.drawable.back_card);
		leftCardHide.setBackgroundResource(R.drawable.back_card);
		rightCardHide.setBackgroundResource(R.drawable.back_card);
		bottomCardHide.setBackgroundResource(R.drawable.back_card);

		messageText = (TextView) findViewById(R.id.message_text);
		messageText.setVisibility(View.GONE);

		// Hand slots resolve from my_card_1 to my_card_13.
		for (int i = 0; i < myCards.length; i++) {
			int id = getResources().getIdentifier(
					"my_card_" + (i + 1), "id",
					getPackageName());
			myCards[i] = (ImageView) findViewById(id);
		}

		// ///////////////////// PLAYERS /////////////////////////
		bottomUserFrame = (FrameLayout) findViewById(R.id.bottom_user_frame);
		bottomUserImage = (ImageView) findViewById(R.id.bottom_user_image);
		bottomUserName = (TextView) findViewById(R.id.bottom_user_name);
		bottomProgressRing = (ImageView) findViewById(R.id.bottom_user_progress_ring);
		bottomRingRotate = (ImageView) findViewById(R.id.bottom_user_progress_ring_rotate);
		bottomBootAmount = (ImageView) findViewById(R.id.bottom_user_boot_amount);
		bottomMindi = (ImageView) findViewById(R.id.bottom_mindi);
		topUserFrame = (FrameLayout) findViewById(R.id.top_user_frame);
		topUserImage = (ImageView) findViewById(R.id.top_user_image);
		topUserName = (TextView) findViewById(R.id.top_user_name);
		topProgressRing = (ImageView) findViewById(R.id.top_user_progress_ring);
		topRingRotate = (ImageView) findViewById(R.id.top_user_progress_ring_rotate);
		topBootAmount = (ImageView) findViewById(R.id.top_user_boot_amount);
		topMindi = (ImageView) findViewById(R.id.top_mindi);
		leftUserFrame = (FrameLayout) findViewById(R.id.left_user_frame);
		leftUserImage = (ImageView) findViewById(R.id.left_user_image);
		leftUserName = (TextView) findViewById(R.id.left_user_name);
		leftProgressRing = (ImageView) findViewById(R.id.left_user_progress_ring);
		leftRingRotate = (ImageView) findViewById(R.id.left_user_progress_ring_rotate);
		leftBootAmount = (ImageView) findViewById(R.id.left_user_boot_amount);
		leftMindi = (ImageView) findViewById(R.id.left_mindi);
		rightUserFrame = (FrameLayout) findViewById(R.id.right_user_frame);
		rightUserImage = (ImageView) findViewById(R.id.right_user_image);
		rightUserName = (TextView) findViewById(R.id.right_user_name);
		rightProgressRing = (ImageView) findViewById(R.id.right_user_progress_ring);
		rightRingRotate = (ImageView) findViewById(R.id.right_user_progress_ring_rotate);
		rightBootAmount = (ImageView) findViewById(R.id.right_user_boot_amount);
		rightMindi = (ImageView) findViewById(R.id.right_mindi);

		//
		topCardTurn = (ImageView) findViewById(R.id.top_card_turn);
		leftCardTurn = (ImageView) findViewById(R.id.left_card_turn);
		rightCardTurn = (ImageView) findViewById(R.id.right_card_turn);
		bottomCardTurn = (ImageView) findViewById(R.id.bottom_card_turn);

		//
		topCardDis = (ImageView) findViewById(R.id.top_card_dis);
		leftCardDis = (ImageView) findViewById(R.id.left_card_dis);
		rightCardDis = (ImageView) findViewById(R.id.right_card_dis);
		bottomCardDis = (ImageView) findViewById(R.id.bottom_card_dis);

		// Mindi badges stay hidden until showMindiAnimation shows one.
		leftMindi.setVisibility(View.GONE);
		topMindi.setVisibility(View.GONE);
		rightMindi.setVisibility(View.GONE);
		bottomMindi.setVisibility(View.GONE);

		// Must run after width and height are computed above, since every size derives from them.
		layoutViews();

		// ///////////// FONTS
		chipBtn.setTypeface(config.typeface);
		betText.setTypeface(config.typeface);
		deckRedHathCounter.setTypeface(config.typeface);
		deckGreenHathCounter.setTypeface(config.typeface);
		messageText.setTypeface(config.typeface);

		bottomUserName.setTypeface(config.typeface);
		topUserName.setTypeface(config.typeface);
		leftUserName.setTypeface(config.typeface);
		rightUserName.setTypeface(config.typeface);

		// Text sizes scale with width as well. For example, chipBtn gets 35 px at width 1280 and
		// 29 px at width 1093.
		chipBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 35
				/ 1280);
		betText.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 25 / 1280);
		deckRedHathCounter.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 30 / 1280);
		deckGreenHathCounter.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 30 / 1280);
		messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 28
				/ 1280);

		bottomUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 28
				/ 1280);
		topUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 28
				/ 1280);
		leftUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 28
				/ 1280);
		rightUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 28
				/ 1280);

		topUserName.setText("MARRY");
		rightUserName.setText("JULIA");
		leftUserName.setText("TOM");
		bottomUserName.setText("YOU");

		// Loaded once and shared by all four rings.
		turnAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.user_turn_rotate);

		// onClick only reacts to backBtn. The player images and chipBtn reach it and are ignored.
		backBtn.setOnClickListener(this);

		chipBtn.setOnClickListener(this);
		bottomUserImage.setOnClickListener(this);
		leftUserImage.setOnClickListener(this);
		topUserImage.setOnClickListener(this);
		rightUserImage.setOnClickListener(this);

		// Every slot shares one listener, which tells the slots apart by comparing views.
		for (int i = 0; i < myCards.length; i++) {
			myCards[i].setOnClickListener(cardClickListener);
		}

		// Bot seats get fixed avatars and the bottom seat the player's.
		bottomUserImage.setImageResource(R.drawable.you);
		topUserImage.setImageResource(R.drawable.merry);
		leftUserImage.setImageResource(R.drawable.tom);
		rightUserImage.setImageResource(R.drawable.julia);

		// config.deckCount picks one or two decks (see dealRound), and config.hukamMode picks hukum
		// mode "H" or "K". Only 1 and 2 are handled below.
		deckCount = config.deckCount;
		hukamMode = config.hukamMode;
		// The label shows four times config.bet, the amount checked against chips in
		// startGame; 250 shows "1000 BET".
		betText.setText((config.bet * 4) + " BET");

		if (deckCount == 1) {
			mindiToWin = 2;
			if (hukamMode.equals("H")) {
				tableTag.setBackgroundResource(R.drawable.deck_1_hide);
			} else {
				tableTag.setBackgroundResource(R.drawable.deck_1_katte);
			}
		} else if (deckCount == 2) {
			mindiToWin = 4;
			if (hukamMode.equals("H")) {
				tableTag.setBackgroundResource(R.drawable.deck_2_hide);
			} else {
				tableTag.setBackgroundResource(R.drawable.deck_2_katte);
			}
		}

		// startGame either deducts the stake or leaves for NoCHips before anything is dealt.
		startGame();

		// The banner goes into adbar, below the play area reserved by height.
		loadBanner(adbar);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The throw, sweep and mindi code read this flag to decide whether to animate.
		visible = true;

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Later moves skip their flights while paused and show the end state directly.
		visible = false;
	}

	/**
	 * Opens NoCHips and finishes when chips are below config.bet. Otherwise it calls
	 * settleBet(false), then chooses a dealer after startDelay (500 ms), or with useDelay deals
	 * directly after dealDelay (1000 ms).
	 */
	private void startGame() {

		// A stake equal to the chips is allowed: 100 chips at a 100 stake passes and leaves 0
		// after settleBet.
		if (config.bet > PreferenceManager.getChips()) {
			Intent i = new Intent(getApplicationContext(), NoCHips.class);
			i.putExtra("Enough", true);
			startActivity(i);
			finish();
		} else {
			// The stake is taken at the start. A win later pays twice the stake, so a win nets one
			// stake and a loss costs one.
			settleBet(false);
			if (useDelay) {
				// The Handler is created on the UI thread, so runOnUiThread inside it runs the
				// call at once.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								startDealAnimation();
							}
						});

					}

				}, dealDelay);
			} else {

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								chooseDealer();
							}
						});

					}
				}, startDelay);

			}
		}
	}

	/**
	 * Updates stored chips and stats and refreshes chipBtn. startGame calls the false branch at
	 * the start of every deal, so the played count counts deals begun.
	 */
	private void settleBet(boolean won) {

		// A win pays back twice config.bet (a stake of 100 adds 200 chips), counts one more
		// win, and records config.bet as the biggest when it exceeds the stored value.
		if (won) {
			PreferenceManager.setChips(PreferenceManager.getChips() + config.bet * 2);
			PreferenceManager.setWon(PreferenceManager.getWon() + 1);
			if (config.bet > PreferenceManager.getBiggest()) {
				PreferenceManager.setBiggest(config.bet);
			}

			chipBtn.setText("" + PreferenceManager.getChips());
		} else {
			// Example: 1000 chips at a 100 stake become 900 here, and a later win brings 900 + 200
			// = 1100.
			PreferenceManager.setChips(PreferenceManager.getChips() - config.bet);
			PreferenceManager.setPlayed(PreferenceManager.getPlayed() + 1);

			chipBtn.setText("" + PreferenceManager.getChips());
		}
	}

	/**
	 * Sizes and places every table view. Sizes follow width. Most horizontal margins use
	 * config.screenWidth and most vertical ones use height, so on screens wider than 16:9 the gaps
	 * widen while views keep their size.
	 */
	private void layoutViews() {

		// ////////// TABLE
		int tableW = (width * 1210) / 1280;
		// Keeps the 1210:494 shape of the table. At width 1093 the table is 1033 × 421.
		int tableH = (tableW * 494) / 1210;
		FrameLayout.LayoutParams tableBackParams = new FrameLayout.LayoutParams(
				tableW, tableH, Gravity.CENTER_HORIZONTAL);
		// The table sits 70/720 of the height below the top, leaving room for the top seat and the
		// menu.
		tableBackParams.topMargin = ((height * 70) / 720);
		tableBack.setLayoutParams(tableBackParams);

		// mainFrame gets exactly the play-area height, anchored to the top.
		FrameLayout.LayoutParams tableGravityParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, height,
				Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		mainFrame.setLayoutParams(tableGravityParams);

		// The mode tag keeps a 420:177 shape and is centred on the table.
		int tableTW = (width * 420) / 1280;
		int tableTH = (tableTW * 177) / 420;
		FrameLayout.LayoutParams tableTagParams = new FrameLayout.LayoutParams(
				tableTW, tableTH, Gravity.CENTER);
		tableTag.setLayoutParams(tableTagParams);

		/////////////////TOP ///////////////////////////////////
		int betW = (width * 199) / 1280;
		// The bet label keeps a 199:53 shape at the top right.
		int betH = (betW * 53) / 199;
		FrameLayout.LayoutParams betParams = new FrameLayout.LayoutParams(
				betW, betH, Gravity.RIGHT | Gravity.TOP);
		betParams.rightMargin = (config.screenWidth * 6) / 1280;
		betParams.topMargin = (height * 6) / 720;
		betText.setLayoutParams(betParams);

		// /////////////////// PLAYERS ///////////////////
		int playerSize = (width * 178) / 1280;
		// Side and top seats are 178/1280 of width square. The left seat is pinned by a left
		// margin and the right seat by a right margin, both at 280/720 down.
		FrameLayout.LayoutParams playerLeftParams = new FrameLayout.LayoutParams(
				playerSize, playerSize, Gravity.TOP | Gravity.LEFT);
		playerLeftParams.topMargin = (height * 280) / 720;
		playerLeftParams.leftMargin = (config.screenWidth * 20) / 1280;
		leftUserFrame.setLayoutParams(playerLeftParams);

		FrameLayout.LayoutParams playerRightParams = new FrameLayout.LayoutParams(
				playerSize, playerSize, Gravity.RIGHT | Gravity.TOP);
		playerRightParams.topMargin = (height * 280) / 720;
		playerRightParams.rightMargin = (config.screenWidth * 20) / 1280;
		rightUserFrame.setLayoutParams(playerRightParams);

		FrameLayout.LayoutParams playerTopParams = new FrameLayout.LayoutParams(
				playerSize, playerSize, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		playerTopParams.topMargin = (height * 10) / 720;
		topUserFrame.setLayoutParams(playerTopParams);

		// One params object is shared by three views, so a later change to it would move all
		// three.
		FrameLayout.LayoutParams playerLeftImageRotateParams = new FrameLayout.LayoutParams(
				playerSize, playerSize, Gravity.CENTER);
		leftRingRotate.setLayoutParams(playerLeftImageRotateParams);
		rightRingRotate.setLayoutParams(playerLeftImageRotateParams);
		topRingRotate.setLayoutParams(playerLeftImageRotateParams);
		int timerPlayerSize = (width * 118) / 1280;
		FrameLayout.LayoutParams playerLeftImageTimerParams = new FrameLayout.LayoutParams(
				timerPlayerSize, timerPlayerSize, Gravity.CENTER);
		leftProgressRing.setLayoutParams(playerLeftImageTimerParams);
		rightProgressRing.setLayoutParams(playerLeftImageTimerParams);
		topProgressRing.setLayoutParams(playerLeftImageTimerParams);

		// The bottom seat is larger, 218/1280 of width, with a bigger ring and image to match.
		int playerBottomSize = (width * 218) / 1280;
		FrameLayout.LayoutParams playerBottomParams = new FrameLayout.LayoutParams(
				playerBottomSize, playerBottomSize, Gravity.RIGHT
						| Gravity.BOTTOM);
		playerBottomParams.bottomMargin = (height * 60) / 720;
		playerBottomParams.rightMargin = (config.screenWidth * 100) / 1280;
		bottomUserFrame.setLayoutParams(playerBottomParams);

		FrameLayout.LayoutParams playerBottomImageRotateParams = new FrameLayout.LayoutParams(
				playerBottomSize, playerBottomSize, Gravity.CENTER);
		bottomRingRotate.setLayoutParams(playerBottomImageRotateParams);
		int timerPlayerSizeBottom = (width * 158) / 1280;
		FrameLayout.LayoutParams playerBottomImageTimerParams = new FrameLayout.LayoutParams(
				timerPlayerSizeBottom, timerPlayerSizeBottom, Gravity.CENTER);
		bottomProgressRing.setLayoutParams(playerBottomImageTimerParams);

		int bottomImageSize = (width * 142) / 1280;
		FrameLayout.LayoutParams playerBottomImageParams = new FrameLayout.LayoutParams(
				bottomImageSize, bottomImageSize, Gravity.CENTER);
		bottomUserImage.setLayoutParams(playerBottomImageParams);

		int seatImageSize = (width * 104) / 1280;
		FrameLayout.LayoutParams playerTopImageParams = new FrameLayout.LayoutParams(
				seatImageSize, seatImageSize, Gravity.CENTER);
		topUserImage.setLayoutParams(playerTopImageParams);
		leftUserImage.setLayoutParams(playerTopImageParams);
		rightUserImage.setLayoutParams(playerTopImageParams);

		/////////////// DECK RED
		int redDeckW = (width * 253) / 1280;
		// The red deck keeps a 253:117 shape at the left, 135/720 down.
		int redDeckH = (redDeckW * 117) / 253;
		FrameLayout.LayoutParams redDeckParams = new FrameLayout.LayoutParams(redDeckW,
				redDeckH, Gravity.TOP | Gravity.LEFT);
		redDeckParams.leftMargin = (config.screenWidth * 33) / 1280;
		redDeckParams.topMargin = (height * 135) / 720;
		deckRedFrame.setLayoutParams(redDeckParams);

		// Stores the deck positions in cardLayout, with x at 218/1280 of the screen width.
		cardLayout.redDeckY = (height * 135) / 720;
		cardLayout.redDeckX = (config.screenWidth * 218) / 1280;

		FrameLayout.LayoutParams redDeckChildParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.LEFT);
		redDeckChildParams.leftMargin = (config.screenWidth * 6) / 1280;
		redDeckChildParams.topMargin = (height * 6) / 720;
		redDeckChildParams.rightMargin = (config.screenWidth * 6) / 1280;
		redDeckChildParams.bottomMargin = (height * 24) / 720;
		deckRedLinear.setLayoutParams(redDeckChildParams);

		/////////////// DECK GREEN
		int greenDeckW = (width * 270) / 1280;
		int greenDeckH = (greenDeckW * 99) / 270;
		FrameLayout.LayoutParams greenDeckParams = new FrameLayout.LayoutParams(greenDeckW,
				greenDeckH, Gravity.TOP | Gravity.LEFT);
		greenDeckParams.leftMargin = (config.screenWidth * 755) / 1280;
		greenDeckParams.topMargin = (height * 448) / 720;
		deckGreenFrame.setLayoutParams(greenDeckParams);

		cardLayout.greenDeckY = (height * 450) / 720;
		cardLayout.greenDeckX = (config.screenWidth * 886) / 1280;

		FrameLayout.LayoutParams greenDeckChildParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.LEFT);
		greenDeckChildParams.leftMargin = (config.screenWidth * 5) / 1280;
		greenDeckChildParams.rightMargin = (config.screenWidth * 24) / 1280;

		greenDeckChildParams.topMargin = (height * 6) / 720;
		greenDeckChildParams.bottomMargin = (height * 6) / 720;
		deckGreenLinear.setLayoutParams(greenDeckChildParams);

		/////////////// DECK CARDS

		for (int i = 0; i < deckRedCards.length; i++) {

			// Each deck card frame is 40/1280 of width. The first frame has only a right margin,
			// so the row starts flush and the others have 3/1280 on both sides.
			int cardFrameW = (width * 40) / 1280;
			LinearLayout.LayoutParams cardFrameParams = new LinearLayout.LayoutParams(
					cardFrameW, LinearLayout.LayoutParams.MATCH_PARENT);
			if (i == 0) {
				cardFrameParams.rightMargin = (config.screenWidth * 3) / 1280;
			} else {
				cardFrameParams.leftMargin = cardFrameParams.rightMargin = (config.screenWidth * 3) / 1280;
			}
			deckRedCardFrames[i].setLayoutParams(cardFrameParams);

			deckGreenCardFrames[i].setLayoutParams(cardFrameParams);

			// The card is 55/40 of the frame width tall and the counter 30/40. At width 1280 that
			// gives 40 × 55 cards and 30-px counters.
			int cardH = (cardFrameW * 55) / 40;
			FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(
					cardFrameW, cardH, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			deckRedCards[i].setLayoutParams(cardParams);

			deckGreenCards[i].setLayoutParams(cardParams);
			//
			int counterTagH = (cardFrameW * 30) / 40;

			FrameLayout.LayoutParams counterParams = new FrameLayout.LayoutParams(
					cardFrameW, counterTagH, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			deckRedCounters[i].setLayoutParams(counterParams);

			deckGreenCounters[i].setLayoutParams(counterParams);
			deckRedCounters[i].setGravity(Gravity.CENTER);

		}

		//
		int hathCounterSize = (width * 45) / 1280;

		FrameLayout.LayoutParams hathCounterParams = new FrameLayout.LayoutParams(
				hathCounterSize, hathCounterSize, Gravity.CENTER);
		deckRedHathCounter.setLayoutParams(hathCounterParams);
		deckGreenHathCounter.setLayoutParams(hathCounterParams);

		FrameLayout.LayoutParams topMenuParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.LEFT | Gravity.TOP);
		topMenuParams.leftMargin = (config.screenWidth * 6) / 1280;
		topMenuParams.topMargin = (height * 6) / 720;
		topMenuLeft.setLayoutParams(topMenuParams);

		// ////////////////// BACK BUTTON ////////////
		int backIconW = (width * 56) / 1280;

		LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(
				backIconW, backIconW);
		backBtn.setLayoutParams(backParams);

		// ////////////////// CHIP BUTTON ////////////
		int chipBtnW = (width * 207) / 1280;
		int chipBtnH = (chipBtnW * 56) / 207;
		LinearLayout.LayoutParams chipBtnParams = new LinearLayout.LayoutParams(
				chipBtnW, chipBtnH);
		chipBtnParams.leftMargin = (config.screenWidth * 10) / 1280;
		chipBtn.setLayoutParams(chipBtnParams);

		// ///////////////////////// PLAYING
		int playingFrameSize = (width * 100) / 1280;
		// Played cards keep a 100:143 shape. At width 1280 they are 100 × 143, and at width 1093
		// they are 85 × 121.
		int playingFrameSizeH = (playingFrameSize * 143) / 100;
		FrameLayout.LayoutParams playingFrameParams = new FrameLayout.LayoutParams(
				playingFrameSize, playingFrameSizeH,
				Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		playingFrameParams.topMargin = (height * 190) / 720;
		topCard.setLayoutParams(playingFrameParams);

		FrameLayout.LayoutParams playingFrameBottomParams = new FrameLayout.LayoutParams(
				playingFrameSize, playingFrameSizeH,
				Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		playingFrameBottomParams.topMargin = (height * 351) / 720;
		bottomCard.setLayoutParams(playingFrameBottomParams);

		FrameLayout.LayoutParams playingFrameLParams = new FrameLayout.LayoutParams(
				playingFrameSize, playingFrameSizeH,
				Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		// With CENTER_HORIZONTAL gravity, a right margin pushes the left card left of centre and a
		// left margin pushes the right card right. Each offset is 40/1280 of the screen plus one
		// card width.
		playingFrameLParams.rightMargin = ((config.screenWidth * 40) / 1280)
				+ playingFrameSize;
		playingFrameLParams.topMargin = (height * 250) / 720;
		leftCard.setLayoutParams(playingFrameLParams);

		FrameLayout.LayoutParams playingFrameRParams = new FrameLayout.LayoutParams(
				playingFrameSize, playingFrameSizeH,
				Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		playingFrameRParams.leftMargin = ((config.screenWidth * 40) / 1280)
				+ playingFrameSize;
		playingFrameRParams.topMargin = (height * 250) / 720;
		rightCard.setLayoutParams(playingFrameRParams);

		// middleCard and the four deal cards share one spot, so dealing starts from the pile.
		FrameLayout.LayoutParams playingMiddleParams = new FrameLayout.LayoutParams(
				playingFrameSize, playingFrameSizeH,
				Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		playingMiddleParams.topMargin = (height * 250) / 720;
		middleCard.setLayoutParams(playingMiddleParams);
		bottomCardDis.setLayoutParams(playingMiddleParams);
		leftCardDis.setLayoutParams(playingMiddleParams);
		rightCardDis.setLayoutParams(playingMiddleParams);
		topCardDis.setLayoutParams(playingMiddleParams);

		// //////////// BOTTOM HAND
		handY = height - (height * 144) / 720;

		// The hand row sits 144/720 of the height above the bottom, for example at 576 when height
		// is 720.
		handX[0] = (config.screenWidth * 26) / 1280;

		// Slots step by 70/1280 of the screen width while cards are 100/1280 of width wide, so
		// neighbours overlap. At 1280 wide the slots sit at 26, 96 and so on up to 866.
		for (int i = 1; i < handX.length; i++) {

			handX[i] = handX[0] + (config.screenWidth * 70) / 1280 * i;
		}

		for (int i = 0; i < myCards.length; i++) {
			FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(
					playingFrameSize, playingFrameSizeH);
			cardParams.leftMargin = handX[i];
			cardParams.topMargin = handY;
			myCards[i].setLayoutParams(cardParams);
		}
		// ////////////////// TOP 3
		FrameLayout.LayoutParams topCardParams = new FrameLayout.LayoutParams(
				playingFrameSize, playingFrameSizeH, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		topCardTop.setLayoutParams(topCardParams);

		//
		FrameLayout.LayoutParams leftCardParams = new FrameLayout.LayoutParams(
				playingFrameSize, playingFrameSizeH, Gravity.LEFT | Gravity.TOP);
		leftCardParams.topMargin = (height * 280) / 720;
		leftCardParams.leftMargin = (config.screenWidth * 20) / 1280;
		leftCardLeft.setLayoutParams(leftCardParams);
		//
		FrameLayout.LayoutParams rightCardParams = new FrameLayout.LayoutParams(
				playingFrameSize, playingFrameSizeH, Gravity.RIGHT | Gravity.TOP);
		rightCardParams.topMargin = (height * 280) / 720;
		rightCardParams.rightMargin = (config.screenWidth * 20) / 1280;
		rightCardRight.setLayoutParams(rightCardParams);

		// ////////////////// HIDDEN CARDS
		int hideW = (width * 58) / 1280;
		// Hide markers keep a 58:83 shape and sit 47/720 below the top edge of their seat frames,
		// or 67/720 above the bottom seat's lower edge.
		int hideH = (hideW * 83) / 58;
		FrameLayout.LayoutParams leftHideParams = new FrameLayout.LayoutParams(
				hideW, hideH, Gravity.LEFT | Gravity.TOP);
		leftHideParams.topMargin = (height * 280) / 720 + (height * 47) / 720;
		leftHideParams.leftMargin = (config.screenWidth * 130) / 1280;
		leftCardHide.setLayoutParams(leftHideParams);
		//
		FrameLayout.LayoutParams rightHideParams = new FrameLayout.LayoutParams(
				hideW, hideH, Gravity.RIGHT | Gravity.TOP);
		rightHideParams.topMargin = (height * 280) / 720 + (height * 47) / 720;
		rightHideParams.rightMargin = (config.screenWidth * 30) / 1280;
		rightCardHide.setLayoutParams(rightHideParams);
		//
		FrameLayout.LayoutParams topHideParams = new FrameLayout.LayoutParams(
				hideW, hideH, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		topHideParams.topMargin = (height * 10) / 720 + (height * 47) / 720;
		topHideParams.leftMargin = (config.screenWidth * 50) / 1280;
		topCardHide.setLayoutParams(topHideParams);

		FrameLayout.LayoutParams bottomHideParams = new FrameLayout.LayoutParams(
				hideW, hideH, Gravity.RIGHT | Gravity.BOTTOM);
		bottomHideParams.bottomMargin = (height * 60) / 720 + (height * 67) / 720;
		bottomHideParams.rightMargin = (config.screenWidth * 105) / 1280;
		bottomCardHide.setLayoutParams(bottomHideParams);

		// ////////////////// TURN CARDS
		int turnCardSize = (width * 100) / 1280;
		// Draw cards match the played-card size. Top and bottom sit above and below centre, and
		// left and right are offset 200/1280 plus a card width.
		int turnCardSizeH = (turnCardSize * 143) / 100;
		FrameLayout.LayoutParams topTurnParams = new FrameLayout.LayoutParams(
				turnCardSize, turnCardSizeH, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		topTurnParams.topMargin = (height * 170) / 720;
		topCardTurn.setLayoutParams(topTurnParams);

		FrameLayout.LayoutParams bottomTurnParams = new FrameLayout.LayoutParams(
				turnCardSize, turnCardSizeH, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		bottomTurnParams.topMargin = (height * 440) / 720;
		bottomCardTurn.setLayoutParams(bottomTurnParams);

		FrameLayout.LayoutParams leftTurnParams = new FrameLayout.LayoutParams(
				turnCardSize, turnCardSizeH, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		leftTurnParams.rightMargin = (config.screenWidth * 200) / 1280 + turnCardSize;
		leftTurnParams.topMargin = (height * 270) / 720;
		leftCardTurn.setLayoutParams(leftTurnParams);

		FrameLayout.LayoutParams rightTurnParams = new FrameLayout.LayoutParams(
				turnCardSize, turnCardSizeH, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		rightTurnParams.leftMargin = turnCardSize + (config.screenWidth * 200) / 1280;
		rightTurnParams.topMargin = (height * 270) / 720;
		rightCardTurn.setLayoutParams(rightTurnParams);

		// ////////////////// MESSAGE
		int messageH = (height * 125) / 720;
		FrameLayout.LayoutParams messageParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, messageH, Gravity.CENTER);
		messageText.setLayoutParams(messageParams);

		//// HUKUM

		int hukumSize = (width * 59) / 1280;
		// The small hukum icon sits at the top right. hukumMiddleIcon starts mid-table, and
		// onHukumOpened and the hukum classes move it onto hukumBack.
		FrameLayout.LayoutParams hukumImageParams = new FrameLayout.LayoutParams(
				hukumSize, hukumSize, Gravity.RIGHT | Gravity.TOP);
		hukumImageParams.rightMargin = (config.screenWidth * 200) / 1280;
		hukumImageParams.topMargin = (height * 106) / 720;
		hukumBack.setLayoutParams(hukumImageParams);

		FrameLayout.LayoutParams hukumIconParams = new FrameLayout.LayoutParams(
				hukumSize, hukumSize, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		hukumIconParams.topMargin = (height * 290) / 720;
		hukumMiddleIcon.setLayoutParams(hukumIconParams);

		//// MINDI
		int mindiSize = (config.screenWidth * 132) / 1280;
		// Mindi badges scale with the whole screen, not the play area, so they keep their place
		// when a banner shrinks height.
		FrameLayout.LayoutParams mindiParams = new FrameLayout.LayoutParams(
				mindiSize, mindiSize, Gravity.LEFT | Gravity.TOP);
		mindiParams.topMargin = (config.screenHeight * 363) / 720;
		mindiParams.leftMargin = (config.screenWidth * 32) / 1280;
		leftMindi.setLayoutParams(mindiParams);

		FrameLayout.LayoutParams mindiTopParams = new FrameLayout.LayoutParams(
				mindiSize, mindiSize, Gravity.LEFT | Gravity.TOP);
		mindiTopParams.topMargin = (config.screenHeight * 23) / 720;
		mindiTopParams.leftMargin = (config.screenWidth * 474) / 1280;
		topMindi.setLayoutParams(mindiTopParams);

		FrameLayout.LayoutParams mindiRightParams = new FrameLayout.LayoutParams(
				mindiSize, mindiSize, Gravity.RIGHT | Gravity.TOP);
		mindiRightParams.topMargin = (config.screenHeight * 140) / 720;
		mindiRightParams.rightMargin = (config.screenWidth * 32) / 1280;
		rightMindi.setLayoutParams(mindiRightParams);

		FrameLayout.LayoutParams mindiBottomParams = new FrameLayout.LayoutParams(
				mindiSize, mindiSize, Gravity.RIGHT | Gravity.BOTTOM);
		mindiBottomParams.bottomMargin = (config.screenHeight * 154) / 720;
		mindiBottomParams.rightMargin = (config.screenWidth * 19) / 1280;
		bottomMindi.setLayoutParams(mindiBottomParams);

		// Queued on the UI thread behind the layout changes made above.
		mainFrame.post(new TableScreen25LayoutCapture(this));
	}

	/**
	 * Clears the table for a new deal. It hides every trick, deal, draw and hukum view, both decks
	 * and the hand, and zeroes trick counts, mindi counts and their labels. It also sets lead suit
	 * and trump to "N" and freePlay to true.
	 */
	void resetRound() {
		bottomCardTurn.setVisibility(View.GONE);
		leftCardTurn.setVisibility(View.GONE);
		rightCardTurn.setVisibility(View.GONE);
		topCardTurn.setVisibility(View.GONE);
		leftCard.setVisibility(View.GONE);
		rightCard.setVisibility(View.GONE);
		topCard.setVisibility(View.GONE);
		bottomCard.setVisibility(View.GONE);
		leftCardLeft.setVisibility(View.GONE);
		topCardTop.setVisibility(View.GONE);
		rightCardRight.setVisibility(View.GONE);
		middleCard.setVisibility(View.GONE);
		bottomCardDis.setVisibility(View.GONE);
		leftCardDis.setVisibility(View.GONE);
		rightCardDis.setVisibility(View.GONE);
		topCardDis.setVisibility(View.GONE);
		bottomCardHide.setVisibility(View.GONE);
		leftCardHide.setVisibility(View.GONE);
		rightCardHide.setVisibility(View.GONE);
		topCardHide.setVisibility(View.GONE);
		deckRedFrame.setVisibility(View.GONE);
		deckGreenFrame.setVisibility(View.GONE);
		hukumBack.setVisibility(View.GONE);
		hukumMiddleIcon.setVisibility(View.GONE);
		setHandVisible(false, true);
		state.leadSuit = "N";
		hukumCard = "";
		state.trumpSuit = "N";
		state.playedCards.clear();
		freePlay = true;
		deckRedHathCounter.setText("0");
		deckGreenHathCounter.setText("0");
		handFaceUp = false;
		winCount = 0;
		teamHands = 0;
		opponentHands = 0;
		for (int i = 0; i < teamMindis.length; i++) {
			teamMindis[i] = 0;
			opponentMindis[i] = 0;
		}
		for (int i = 0; i < deckRedCounters.length; i++) {
			deckRedCounters[i].setText("0");
			deckGreenCounters[i].setText("0");
		}
		// -1 matches no seat, so every ring ends hidden.
		showTurnIndicator(-1);
	}

	// Every seat draws a card of one random suit; the highest card starts
	private void chooseDealer() {
		// The rings are hidden and the hand is put away while the draw is shown.
		playingFrame.setVisibility(View.VISIBLE);
		bottomRingRotate.setVisibility(View.GONE);
		leftRingRotate.setVisibility(View.GONE);
		topRingRotate.setVisibility(View.GONE);
		rightRingRotate.setVisibility(View.GONE);
		setHandVisible(false, false);

		// Index 0 to 3 picks one of S, F, L, K at random.
		int suitIndex = state.random.nextInt(4);
		String suit = suits[suitIndex];

		ArrayList<String> drawnCards = new ArrayList<String>();

		// contains on the suit letter collects every card string of that suit from the full list.
		for (int i = 0; i < cardDeck.cards.length; i++) {
			if (cardDeck.cards[i].contains(suit)) {
				drawnCards.add(cardDeck.cards[i]);
			}
		}

		// After the shuffle, the first four entries act as the four seats' draws.
		Collections.shuffle(drawnCards);

		int firstSeat = 0;
		// The first four shuffled cards go to seats 1 to 4. With >= a tie goes to the later seat,
		// and firstSeat ends as that 1-based seat. cardDeck.cards must hold at least four cards of
		// the suit.
		int bestRank = CardLayout.cardRank(drawnCards.get(0));
		for (int i = 0; i < 4; i++) {
			int rank = CardLayout.cardRank(drawnCards.get(i));
			if (rank >= bestRank) {
				bestRank = rank;
				firstSeat = i + 1;
			}
		}

		// state.turn is the seat that leads the first trick. dealerSeat is the seat that hides
		// the hukum in H mode.
		state.turn = firstSeat;
		state.dealerSeat = firstSeat;

		// Passing firstSeat lets showTurnCards mark the winner of the draw.
		showTurnCards(drawnCards, firstSeat);
	}

	/**
	 * Shows one card per seat from the shuffled suit and slides the cards out in 250 ms. The
	 * starting seat is marked at 250 ms, and dealing starts at 1500 ms. drawnCards[seat - 1]
	 * belongs to each seat.
	 */
	private void showTurnCards(ArrayList<String> drawnCards, final int seat) {
		try {
			playingFrame.setVisibility(View.VISIBLE);
			showTurnIndicator(-1);
			// Seats 1 to 4 index drawnCards 0 to 3.
			String bottomTurnCard = drawnCards.get(seatBottom - 1);
			String leftTurnCard = drawnCards.get(seatLeft - 1);
			String topTurnCard = drawnCards.get(seatTop - 1);
			String rightTurnCard = drawnCards.get(seatRight - 1);
			setTurnCardsVisible(true);
			// Each drawn card's image is found by matching its string in cardDeck.cards, whose
			// index also picks from cardImages.
			for (int i = 0; i < cardDeck.cards.length; i++) {
				if (bottomTurnCard.equals(cardDeck.cards[i])) {
					bottomCardTurn.setBackgroundResource(cardDeck.cardImages[i]);
				}
				if (leftTurnCard.equals(cardDeck.cards[i])) {
					leftCardTurn.setBackgroundResource(cardDeck.cardImages[i]);
				}
				if (topTurnCard.equals(cardDeck.cards[i])) {
					topCardTurn.setBackgroundResource(cardDeck.cardImages[i]);
				}
				if (rightTurnCard.equals(cardDeck.cards[i])) {
					rightCardTurn.setBackgroundResource(cardDeck.cardImages[i]);
				}
			}

			// Offsets are differences between positions kept in cardLayout. fillAfter holds each
			// card at its offset until setTurnCardsVisible clears the animation.
			TranslateAnimation topMove = new TranslateAnimation(0, 0, 0,
					cardLayout.topCardTurnY - cardLayout.middleCardY);
			topMove.setFillAfter(true);
			topMove.setDuration(250);

			TranslateAnimation leftMove = new TranslateAnimation(0,
					cardLayout.leftCardTurnX - cardLayout.middleCardX, 0,
					cardLayout.leftCardTurnY - cardLayout.middleCardY);
			leftMove.setFillAfter(true);
			leftMove.setDuration(250);

			TranslateAnimation rightMove = new TranslateAnimation(0,
					cardLayout.rightCardTurnX - cardLayout.middleCardX, 0,
					cardLayout.rightCardTurnY - cardLayout.middleCardY);
			rightMove.setFillAfter(true);
			rightMove.setDuration(250);

			TranslateAnimation bottomMove = new TranslateAnimation(0,
					cardLayout.bottomCardTurnX - cardLayout.middleCardX, 0,
					cardLayout.bottomCardTurnY - cardLayout.middleCardY);
			bottomMove.setFillAfter(true);
			bottomMove.setDuration(250);

			topCardTurn.startAnimation(topMove);
			leftCardTurn.startAnimation(leftMove);
			rightCardTurn.startAnimation(rightMove);
			bottomCardTurn.startAnimation(bottomMove);

			// The ring appears once the 250 ms slide ends. The draw cards stay for another 1250 ms
			// before dealing begins.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							showTurnIndicator(seat);
						}
					});
				}
			}, 250);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							showTurnIndicator(-1);
							setTurnCardsVisible(false);
							startDealAnimation();
						}
					});
				}
			}, 1500);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows or hides all 13 slots. With back true it shows backs and marks the hand face down.
	 * With back false it sorts state.remaining into a new list and draws each card's face into its
	 * slot.
	 */
	private void setHandVisible(boolean visible, boolean back) {
		if (visible) {

			if (back) {
				handFaceUp = false;
				for (int i = 0; i < myCards.length; i++) {
					myCards[i].setImageResource(R.drawable.back_card);
				}
			} else {
				// Sorting first keeps slot i and remaining index i on the same card.
				state.remaining = sortCards(state.remaining);
				for (int i = 0; i < state.remaining.size(); i++) {
					for (int j = 0; j < cardDeck.cards.length; j++) {
						if (state.remaining.get(i).contains(cardDeck.cards[j])) {

							myCards[i].setImageResource(cardDeck.cardImages[j]);
						}
					}
				}
			}
			// All thirteen slots become visible, whatever the hand size.
			for (int i = 0; i < myCards.length; i++) {
				myCards[i].setVisibility(View.VISIBLE);
			}
		} else {
			for (int i = 0; i < myCards.length; i++) {
				myCards[i].setVisibility(View.GONE);
			}
		}
	}

	// Groups the hand by suit (S, F, L, K), each suit from high to low
	private static ArrayList<String> sortCards(ArrayList<String> array) {
		// Built suit by suit, so the output order is S, F, L, K regardless of input order.
		ArrayList<String> sorted = new ArrayList<String>();

		// This also sorts the caller's list in place, but the grouping comes from the number sort
		// below.
		Collections.sort(array);

		ArrayList<Integer> spadeArray = new ArrayList<>();

		// Card strings are suit-rank-copy. Dropping the dashes and the suit letter leaves one
		// number: S-10-1 gives 101 and S-9-2 gives 92, so comparing the numbers orders by rank and
		// then by copy digit.
		for (int i = 0; i < array.size(); i++) {

			if (array.get(i).startsWith("S")) {
				String digits = array.get(i).replace("-", "");
				digits = digits.replace("S", "");
				spadeArray.add(Integer.valueOf(digits));
			}
		}

		// Sort then reverse gives high to low, for example 141, 101, 92.
		Collections.sort(spadeArray);
		Collections.reverse(spadeArray);

		for (int i = 0; i < spadeArray.size(); i++) {

			String digits = String.valueOf(spadeArray.get(i));

			String rankAndCopy = "";

			// Three digits mean a two-digit rank, so 101 becomes 10-1. Two digits split one and
			// one, so 92 becomes 9-2.
			if (digits.length() == 3) {
				StringBuilder str = new StringBuilder();
				str.append(digits.substring(0, 2));
				str.append("-");
				str.append(digits.charAt(2));
				rankAndCopy = str.toString();
			} else {
				rankAndCopy = String.valueOf(digits.charAt(0)) + "-"
						+ String.valueOf(digits.charAt(1));
			}

			sorted.add("S" + "-" + rankAndCopy);
		}

		ArrayList<Integer> fullyArray = new ArrayList<>();

		for (int i = 0; i < array.size(); i++) {

			if (array.get(i).startsWith("F")) {
				String digits = array.get(i).replace("-", "");
				digits = digits.replace("F", "");
				fullyArray.add(Integer.valueOf(digits));
			}
		}

		Collections.sort(fullyArray);
		Collections.reverse(fullyArray);

		for (int i = 0; i < fullyArray.size(); i++) {

			String digits = String.valueOf(fullyArray.get(i));

			String rankAndCopy = "";

			if (digits.length() == 3) {
				StringBuilder str = new StringBuilder();
				str.append(digits.substring(0, 2));
				str.append("-");
				str.append(digits.charAt(2));
				rankAndCopy = str.toString();
			} else {
				rankAndCopy = String.valueOf(digits.charAt(0)) + "-"
						+ String.valueOf(digits.charAt(1));
			}

			sorted.add("F" + "-" + rankAndCopy);
		}

		ArrayList<Integer> heartArray = new ArrayList<>();

		for (int i = 0; i < array.size(); i++) {

			if (array.get(i).startsWith("L")) {
				String digits = array.get(i).replace("-", "");
				digits = digits.replace("L", "");
				heartArray.add(Integer.valueOf(digits));
			}
		}

		Collections.sort(heartArray);
		Collections.reverse(heartArray);

		for (int i = 0; i < heartArray.size(); i++) {

			String digits = String.valueOf(heartArray.get(i));

			String rankAndCopy = "";

			if (digits.length() == 3) {
				StringBuilder str = new StringBuilder();
				str.append(digits.substring(0, 2));
				str.append("-");
				str.append(digits.charAt(2));
				rankAndCopy = str.toString();
			} else {
				rankAndCopy = String.valueOf(digits.charAt(0)) + "-"
						+ String.valueOf(digits.charAt(1));
			}

			sorted.add("L" + "-" + rankAndCopy);
		}

		ArrayList<Integer> kaliArray = new ArrayList<>();

		for (int i = 0; i < array.size(); i++) {

			if (array.get(i).startsWith("K")) {
				String digits = array.get(i).replace("-", "");
				digits = digits.replace("K", "");
				kaliArray.add(Integer.valueOf(digits));
			}
		}

		Collections.sort(kaliArray);
		Collections.reverse(kaliArray);

		for (int i = 0; i < kaliArray.size(); i++) {

			String digits = String.valueOf(kaliArray.get(i));

			String rankAndCopy = "";

			if (digits.length() == 3) {
				StringBuilder str = new StringBuilder();
				str.append(digits.substring(0, 2));
				str.append("-");
				str.append(digits.charAt(2));
				rankAndCopy = str.toString();
			} else {
				rankAndCopy = String.valueOf(digits.charAt(0)) + "-"
						+ String.valueOf(digits.charAt(1));
			}

			sorted.add("K" + "-" + rankAndCopy);
		}
		// Cards whose first letter is not S, F, L or K, such as the U-0-0 placeholder, are left
		// out of the result.
		return sorted;
	}

	@Override
	public void onBackPressed() {
		// Back opens the leave dialog instead of closing the table.
		showExitDialog();

	}

	@Override
	public void onClick(View v) {
		// backBtn is the only view handled here.
		if (v == backBtn) {
			showExitDialog();
		}

	}

	/**
	 * Turns a hand slot into the same move payload a bot produces and passes it to onRoundResult.
	 * canPlay and myTurn are cleared first so further taps are ignored.
	 */
	private void playMyCard(int index) {
		if (!hasPlayed) {
			animPending = true;
			canPlay = false;
			myTurn = false;
			String card = "";
			// card ends as the slot's string when it contains any deck card, and stays empty
			// otherwise.
			for (int i = 0; i < cardDeck.cards.length; i++) {
				card = state.remaining.get(index).contains(cardDeck.cards[i]) ? state.remaining
						.get(index) : card;
			}
			freePlay = true;
			GameState.hukumOpen = false;
			try {
				JSONObject dataObj = new JSONObject();
				dataObj.put("seat", seatBottom);
				dataObj.put("card", card);
				// In K mode, before any trump exists, playing off the lead suit sets hs to 1 and
				// names this card's suit as trump. lacksSuit runs while the card is still in
				// remaining.
				if (hukamMode.equals("K") && state.trumpSuit.equals("N")) {
					dataObj.put("hs", lacksSuit(state.leadSuit, seatBottom));
					if (lacksSuit(state.leadSuit, seatBottom) == 1) {
						dataObj.put("hukam", GameState.cardSuit(card));
					} else {
						dataObj.put("hukam", "N");
					}
				} else {
					dataObj.put("hs", 0);
					dataObj.put("hukam", "N");
				}
				// An empty trick means this card leads, so cs stays "N" and throwBottomCard takes
				// the lead suit from the card.
				if (state.hand.size() == 0) {
					dataObj.put("cs", "N");
				} else {
					dataObj.put("cs", state.leadSuit);
				}
				JSONObject finalObj = new JSONObject();
				finalObj.put("data", dataObj);
				onRoundResult(finalObj.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Flies hand slot index to the bottom table spot. The slot grows to 1.1× over 400 ms, shrinks
	 * back between 300 and 400 ms, turns 180° from 50 ms to animDuration, and travels for
	 * animDuration (500 ms).
	 */
	private void throwBottomCard(final int index) {

		animPending = true;

		bottomCard.setVisibility(View.GONE);

		for (int i = 0; i < cardDeck.cards.length; i++) {
			if (state.remaining.get(index).contains(cardDeck.cards[i])) {
				// Trump cards get their highlighted face, both in the slot and on the table.
				if (state.remaining.get(index).contains(state.trumpSuit)) {
					myCards[index].setImageResource(cardDeck.cardImagesHighlight[i]);
					bottomCard.setBackgroundResource(cardDeck.cardImagesHighlight[i]);
				} else {
					myCards[index].setImageResource(cardDeck.cardImages[i]);
					bottomCard.setBackgroundResource(cardDeck.cardImages[i]);
				}

				// The text before the first dash is the suit letter, which becomes the lead suit
				// when this card leads.
				if (state.leadSuit.equals("N")) {
					String[] parts = cardDeck.cards[i].split("-");
					state.leadSuit = parts[0];
				}
			}
		}

		// true shares one interpolator across the scale, turn and move parts.
		AnimationSet cardAnimate = new AnimationSet(true);

		float pivotX = 0.5f;
		float pivotY = 0.5f;

		RotateAnimation cardTurn = new RotateAnimation(0, 180,
				Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF,
				pivotY);

		cardTurn.setStartOffset(50);
		cardTurn.setDuration(animDuration - 50);

		ScaleAnimation cardExpand = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
				Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF,
				pivotY);

		cardExpand.setDuration(400);
		cardExpand.setFillAfter(true);

		cardAnimate.addAnimation(cardExpand);

		ScaleAnimation cardShrink = new ScaleAnimation(1.1f, 1f, 1.1f, 1f,
				Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF,
				pivotY);

		cardShrink.setDuration(100);
		cardShrink.setStartOffset(300);
		cardShrink.setFillAfter(true);

		cardAnimate.addAnimation(cardShrink);

		cardAnimate.addAnimation(cardTurn);

		// Distance in pixels from the slot's margins to the bottom table spot.
		float tx = cardLayout.bottomCardX - handX[index];
		float ty = cardLayout.bottomCardY - handY;

		TranslateAnimation translate = new TranslateAnimation(0, tx, 0, ty);

		translate.setDuration(animDuration);
		cardAnimate.addAnimation(translate);
		cardAnimate.setFillAfter(false);

		// When not visible no animation runs, so the listener below never fires for this throw.
		if (visible) {
			myCards[index].startAnimation(cardAnimate);
			SoundPlayer.playCardThrow();
		} else if (animPending) {
			animPending = false;
		}

		cardAnimate.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// The flag check makes the removal run once even if the end is reported twice.
				if (animPending) {
					animPending = false;
					onBottomCardThrown(index);
				}
			}
		});
	}

	/**
	 * Completes a throw. It reveals the table copy, removes the card from remaining and lays the
	 * hand out again, which closes the gap and recentres the row.
	 */
	private void onBottomCardThrown(int index) {
		bottomCard.setVisibility(View.VISIBLE);
		state.remaining.remove(index);
		layoutHand();
	}

	/**
	 * Shows a left-seat card. The copy at the seat turns -180° and flies to the table spot, and
	 * the table copy appears when it lands. While the activity is not visible, the flight is
	 * skipped and the table copy shows at once. The card leaves leftSeatCards either way.
	 */
	private void throwLeftCard(String card) {
		// Clears a leftover sweep animation so the new card starts from its laid-out spot.
		if (leftCard.getAnimation() != null) {
			leftCard.clearAnimation();
		}
		leftCard.setVisibility(View.GONE);
		// Both views start as backs and are then overwritten by the matching face. A card missing
		// from cardDeck.cards stays a back.
		leftCardLeft.setBackgroundResource(R.drawable.back_card);
		leftCard.setBackgroundResource(R.drawable.back_card);

		for (int i = 0; i < cardDeck.cards.length; i++) {
			if (card.contains(cardDeck.cards[i])) {
				if (card.contains(state.trumpSuit)) {
					leftCardLeft.setBackgroundResource(cardDeck.cardImagesHighlight[i]);
					leftCard.setBackgroundResource(cardDeck.cardImagesHighlight[i]);
				} else {
					leftCardLeft.setBackgroundResource(cardDeck.cardImages[i]);
					leftCard.setBackgroundResource(cardDeck.cardImages[i]);
				}
			}
		}

		AnimationSet cardAnimate = new AnimationSet(true);

		float pivotX = 0.5f;
		float pivotY = 0.5f;

		RotateAnimation cardTurn = new RotateAnimation(0, -180,
				Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF,
				pivotY);

		cardTurn.setStartOffset(50);
		cardTurn.setDuration(animDuration - 50);

		ScaleAnimation cardExpand = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
				Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF,
				pivotY);

		cardExpand.setDuration(400);
		cardExpand.setFillAfter(true);

		cardAnimate.addAnimation(cardExpand);

		ScaleAnimation cardShrink = new ScaleAnimation(1.1f, 1f, 1.1f, 1f,
				Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF,
				pivotY);

		cardShrink.setDuration(100);
		cardShrink.setStartOffset(300);
		cardShrink.setFillAfter(true);

		cardAnimate.addAnimation(cardShrink);

		cardAnimate.addAnimation(cardTurn);

		float tx = cardLayout.leftCardX - cardLayout.leftCardLeftX;
		float ty = cardLayout.leftCardY - cardLayout.leftCardLeftY;

		TranslateAnimation translate = new TranslateAnimation(0, tx, 0, ty);

		translate.setDuration(animDuration);
		cardAnimate.addAnimation(translate);
		cardAnimate.setFillAfter(false);
		leftCardLeft.setVisibility(View.VISIBLE);

		if (visible) {
			leftCardLeft.startAnimation(cardAnimate);
			SoundPlayer.playCardThrow();
		} else {
			leftCardLeft.setVisibility(View.GONE);
			leftCard.setVisibility(View.VISIBLE);
		}

		// Removed right away rather than at the end of the flight, so lacksSuit and later turns
		// see the updated list.
		removeCard(state.leftSeatCards, card);

		cardAnimate.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				leftCardLeft.setVisibility(View.GONE);
				leftCard.setVisibility(View.VISIBLE);

			}
		});
	}

	/**
	 * Removes only the first equal string, so with two decks an identical duplicate stays in the
	 * list.
	 */
	private static void removeCard(ArrayList<String> cards, String card) {
		for (int i = 0; i < cards.size(); i++) {
			if (card.equals(cards.get(i))) {
				cards.remove(i);
				break;
			}
		}

	}

	/**
	 * Same flow as throwLeftCard for the top seat, turning 180°; the card leaves topSeatCards.
	 */
	private void throwTopCard(String card) {
		// Same clean-up as for the left seat, so a sweep's leftover transform does not move the
		// new card.
		if (topCard.getAnimation() != null) {
			topCard.clearAnimation();
		}
		topCard.setVisibility(View.GONE);

		topCardTop.setBackgroundResource(R.drawable.back_card);
		topCard.setBackgroundResource(R.drawable.back_card);

		for (int i = 0; i < cardDeck.cards.length; i++) {
			if (card.contains(cardDeck.cards[i])) {

				if (card.contains(state.trumpSuit)) {
					topCardTop.setBackgroundResource(cardDeck.cardImagesHighlight[i]);
					topCard.setBackgroundResource(cardDeck.cardImagesHighlight[i]);
				} else {
					topCardTop.setBackgroundResource(cardDeck.cardImages[i]);
					topCard.setBackgroundResource(cardDeck.cardImages[i]);
				}
			}
		}

		AnimationSet cardAnimate = new AnimationSet(true);

		float pivotX = 0.5f;
		float pivotY = 0.5f;

		RotateAnimation cardTurn = new RotateAnimation(0, 180,
				Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF,
				pivotY);

		cardTurn.setStartOffset(50);
		cardTurn.setDuration(animDuration - 50);

		ScaleAnimation cardExpand = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
				Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF,
				pivotY);
		cardExpand.setDuration(400);
		cardExpand.setFillAfter(true);

		cardAnimate.addAnimation(cardExpand);

		ScaleAnimation cardShrink = new ScaleAnimation(1.1f, 1f, 1.1f, 1f,
				Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF,
				pivotY);
		cardShrink.setDuration(100);
		cardShrink.setStartOffset(300);
		cardShrink.setFillAfter(true);

		cardAnimate.addAnimation(cardShrink);

		cardAnimate.addAnimation(cardTurn);

		// Offset from the seat-side copy's spot to the table spot, both from cardLayout.
		float tx = cardLayout.topCardX - cardLayout.topCardTopX;
		float ty = cardLayout.topCardY - cardLayout.topCardTopY;

		TranslateAnimation translate = new TranslateAnimation(0, tx, 0, ty);

		translate.setDuration(animDuration);
		cardAnimate.addAnimation(translate);

		cardAnimate.setFillAfter(false);
		topCardTop.setVisibility(View.VISIBLE);

		if (visible) {
			topCardTop.startAnimation(cardAnimate);
			SoundPlayer.playCardThrow();
		} else {
			topCardTop.setVisibility(View.GONE);
			topCard.setVisibility(View.VISIBLE);
		}

		// Removed at once so later turns read the updated top list.
		removeCard(state.topSeatCards, card);

		cardAnimate.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				topCardTop.setVisibility(View.GONE);
				topCard.setVisibility(View.VISIBLE);

			}
		});
	}

	/**
	 * Same flow as throwLeftCard for the right seat, turning 180°; the card leaves rightSeatCards.
	 */
	private void throwRightCard(String card) {
		if (rightCard.getAnimation() != null) {
			rightCard.clearAnimation();
		}
		rightCard.setVisibility(View.GONE);

		rightCardRight.setBackgroundResource(R.drawable.back_card);
		rightCard.setBackgroundResource(R.drawable.back_card);

		for (int i = 0; i < cardDeck.cards.length; i++) {
			if (card.contains(cardDeck.cards[i])) {
				if (card.contains(state.trumpSuit)) {
					rightCardRight.setBackgroundResource(cardDeck.cardImagesHighlight[i]);
					rightCard.setBackgroundResource(cardDeck.cardImagesHighlight[i]);
				} else {
					rightCardRight.setBackgroundResource(cardDeck.cardImages[i]);
					rightCard.setBackgroundResource(cardDeck.cardImages[i]);
				}
			}
		}

		AnimationSet cardAnimate = new AnimationSet(true);

		float pivotX = 0.5f;
		float pivotY = 0.5f;

		RotateAnimation cardTurn = new RotateAnimation(0, 180,
				Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF,
				pivotY);

		cardTurn.setStartOffset(50);
		cardTurn.setDuration(animDuration - 50);

		ScaleAnimation cardExpand = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
				Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF,
				pivotY);

		cardExpand.setDuration(400);
		cardExpand.setFillAfter(true);

		cardAnimate.addAnimation(cardExpand);

		ScaleAnimation cardShrink = new ScaleAnimation(1.1f, 1f, 1.1f, 1f,
				Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF,
				pivotY);

		cardShrink.setDuration(100);
		cardShrink.setStartOffset(300);
		cardShrink.setFillAfter(true);

		cardAnimate.addAnimation(cardShrink);

		cardAnimate.addAnimation(cardTurn);

		// Offset from the seat-side copy's spot to the table spot, both from cardLayout.
		float tx = cardLayout.rightCardX - cardLayout.rightCardRightX;
		float ty = cardLayout.rightCardY - cardLayout.rightCardRightY;

		TranslateAnimation translate = new TranslateAnimation(0, tx, 0, ty);

		translate.setDuration(animDuration);
		cardAnimate.addAnimation(translate);

		cardAnimate.setFillAfter(false);
		rightCardRight.setVisibility(View.VISIBLE);

		if (visible) {
			rightCardRight.startAnimation(cardAnimate);
			SoundPlayer.playCardThrow();
		} else {
			rightCardRight.setVisibility(View.GONE);
			rightCard.setVisibility(View.VISIBLE);
		}

		// Removed at once so later turns read the updated right list.
		removeCard(state.rightSeatCards, card);

		cardAnimate.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				rightCardRight.setVisibility(View.GONE);
				rightCard.setVisibility(View.VISIBLE);

			}
		});
	}

	/**
	 * Runs the deal visual. Each deal card slides from the pile to a seat 13 times at 400 ms a
	 * pass, about 5.2 s in all. Only the bottom slide gets TableScreen25DealListener.
	 */
	private void startDealAnimation() {
		winCount = 0;

		// The bottom slide is vertical only, down to the hand row.
		float expandY = handY - cardLayout.middleCardY;
		TranslateAnimation bottomDeal = new TranslateAnimation(
				0, 0, 0, expandY);
		bottomDeal.setDuration(400);
		// 12 repeats plus the first run make 13 passes, one for each card a seat receives.
		bottomDeal.setRepeatCount(12);
		bottomDeal.setRepeatMode(Animation.RESTART);
		bottomDeal.setFillAfter(false);

		float expandTopY = cardLayout.topCardTopY - cardLayout.middleCardY;
		TranslateAnimation topDeal = new TranslateAnimation(
				0, 0, 0, expandTopY);
		topDeal.setDuration(400);
		topDeal.setRepeatCount(12);
		topDeal.setRepeatMode(Animation.RESTART);
		topDeal.setFillAfter(false);

		float expandLeftX = cardLayout.leftCardLeftX - cardLayout.middleCardX;
		float expandLeftY = cardLayout.leftCardLeftY - cardLayout.middleCardY;

		TranslateAnimation leftDeal = new TranslateAnimation(
				0, expandLeftX, 0, expandLeftY);
		leftDeal.setDuration(400);
		leftDeal.setRepeatCount(12);
		leftDeal.setRepeatMode(Animation.RESTART);
		leftDeal.setFillAfter(false);

		float expandRightX = cardLayout.rightCardRightX - cardLayout.middleCardX;
		float expandRightY = cardLayout.rightCardRightY - cardLayout.middleCardY;

		TranslateAnimation rightDeal = new TranslateAnimation(
				0, expandRightX, 0, expandRightY);
		rightDeal.setDuration(400);
		rightDeal.setRepeatCount(12);
		rightDeal.setRepeatMode(Animation.RESTART);
		rightDeal.setFillAfter(false);

		// Reset before the passes start.
		dealRepeatCount = 0;

		// The pile and all four deal cards are shown before their animations start.
		middleCard.setVisibility(View.VISIBLE);
		bottomCardDis.setVisibility(View.VISIBLE);
		leftCardDis.setVisibility(View.VISIBLE);
		rightCardDis.setVisibility(View.VISIBLE);
		topCardDis.setVisibility(View.VISIBLE);

		bottomCardDis.startAnimation(bottomDeal);
		leftCardDis.startAnimation(leftDeal);
		rightCardDis.startAnimation(rightDeal);
		topCardDis.startAnimation(topDeal);
		SoundPlayer.playCardDeal();

		// The listener is attached after the starts, on the bottom animation only.
		bottomDeal.setAnimationListener(new TableScreen25DealListener(this));
	}

	/**
	 * Clears the fill-after offsets left by showTurnCards before changing visibility, so a card
	 * shown again starts from its laid-out spot.
	 */
	private void setTurnCardsVisible(boolean visible) {
		if (bottomCardTurn.getAnimation() != null) {
			bottomCardTurn.clearAnimation();
		}
		if (leftCardTurn.getAnimation() != null) {
			leftCardTurn.clearAnimation();
		}
		if (topCardTurn.getAnimation() != null) {
			topCardTurn.clearAnimation();
		}
		if (rightCardTurn.getAnimation() != null) {
			rightCardTurn.clearAnimation();
		}
		// Visibility is set for all four draw cards together.
		if (visible) {
			bottomCardTurn.setVisibility(View.VISIBLE);
			leftCardTurn.setVisibility(View.VISIBLE);
			topCardTurn.setVisibility(View.VISIBLE);
			rightCardTurn.setVisibility(View.VISIBLE);
		} else {
			bottomCardTurn.setVisibility(View.GONE);
			leftCardTurn.setVisibility(View.GONE);
			topCardTurn.setVisibility(View.GONE);
			rightCardTurn.setVisibility(View.GONE);
		}
	}

	// Left position of the view relative to the root view
	int getAbsoluteLeft(View view) {
		int left;
		// Adds getLeft up the parent chain. For example, a view at 10 inside a frame at 20 whose
		// parent is the root view gives 30. The root view's own offset is not included.
		if (view.getParent() == view.getRootView()) {
			left = view.getLeft();
		} else {
			left = getAbsoluteLeft((View) view.getParent()) + view.getLeft();
		}
		return left;
	}

	// Top position of the view relative to the root view
	int getAbsoluteTop(View view) {
		int top;
		if (view.getParent() == view.getRootView()) {
			top = view.getTop();
		} else {
			top = getAbsoluteTop((View) view.getParent()) + view.getTop();
		}
		return top;
	}

	/**
	 * Shuffles deck into the four lists and then calls dealRound, which clears them again and
	 * deals from a deck of its own.
	 */
	private void redealCards(ArrayList<String> deck) {
		Collections.shuffle(deck);
		state.remaining.clear();
		state.leftSeatCards.clear();
		state.topSeatCards.clear();
		state.rightSeatCards.clear();
		for (int i = 0; i < 13; i++) {
			state.remaining.add(deck.get(i));
			state.leftSeatCards.add(deck.get(i + 13));
			state.topSeatCards.add(deck.get(i + 26));
			state.rightSeatCards.add(deck.get(i + 39));
		}
		dealRound();
	}

	/**
	 * Deals 13 cards to each seat from a freshly shuffled deck. Bottom goes into state.remaining,
	 * left into leftSeatCards, top into topSeatCards and right into rightSeatCards; lacksSuit and
	 * updateCardStats use the same pairing. The deck must hold at least 52 cards, and only the
	 * first 52 after the shuffle are dealt.
	 */
	final void dealRound() {
		// deckCount 1 uses singleDeck and 2 uses doubleDeck. Any other count leaves the list
		// empty.
		ArrayList<String> deck = new ArrayList<String>();
		if (deckCount == 1) {
			deck = cardDeck.singleDeck();
		} else if (deckCount == 2) {
			deck = cardDeck.doubleDeck();
		}

		// Shuffled once here, then split into four runs of 13: indexes 0–12, 13–25, 26–38 and
		// 39–51.
		Collections.shuffle(deck);

		state.remaining.clear();
		state.leftSeatCards.clear();
		state.topSeatCards.clear();
		state.rightSeatCards.clear();
		for (int i = 0; i < 13; i++) {
			state.remaining.add(deck.get(i));
			state.leftSeatCards.add(deck.get(i + 13));
			state.topSeatCards.add(deck.get(i + 26));
			state.rightSeatCards.add(deck.get(i + 39));
		}

		if (state.remaining.size() == 13 && state.leftSeatCards.size() == 13
				&& state.topSeatCards.size() == 13 && state.rightSeatCards.size() == 13) {
			// Each deal starts with fresh Player objects, which updateCardStats then fills.
			for (int i = 0; i < state.players.length; i++) {
				state.players[i] = new Player();
			}

			updateCardStats();

			try {
				JSONObject dataObj = new JSONObject();
				// In H mode the seat in dealerSeat gives up one random card as the hidden hukum,
				// kept in hideString. For the player the payload carries hukam 1, so onCardsDealt
				// shows the hand face down and waits for a tap. For any other seat the card simply
				// leaves that seat's list.
				if (state.dealerSeat == seatBottom) {
					if (hukamMode.equals("H")) {
						dataObj.put("hukam", 1);
						int hideIndex = state.random.nextInt(13);
						hideString = state.remaining.get(hideIndex);
						state.remaining.remove(hideIndex);
					} else {
						dataObj.put("hukam", 0);
					}
				} else {
					dataObj.put("hukam", 0);
					if (hukamMode.equals("H")) {
						int hideIndex = state.random.nextInt(13);

						if (state.dealerSeat == seatLeft) {
							hideString = state.leftSeatCards.get(hideIndex);
							state.leftSeatCards.remove(hideIndex);
						} else if (state.dealerSeat == seatTop) {
							hideString = state.topSeatCards.get(hideIndex);
							state.topSeatCards.remove(hideIndex);
						} else if (state.dealerSeat == seatRight) {
							hideString = state.rightSeatCards.get(hideIndex);
							state.rightSeatCards.remove(hideIndex);
						}
					}
				}

				// Only the player's cards travel in the payload. When the player hides a card in H
				// mode there are 12.
				JSONArray cardsArray = new JSONArray();
				for (int i = 0; i < state.remaining.size(); i++) {
					cardsArray.put(state.remaining.get(i));
				}
				dataObj.put("card", cardsArray);

				JSONObject finalObj = new JSONObject();
				finalObj.put("data", dataObj);
				onCardsDealt(finalObj.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}

		redealCards(deck);

	}

	/**
	 * Recomputes per-seat facts for the bot, with players[0] to players[3] reading bottom, left,
	 * top and right. A card containing "14" sets the ace flag of its suit, and one containing "10"
	 * sets the ten flag. no and count track each suit, and trumpInHand is set only once a trump
	 * exists.
	 */
	private void updateCardStats() {
		// Every flag is reset first, so a recount after a trick, which onTrickWon triggers,
		// matches the current lists.
		for (int seatIndex = 0; seatIndex < state.players.length; seatIndex++) {
			state.players[seatIndex].aceSpade = false;
			state.players[seatIndex].aceFlower = false;
			state.players[seatIndex].aceKali = false;
			state.players[seatIndex].aceHeart = false;
			state.players[seatIndex].tenSpade = false;
			state.players[seatIndex].tenFlower = false;
			state.players[seatIndex].tenKali = false;
			state.players[seatIndex].tenHeart = false;
			state.players[seatIndex].noSpade = true;
			state.players[seatIndex].noFlower = true;
			state.players[seatIndex].noKali = true;
			state.players[seatIndex].noHeart = true;
			state.players[seatIndex].trumpInHand = false;
			state.players[seatIndex].spadeCount = 0;
			state.players[seatIndex].flowerCount = 0;
			state.players[seatIndex].kaliCount = 0;
			state.players[seatIndex].heartCount = 0;
		}

		// A card adds to every suit whose letter it contains, and the ace and ten flags follow the
		// same letter test.
		for (int seatIndex = 0; seatIndex < state.players.length; seatIndex++) {
			if (seatIndex == 0) {

				for (int k = 0; k < state.remaining.size(); k++) {
					if (state.remaining.get(k).contains("14")) {
						if (state.remaining.get(k).contains("S")) {
							state.players[seatIndex].aceSpade = true;
						}
						if (state.remaining.get(k).contains("F")) {
							state.players[seatIndex].aceFlower = true;
						}
						if (state.remaining.get(k).contains("K")) {
							state.players[seatIndex].aceKali = true;
						}
						if (state.remaining.get(k).contains("L")) {
							state.players[seatIndex].aceHeart = true;
						}
					}
					if (state.remaining.get(k).contains("10")) {
						if (state.remaining.get(k).contains("S")) {
							state.players[seatIndex].tenSpade = true;
						}
						if (state.remaining.get(k).contains("F")) {
							state.players[seatIndex].tenFlower = true;
						}
						if (state.remaining.get(k).contains("K")) {
							state.players[seatIndex].tenKali = true;
						}
						if (state.remaining.get(k).contains("L")) {
							state.players[seatIndex].tenHeart = true;
						}
					}

					if (state.remaining.get(k).contains("S")) {
						state.players[seatIndex].noSpade = false;
						state.players[seatIndex].spadeCount++;
					}
					if (state.remaining.get(k).contains("F")) {
						state.players[seatIndex].noFlower = false;
						state.players[seatIndex].flowerCount++;
					}
					if (state.remaining.get(k).contains("K")) {
						state.players[seatIndex].noKali = false;
						state.players[seatIndex].kaliCount++;
					}
					if (state.remaining.get(k).contains("L")) {
						state.players[seatIndex].noHeart = false;
						state.players[seatIndex].heartCount++;
					}

					if (!state.trumpSuit.equals("N")
							&& state.remaining.get(k).contains(state.trumpSuit)) {
						state.players[seatIndex].trumpInHand = true;
					}

				}
			} else if (seatIndex == 1) {

				for (int k = 0; k < state.leftSeatCards.size(); k++) {
					if (state.leftSeatCards.get(k).contains("14")) {
						if (state.leftSeatCards.get(k).contains("S")) {
							state.players[seatIndex].aceSpade = true;
						}
						if (state.leftSeatCards.get(k).contains("F")) {
							state.players[seatIndex].aceFlower = true;
						}
						if (state.leftSeatCards.get(k).contains("K")) {
							state.players[seatIndex].aceKali = true;
						}
						if (state.leftSeatCards.get(k).contains("L")) {
							state.players[seatIndex].aceHeart = true;
						}
					}
					if (state.leftSeatCards.get(k).contains("10")) {
						if (state.leftSeatCards.get(k).contains("S")) {
							state.players[seatIndex].tenSpade = true;
						}
						if (state.leftSeatCards.get(k).contains("F")) {
							state.players[seatIndex].tenFlower = true;
						}
						if (state.leftSeatCards.get(k).contains("K")) {
							state.players[seatIndex].tenKali = true;
						}
						if (state.leftSeatCards.get(k).contains("L")) {
							state.players[seatIndex].tenHeart = true;
						}
					}

					if (state.leftSeatCards.get(k).contains("S")) {
						state.players[seatIndex].noSpade = false;
						state.players[seatIndex].spadeCount++;
					}
					if (state.leftSeatCards.get(k).contains("F")) {
						state.players[seatIndex].noFlower = false;
						state.players[seatIndex].flowerCount++;
					}
					if (state.leftSeatCards.get(k).contains("K")) {
						state.players[seatIndex].noKali = false;
						state.players[seatIndex].kaliCount++;
					}
					if (state.leftSeatCards.get(k).contains("L")) {
						state.players[seatIndex].noHeart = false;
						state.players[seatIndex].heartCount++;
					}

					if (!state.trumpSuit.equals("N")
							&& state.leftSeatCards.get(k).contains(state.trumpSuit)) {
						state.players[seatIndex].trumpInHand = true;
					}

				}
			} else if (seatIndex == 2) {

				for (int k = 0; k < state.topSeatCards.size(); k++) {
					if (state.topSeatCards.get(k).contains("14")) {
						if (state.topSeatCards.get(k).contains("S")) {
							state.players[seatIndex].aceSpade = true;
						}
						if (state.topSeatCards.get(k).contains("F")) {
							state.players[seatIndex].aceFlower = true;
						}
						if (state.topSeatCards.get(k).contains("K")) {
							state.players[seatIndex].aceKali = true;
						}
						if (state.topSeatCards.get(k).contains("L")) {
							state.players[seatIndex].aceHeart = true;
						}
					}
					if (state.topSeatCards.get(k).contains("10")) {
						if (state.topSeatCards.get(k).contains("S")) {
							state.players[seatIndex].tenSpade = true;
						}
						if (state.topSeatCards.get(k).contains("F")) {
							state.players[seatIndex].tenFlower = true;
						}
						if (state.topSeatCards.get(k).contains("K")) {
							state.players[seatIndex].tenKali = true;
						}
						if (state.topSeatCards.get(k).contains("L")) {
							state.players[seatIndex].tenHeart = true;
						}
					}

					if (state.topSeatCards.get(k).contains("S")) {
						state.players[seatIndex].noSpade = false;
						state.players[seatIndex].spadeCount++;
					}
					if (state.topSeatCards.get(k).contains("F")) {
						state.players[seatIndex].noFlower = false;
						state.players[seatIndex].flowerCount++;
					}
					if (state.topSeatCards.get(k).contains("K")) {
						state.players[seatIndex].noKali = false;
						state.players[seatIndex].kaliCount++;
					}
					if (state.topSeatCards.get(k).contains("L")) {
						state.players[seatIndex].noHeart = false;
						state.players[seatIndex].heartCount++;
					}

					if (!state.trumpSuit.equals("N")
							&& state.topSeatCards.get(k).contains(state.trumpSuit)) {
						state.players[seatIndex].trumpInHand = true;
					}

				}
			} else if (seatIndex == 3) {

				for (int k = 0; k < state.rightSeatCards.size(); k++) {
					if (state.rightSeatCards.get(k).contains("14")) {
						if (state.rightSeatCards.get(k).contains("S")) {
							state.players[seatIndex].aceSpade = true;
						}
						if (state.rightSeatCards.get(k).contains("F")) {
							state.players[seatIndex].aceFlower = true;
						}
						if (state.rightSeatCards.get(k).contains("K")) {
							state.players[seatIndex].aceKali = true;
						}
						if (state.rightSeatCards.get(k).contains("L")) {
							state.players[seatIndex].aceHeart = true;
						}
					}
					if (state.rightSeatCards.get(k).contains("10")) {
						if (state.rightSeatCards.get(k).contains("S")) {
							state.players[seatIndex].tenSpade = true;
						}
						if (state.rightSeatCards.get(k).contains("F")) {
							state.players[seatIndex].tenFlower = true;
						}
						if (state.rightSeatCards.get(k).contains("K")) {
							state.players[seatIndex].tenKali = true;
						}
						if (state.rightSeatCards.get(k).contains("L")) {
							state.players[seatIndex].tenHeart = true;
						}
					}

					if (state.rightSeatCards.get(k).contains("S")) {
						state.players[seatIndex].noSpade = false;
						state.players[seatIndex].spadeCount++;
					}
					if (state.rightSeatCards.get(k).contains("F")) {
						state.players[seatIndex].noFlower = false;
						state.players[seatIndex].flowerCount++;
					}
					if (state.rightSeatCards.get(k).contains("K")) {
						state.players[seatIndex].noKali = false;
						state.players[seatIndex].kaliCount++;
					}
					if (state.rightSeatCards.get(k).contains("L")) {
						state.players[seatIndex].noHeart = false;
						state.players[seatIndex].heartCount++;
					}

					if (!state.trumpSuit.equals("N")
							&& state.rightSeatCards.get(k).contains(state.trumpSuit)) {
						state.players[seatIndex].trumpInHand = true;
					}

				}
			}
		}

	}

	/**
	 * Takes the dealt hand from the payload, lays it out and picks how play begins. K mode sends
	 * the dealer's turn after turnDelay. A player who deals in H mode sees backs and a prompt. Any
	 * other case goes to onTurnReceived.
	 */
	private void onCardsDealt(String jsonStr) {
		try {
			for (int i = 0; i < myCards.length; i++) {
				// Clears dimming left on the slots from the previous deal.
				myCards[i].setColorFilter(clearColor);
			}

			setTurnCardsVisible(false);

			JSONObject dataObj = new JSONObject(jsonStr).getJSONObject("data");

			JSONArray cardsArray = dataObj.getJSONArray("card");

			state.remaining.clear();

			for (int i = 0; i < cardsArray.length(); i++) {
				state.remaining.add(cardsArray.getString(i));
			}

			// The payload's cards replace remaining before layout.
			cardsDealt = true;

			if (middleCard.getAnimation() != null) {
				middleCard.clearAnimation();
			}

			// placeholder for the card that was hidden as hukum
			if (state.remaining.size() == 12) {
				state.remaining.add("U-0-0");
			}

			// Lays out 13 slots when the placeholder is present. Its sortCards call then drops
			// U-0-0, because only S, F, L and K cards are kept.
			layoutHand();

			middleCard.setVisibility(View.GONE);

			int hideHukam = dataObj.getInt("hukam");
			messageText.setVisibility(View.GONE);
			// In K mode nothing is hidden, so the hand goes face up at once.
			if (hukamMode.equals("K")) {
				handFaceUp = true;
				setHandVisible(true, false);
				// The Handler belongs to the UI thread, so sendTurn runs there without
				// runOnUiThread.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						sendTurn(state.dealerSeat);

					}
				}, turnDelay);
			} else if (hideHukam == 1) {
				// myTurn lets the face-down tap reach onTurnReceived in the click listener.
				myTurn = true;
				messageText.setVisibility(View.VISIBLE);
				messageText.setText("You have to hide one card as Hukum card.\nTap on any card to hide.");
				setHandVisible(true, true);
			} else {
				// A bot dealer hides its card inside dealRound, so play starts without waiting for
				// a tap.
				myTurn = false;
				setHandVisible(true, false);
				onTurnReceived(state.dealerSeat);
			}

			// Both decks appear once the hand is dealt.
			deckRedFrame.setVisibility(View.VISIBLE);
			deckGreenFrame.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Starts play once the hand is dealt or the hide prompt is tapped. A card back appears beside
	 * seat, the hand is shown face up, and the first turn goes out after 1000 ms.
	 */
	private void onTurnReceived(int seat) {
		// The hide marker goes beside the seat passed in, which every caller here sets to
		// dealerSeat.
		try {

			cardsDealt = true;

			if (middleCard.getAnimation() != null) {
				middleCard.clearAnimation();
			}
			middleCard.setVisibility(View.GONE);
			messageText.setVisibility(View.GONE);
			// A player dealer gets the marker only while the hand is still face down. The tap path
			// calls this before the hand is turned.
			if (seat == seatBottom) {
				if (!handFaceUp) {
					showBottomTurn();
				}
			} else {

				if (middleCard.getAnimation() != null) {
					middleCard.clearAnimation();
				}

				// Drops any animation reference so the pile does not move again.
				middleCard.setAnimation(null);

				if (seat == seatLeft) {
					middleCard.setVisibility(View.GONE);

					leftCardHide.setVisibility(View.VISIBLE);

					refreshHandLayout();

				} else if (seat == seatTop) {
					middleCard.setVisibility(View.GONE);

					topCardHide.setVisibility(View.VISIBLE);

					refreshHandLayout();

				} else if (seat == seatRight) {
					middleCard.setVisibility(View.GONE);

					rightCardHide.setVisibility(View.VISIBLE);

					refreshHandLayout();

				} else if (seat == seatBottom) {
					showBottomTurn();
				}
			}
			// The dealer seat, also in state.turn, leads the first trick.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					sendTurn(state.dealerSeat);

				}
			}, 1000);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks the bottom seat as holding the hidden card and turns the hand face up.
	 */
	private void showBottomTurn() {
		middleCard.setVisibility(View.GONE);
		bottomCardHide.setVisibility(View.VISIBLE);

		refreshHandLayout();
	}

	/**
	 * Lays the hand out face up from scratch. It drops any U placeholder, sorts, shifts the row
	 * right by one slot step per missing card and sets each slot's face. At 1280 wide with 12
	 * cards, missing is 1 and the row starts at 26 + 70 = 96.
	 */
	private void refreshHandLayout() {

		handFaceUp = true;

		deckRedFrame.setVisibility(View.VISIBLE);
		deckGreenFrame.setVisibility(View.VISIBLE);

		int cardW = (width * 100) / 1280;
		int cardH = (cardW * 143) / 100;

		int handLeft = (config.screenWidth * 26) / 1280;
		int cardStep = (config.screenWidth * 70) / 1280;

		// Removes placeholder entries, whose strings contain U.
		for (int i = 0; i < state.remaining.size(); i++) {
			if (state.remaining.get(i).contains("U")) {
				state.remaining.remove(i);
			}
		}

		// Counted before sorting. sortCards keeps only S, F, L and K cards, so the count is the
		// same afterwards for a clean hand.
		int missing = 13 - state.remaining.size();
		state.remaining = sortCards(state.remaining);
		if (state.remaining.size() > 0) {
			handX[0] = missing * cardStep + handLeft;
			for (int i = 1; i < handX.length; i++) {

				handX[i] = handX[0] + i * cardStep;
			}
		}

		// Every slot is hidden and stopped, then only the first remaining.size() slots come back.
		for (int i = 0; i < myCards.length; i++) {
			if (myCards[i].getAnimation() != null) {
				myCards[i].clearAnimation();
			}
			myCards[i].setVisibility(View.GONE);
		}

		//
		for (int i = 0; i < state.remaining.size(); i++) {
			FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(
					cardW, cardH);
			cardParams.leftMargin = handX[i];
			cardParams.topMargin = handY;
			myCards[i].setLayoutParams(cardParams);

			myCards[i].setVisibility(View.VISIBLE);

		}

		// Faces are set after the slots are placed. The contains match uses the last deck entry
		// found.
		for (int i = 0; i < state.remaining.size(); i++) {
			for (int j = 0; j < cardDeck.cards.length; j++) {
				if (state.remaining.get(i).contains(cardDeck.cards[j])) {

					myCards[i].setImageResource(cardDeck.cardImages[j]);
				}
			}
		}
	}

	/**
	 * Clears what the previous trick left: trick flags, the lead suit, running animations and all
	 * seven trick-card views, plus dimming on the hand.
	 */
	final void resetTable() {

		hukumRevealed = false;
		canPlay = true;
		myTurn = false;
		hasPlayed = false;
		state.leadSuit = "N";

		if (leftCardLeft.getAnimation() != null) {
			leftCardLeft.clearAnimation();
		}
		if (topCardTop.getAnimation() != null) {
			topCardTop.clearAnimation();
		}
		if (rightCardRight.getAnimation() != null) {
			rightCardRight.clearAnimation();
		}
		if (bottomCard.getAnimation() != null) {
			bottomCard.clearAnimation();
		}
		if (leftCard.getAnimation() != null) {
			leftCard.clearAnimation();
		}
		if (topCard.getAnimation() != null) {
			topCard.clearAnimation();
		}
		if (rightCard.getAnimation() != null) {
			rightCard.clearAnimation();
		}
		leftCardLeft.setVisibility(View.GONE);
		topCardTop.setVisibility(View.GONE);
		rightCardRight.setVisibility(View.GONE);
		bottomCard.setVisibility(View.GONE);
		leftCard.setVisibility(View.GONE);
		topCard.setVisibility(View.GONE);
		rightCard.setVisibility(View.GONE);

		// Only slots that still hold cards lose their dimming.
		for (int i = 0; i < state.remaining.size(); i++) {
			myCards[i].setColorFilter(clearColor);
		}
	}

	// Shows the trump face of the cards already on the table
	private void markTrumpCards() {
		// Only cards already on the table and containing the trump letter are redrawn, using the
		// record kept in onRoundResult.
		if (bottomCard.getVisibility() == View.VISIBLE
				&& state.bottomPlayed.contains(state.trumpSuit)) {
			for (int i = 0; i < cardDeck.cards.length; i++) {
				if (state.bottomPlayed.contains(cardDeck.cards[i])) {
					bottomCard.setBackgroundResource(cardDeck.cardImagesHighlight[i]);
				}
			}
		}

		if (leftCard.getVisibility() == View.VISIBLE
				&& state.leftPlayed.contains(state.trumpSuit)) {
			for (int i = 0; i < cardDeck.cards.length; i++) {
				if (state.leftPlayed.contains(cardDeck.cards[i])) {
					leftCard.setBackgroundResource(cardDeck.cardImagesHighlight[i]);
				}
			}
		}

		if (topCard.getVisibility() == View.VISIBLE
				&& state.topPlayed.contains(state.trumpSuit)) {
			for (int i = 0; i < cardDeck.cards.length; i++) {
				if (state.topPlayed.contains(cardDeck.cards[i])) {
					topCard.setBackgroundResource(cardDeck.cardImagesHighlight[i]);
				}
			}
		}

		if (rightCard.getVisibility() == View.VISIBLE
				&& state.rightPlayed.contains(state.trumpSuit)) {
			for (int i = 0; i < cardDeck.cards.length; i++) {
				if (state.rightPlayed.contains(cardDeck.cards[i])) {
					rightCard.setBackgroundResource(cardDeck.cardImagesHighlight[i]);
				}
			}
		}

		// The trump is now known, so the hide markers beside the seats are no longer needed.
		leftCardHide.setVisibility(View.GONE);
		topCardHide.setVisibility(View.GONE);
		rightCardHide.setVisibility(View.GONE);
		bottomCardHide.setVisibility(View.GONE);
	}

	/**
	 * Applies one move from the player or a bot. It sets the trump in K mode when hs is 1, throws
	 * the card from its seat, adds it to the trick and, after 1000 ms, either scores a full trick
	 * or passes the turn clockwise.
	 */
	private void onRoundResult(String jsonStr) {
		try {
			// A lead suit of "N" means a new trick, so the last trick's cards are cleared first.
			if (state.leadSuit.equals("N")) {
				resetTable();
			}
			// Cleared on each move and set again in the post below once a trick is scored.
			state.firstTurn = false;
			JSONObject dataObj = new JSONObject(jsonStr).getJSONObject("data");

			final int moveBy = dataObj.getInt("seat");
			String card = dataObj.getString("card");
			// cs from the payload replaces the lead suit. For a leading player it is "N", and
			// throwBottomCard then fills it from the card.
			state.leadSuit = dataObj.getString("cs");

			messageText.setVisibility(View.GONE);

			// hs defaults to 0, so an H-mode payload or one without the key never sets the trump
			// here.
			int setHukam = dataObj.has("hs") ? dataObj.getInt("hs") : 0;
			// The trump comes from the payload's hukam suit, and the icons are chosen by matching
			// it in suits.
			if (hukamMode.equals("K") && setHukam == 1) {

				if (dataObj.has("hukam")) {
					state.trumpSuit = dataObj.getString("hukam");
				}

				for (int i = 0; i < suits.length; i++) {
					if (state.trumpSuit.equals(suits[i])) {
						hukumBack.setImageResource(hukumIcons[i]);
						hukumMiddleIcon.setImageResource(hukumIcons[i]);
					}
				}

				// The middle icon pops in at 500 ms, slides onto hukumBack at 1000 ms, and gives
				// way to hukumBack at 1500 ms.
				hukumMiddleIcon.setVisibility(View.INVISIBLE);
				new Handler().postDelayed(new TableScreen25HukumIconGrow(this), 500);
				new Handler().postDelayed(new TableScreen25HukumIconMove(this), 1000);
				new Handler().postDelayed(new TableScreen25HukumIconSettle(this), 1500);
				markTrumpCards();

				layoutHand();
			}

			if (moveBy == seatBottom) {
				// A second bottom payload in the same trick is ignored.
				if (!hasPlayed) {
					// playedIndex falls back to slot 0 when the card is not in the hand. With two
					// equal strings, the later slot is used.
					int playedIndex = 0;
					for (int i = 0; i < state.remaining.size(); i++) {
						if (card.equals(state.remaining.get(i))) {
							playedIndex = i;
						}
					}
					hasPlayed = true;

					animPending = true;
					canPlay = false;

					throwBottomCard(playedIndex);
					// bottomPlayed, leftPlayed, topPlayed and rightPlayed hold the cards of bottom,
					// left, top and right for markTrumpCards.
					state.bottomPlayed = card;
					state.hand.add(card);

				}

			} else if (moveBy == seatLeft) {

				// Bot moves also go into state.hand, so the trick keeps play order from the
				// leader.
				throwLeftCard(card);
				state.leftPlayed = card;
				state.hand.add(card);

			} else if (moveBy == seatRight) {

				throwRightCard(card);
				state.rightPlayed = card;
				state.hand.add(card);

			} else if (moveBy == seatTop) {

				throwTopCard(card);
				state.topPlayed = card;
				state.hand.add(card);
			}
			// playedCards keeps every card of the deal and is cleared only in resetRound.
			state.playedCards.add(card);

			// A card of "N" leaves the trick open and sends no next turn.
			if (!card.equals("N")) {

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						// Order matters here. updateWinnerStats runs onTrickWon, which sets
						// state.turn to 0 and posts sendTurn(state.turn) for 1500 ms later, so the
						// winnerSeat assigned just below is the seat that delayed call sends.
						if (state.isFullHand()) {
							// 0 matches no seat, so all rings are hidden while the trick is
							// scored.
							showTurnIndicator(0);
							int winnerSeat = findTrickWinner();
							updateWinnerStats(winnerSeat);
							state.turn = winnerSeat;
							state.firstTurn = true;

						} else if (moveBy == seatBottom) {
							// Play passes clockwise: bottom to left, left to top, top to right,
							// right to bottom.
							sendTurn(seatLeft);
						} else if (moveBy == seatLeft) {
							sendTurn(seatTop);
						} else if (moveBy == seatTop) {
							sendTurn(seatRight);
						} else if (moveBy == seatRight) {
							sendTurn(seatBottom);
						}
					}
				}, 1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scores a finished trick from the payload: w is the winner seat, m the side's mindi counts
	 * per suit, and hc the side's trick count. It resets per-trick state, sweeps the table cards
	 * towards the winner's side, updates the deck counters, then ends the deal or sends the next
	 * turn.
	 */
	private void onTrickWon(String jsonStr) {
		state.turn = 0;
		state.hand.clear();
		hukumRevealed = false;
		canPlay = true;
		myTurn = false;
		hasPlayed = false;
		state.leadSuit = "N";
		state.bottomPlayed = "";
		state.leftPlayed = "";
		state.topPlayed = "";
		state.rightPlayed = "";
		GameState.hukumOpen = false;
		// Seat facts are recomputed after the trick, once the cards have left the seat lists.
		updateCardStats();
		try {
			JSONObject dataObj = new JSONObject(jsonStr).getJSONObject("data");
			final int seat = dataObj.getInt("w");
			JSONArray mindiArray = dataObj.getJSONArray("m");
			final int handCount = dataObj.getInt("hc");
			// 0 hides every ring while the trick is swept.
			showTurnIndicator(0);
			// Counts tricks in this deal, checked against 13 further down.
			winCount++;
			// When not visible no sweep runs, and resetTable clears the table at once.
			if (visible) {
				SoundPlayer.playHathCollect();
				winner = -1;
				state.turn = 0;
				// Each winner seat has its own target in design units scaled by the screen. The
				// bottom target is 1033/1280 across and 435/720 down, which is (1033, 435) on a
				// 1280×720 screen.
				if (seat == seatBottom) {
					AnimationSet bottomSet = new AnimationSet(true);
					// The bottom card turns 180°, left 90° and right -90°, while the top card only
					// slides, all over animDuration.
					RotateAnimation bottomTurn = new RotateAnimation(0, 180,
							Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					bottomTurn.setStartOffset(50);
					bottomTurn.setDuration(animDuration - 50);
					bottomSet.addAnimation(bottomTurn);
					int targetX = config.screenWidth * 1033 / 1280;
					int targetY = config.screenHeight * 435 / 720;
					TranslateAnimation bottomMove = new TranslateAnimation(0,
							targetX - cardLayout.bottomCardX, 0, targetY - cardLayout.bottomCardY);
					bottomMove.setDuration(animDuration);
					bottomSet.addAnimation(bottomMove);
					bottomSet.setFillAfter(false);
					AnimationSet leftSet = new AnimationSet(true);
					RotateAnimation leftTurn = new RotateAnimation(0, 90,
							Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					leftTurn.setStartOffset(50);
					leftTurn.setDuration(animDuration - 50);
					leftSet.addAnimation(leftTurn);
					TranslateAnimation leftMove = new TranslateAnimation(0,
							targetX - cardLayout.leftCardX, 0, targetY - cardLayout.leftCardY);
					leftMove.setDuration(animDuration);
					leftSet.addAnimation(leftMove);
					leftSet.setFillAfter(false);
					TranslateAnimation topMove = new TranslateAnimation(0,
							targetX - cardLayout.topCardX, 0, targetY - cardLayout.topCardY);
					topMove.setDuration(animDuration);
					topMove.setFillAfter(false);
					AnimationSet rightSet = new AnimationSet(true);
					RotateAnimation rightTurn = new RotateAnimation(0, -90,
							Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					rightTurn.setStartOffset(50);
					rightTurn.setDuration(animDuration - 50);
					rightSet.addAnimation(rightTurn);
					TranslateAnimation rightMove = new TranslateAnimation(0,
							targetX - cardLayout.rightCardX, 0, targetY - cardLayout.rightCardY);
					rightMove.setDuration(animDuration);
					rightSet.addAnimation(rightMove);
					rightSet.setFillAfter(false);
					bottomCard.startAnimation(bottomSet);
					leftCard.startAnimation(leftSet);
					topCard.startAnimation(topMove);
					rightCard.startAnimation(rightSet);
					// The sweep runs for animDuration. TableScreen25SweepDone is posted for the
					// same moment.
					new Handler().postDelayed(new TableScreen25SweepDone(this), animDuration);
				} else if (seat == seatTop) {
					AnimationSet bottomSet = new AnimationSet(true);
					RotateAnimation bottomTurn = new RotateAnimation(0, 180,
							Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					bottomTurn.setStartOffset(50);
					bottomTurn.setDuration(animDuration - 50);
					bottomSet.addAnimation(bottomTurn);
					// The top target is 597/1280 across and 15/720 down, near the top seat.
					int targetX = config.screenWidth * 597 / 1280;
					int targetY = config.screenHeight * 15 / 720;
					TranslateAnimation bottomMove = new TranslateAnimation(0,
							targetX - cardLayout.bottomCardX, 0, targetY - cardLayout.bottomCardY);
					bottomMove.setDuration(animDuration);
					bottomSet.addAnimation(bottomMove);
					bottomSet.setFillAfter(false);
					AnimationSet leftSet = new AnimationSet(true);
					RotateAnimation leftTurn = new RotateAnimation(0, 90,
							Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					leftTurn.setStartOffset(50);
					leftTurn.setDuration(animDuration - 50);
					leftSet.addAnimation(leftTurn);
					TranslateAnimation leftMove = new TranslateAnimation(0,
							targetX - cardLayout.leftCardX, 0, targetY - cardLayout.leftCardY);
					leftMove.setDuration(animDuration);
					leftSet.addAnimation(leftMove);
					leftSet.setFillAfter(false);
					TranslateAnimation topMove = new TranslateAnimation(0,
							targetX - cardLayout.topCardX, 0, targetY - cardLayout.topCardY);
					topMove.setDuration(animDuration);
					topMove.setFillAfter(false);
					AnimationSet rightSet = new AnimationSet(true);
					RotateAnimation rightTurn = new RotateAnimation(0, -90,
							Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					rightTurn.setStartOffset(50);
					rightTurn.setDuration(animDuration - 50);
					rightSet.addAnimation(rightTurn);
					TranslateAnimation rightMove = new TranslateAnimation(0,
							targetX - cardLayout.rightCardX, 0, targetY - cardLayout.rightCardY);
					rightMove.setDuration(animDuration);
					rightSet.addAnimation(rightMove);
					rightSet.setFillAfter(false);
					bottomCard.startAnimation(bottomSet);
					leftCard.startAnimation(leftSet);
					topCard.startAnimation(topMove);
					rightCard.startAnimation(rightSet);
					new Handler().postDelayed(new TableScreen25SweepDone(this), animDuration);
				} else if (seat == seatLeft) {
					AnimationSet bottomSet = new AnimationSet(true);
					RotateAnimation bottomTurn = new RotateAnimation(0, 180,
							Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					bottomTurn.setStartOffset(50);
					bottomTurn.setDuration(animDuration - 50);
					bottomSet.addAnimation(bottomTurn);
					// The left target is 53/1280 across and 265/720 down.
					int targetX = config.screenWidth * 53 / 1280;
					int targetY = config.screenHeight * 265 / 720;
					TranslateAnimation bottomMove = new TranslateAnimation(0,
							targetX - cardLayout.bottomCardX, 0, targetY - cardLayout.bottomCardY);
					bottomMove.setDuration(animDuration);
					bottomSet.addAnimation(bottomMove);
					bottomSet.setFillAfter(false);
					AnimationSet leftSet = new AnimationSet(true);
					RotateAnimation leftTurn = new RotateAnimation(0, 90,
							Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					leftTurn.setStartOffset(50);
					leftTurn.setDuration(animDuration - 50);
					leftSet.addAnimation(leftTurn);
					TranslateAnimation leftMove = new TranslateAnimation(0,
							targetX - cardLayout.leftCardX, 0, targetY - cardLayout.leftCardY);
					leftMove.setDuration(animDuration);
					leftSet.addAnimation(leftMove);
					leftSet.setFillAfter(false);
					TranslateAnimation topMove = new TranslateAnimation(0,
							targetX - cardLayout.topCardX, 0, targetY - cardLayout.topCardY);
					topMove.setDuration(animDuration);
					topMove.setFillAfter(false);
					AnimationSet rightSet = new AnimationSet(true);
					RotateAnimation rightTurn = new RotateAnimation(0, -90,
							Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					rightTurn.setStartOffset(50);
					rightTurn.setDuration(animDuration - 50);
					rightSet.addAnimation(rightTurn);
					TranslateAnimation rightMove = new TranslateAnimation(0,
							targetX - cardLayout.rightCardX, 0, targetY - cardLayout.rightCardY);
					rightMove.setDuration(animDuration);
					rightSet.addAnimation(rightMove);
					rightSet.setFillAfter(false);
					bottomCard.startAnimation(bottomSet);
					leftCard.startAnimation(leftSet);
					topCard.startAnimation(topMove);
					rightCard.startAnimation(rightSet);
					new Handler().postDelayed(new TableScreen25SweepDone(this), animDuration);
				} else if (seat == seatRight) {
					AnimationSet bottomSet = new AnimationSet(true);
					RotateAnimation bottomTurn = new RotateAnimation(0, 180,
							Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					bottomTurn.setStartOffset(50);
					bottomTurn.setDuration(animDuration - 50);
					bottomSet.addAnimation(bottomTurn);
					// The right target is 1134/1280 across and 265/720 down.
					int targetX = config.screenWidth * 1134 / 1280;
					int targetY = config.screenHeight * 265 / 720;
					TranslateAnimation bottomMove = new TranslateAnimation(0,
							targetX - cardLayout.bottomCardX, 0, targetY - cardLayout.bottomCardY);
					bottomMove.setDuration(animDuration);
					bottomSet.addAnimation(bottomMove);
					bottomSet.setFillAfter(false);
					AnimationSet leftSet = new AnimationSet(true);
					RotateAnimation leftTurn = new RotateAnimation(0, 90,
							Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					leftTurn.setStartOffset(50);
					leftTurn.setDuration(animDuration - 50);
					leftSet.addAnimation(leftTurn);
					TranslateAnimation leftMove = new TranslateAnimation(0,
							targetX - cardLayout.leftCardX, 0, targetY - cardLayout.leftCardY);
					leftMove.setDuration(animDuration);
					leftSet.addAnimation(leftMove);
					leftSet.setFillAfter(false);
					TranslateAnimation topMove = new TranslateAnimation(0,
							targetX - cardLayout.topCardX, 0, targetY - cardLayout.topCardY);
					topMove.setDuration(animDuration);
					topMove.setFillAfter(false);
					AnimationSet rightSet = new AnimationSet(true);
					RotateAnimation rightTurn = new RotateAnimation(0, -90,
							Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					rightTurn.setStartOffset(50);
					rightTurn.setDuration(animDuration - 50);
					rightSet.addAnimation(rightTurn);
					TranslateAnimation rightMove = new TranslateAnimation(0,
							targetX - cardLayout.rightCardX, 0, targetY - cardLayout.rightCardY);
					rightMove.setDuration(animDuration);
					rightSet.addAnimation(rightMove);
					rightSet.setFillAfter(false);
					bottomCard.startAnimation(bottomSet);
					leftCard.startAnimation(leftSet);
					topCard.startAnimation(topMove);
					rightCard.startAnimation(rightSet);
					new Handler().postDelayed(new TableScreen25SweepDone(this), animDuration);
				}
			} else {
				// Without a sweep, the trick cards are cleared directly.
				resetTable();
			}
			// Copies the new counts for the two delayed posts below.
			final ArrayList<Integer> mindis = new ArrayList<Integer>();
			for (int i = 0; i < mindiArray.length(); i++) {
				mindis.add(Integer.valueOf(mindiArray.getInt(i)));
			}
			// Runs at 300 ms, before the 600 ms post rewrites the labels. A count that differs
			// from the label on the winner's deck means a new mindi, so the badge plays. Green
			// serves bottom and top, red left and right.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (visible) {
								for (int i = 0; i < mindis.size(); i++) {
									// Left or right winners compare against red counters, bottom
									// or top winners against green.
									if (seat != seatLeft && seat != seatRight) {
										if (seat == seatBottom || seat == seatTop) {
											int shownCount = Integer.parseInt(deckGreenCounters[i].getText().toString());
											if (mindis.get(i).intValue() != shownCount && !mindiShown) {
												showMindiAnimation(seat);
											}
										}
									} else {
										int shownCount = Integer.parseInt(deckRedCounters[i].getText().toString());
										if (mindis.get(i).intValue() != shownCount && !mindiShown) {
											showMindiAnimation(seat);
										}
									}
								}
							}
						}
					});
				}
			}, 300);
			// At 600 ms the winner side's trick counter and changed mindi counters are written and
			// their card frames shown.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Opponent tricks update the red deck and return, so the green deck is
							// left alone.
							if (seat == seatLeft || seat == seatRight) {
								deckRedHathCounter.setText("" + handCount);
								for (int i = 0; i < mindis.size(); i++) {
									int shownCount = Integer.parseInt(deckRedCounters[i].getText().toString());
									if (mindis.get(i).intValue() != shownCount) {
										deckRedCardFrames[i].setVisibility(View.VISIBLE);
										deckRedCounters[i].setText(String.valueOf(mindis.get(i)));
										deckRedCards[i].setColorFilter(clearColor);
									}
								}
								return;
							}
							deckGreenHathCounter.setText("" + handCount);
							for (int i = 0; i < mindis.size(); i++) {
								int shownCount = Integer.parseInt(deckGreenCounters[i].getText().toString());
								if (mindis.get(i).intValue() != shownCount) {
									deckGreenCardFrames[i].setVisibility(View.VISIBLE);
									deckGreenCounters[i].setText(String.valueOf(mindis.get(i)));
									deckGreenCards[i].setColorFilter(clearColor);
								}
							}
						}
					});
				}
			}, 600);
			// winCount rises once per trick. Once it reaches 13, one per card in a
			// hand, the deal is settled 2000 ms later and no further turn is sent.
			if (winCount >= 13) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								finishGame();
							}
						});
					}
				}, 2000);
				return;
			}
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							sendTurn(state.turn);
						}
					});
				}
			}, 1500);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Settles the deal and moves dealerSeat and state.turn. After a win the seat lands on the
	 * player's team: 2 becomes 3 and 4 becomes 1, while 1 and 3 stay. After a loss it lands on the
	 * opponents: 1 becomes 2 and 3 becomes 4. 500 ms later TableScreen25ResultsStart opens Over for
	 * request 502 and resets the table; onActivityResult then deals again or leaves.
	 */
	private void finishGame() {
		// Only a seat of the losing side moves, and to the winning side. A dealer already on the
		// winning side keeps the seat.
		if (hasTeamWon()) {
			settleBet(true);
			if (state.dealerSeat != seatBottom && state.dealerSeat != seatTop) {
				if (state.dealerSeat == seatLeft) {
					state.dealerSeat = seatTop;
				} else if (state.dealerSeat == seatRight) {
					state.dealerSeat = seatBottom;
				}
			}
		} else if (state.dealerSeat != seatLeft && state.dealerSeat != seatRight) {
			if (state.dealerSeat == seatBottom) {
				state.dealerSeat = seatLeft;
			} else if (state.dealerSeat == seatTop) {
				state.dealerSeat = seatRight;
			}
		}
		// The new dealer seat also leads the next deal's first trick.
		state.turn = state.dealerSeat;
		// The result screen opens after 500 ms, through TableScreen25ResultsStart.
		new Handler().postDelayed(new TableScreen25ResultsStart(this), 500);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// OK starts another deal, with a fresh stake check in startGame. Cancel closes the table.
		// Other results are ignored.
		if (requestCode == 502) {
			if (resultCode == RESULT_OK) {
				startGame();
			} else if (resultCode == RESULT_CANCELED) {
				finish();
			}
		}
	}

	/**
	 * Decides the deal from mindi totals and trick counts. More than mindiToWin team mindis wins
	 * outright. Otherwise the team needs at least mindiToWin mindis and 7 tricks while the
	 * opponents hold no more than mindiToWin. With one deck (mindiToWin 2): team 3 gives true;
	 * team 2, opponents 2 and team tricks 7 gives true; team 2, opponents 2 and 6 tricks gives
	 * false; team 1, opponents 3 gives false.
	 */
	final boolean hasTeamWon() {
		int teamMindi = 0;
		for (int i = 0; i < teamMindis.length; i++) {
			teamMindi += teamMindis[i];
		}
		// A team total above mindiToWin skips all the checks below and returns true.
		if (teamMindi <= mindiToWin) {
			int opponentMindi = 0;
			for (int i = 0; i < opponentMindis.length; i++) {
				opponentMindi += opponentMindis[i];
			}
			if (opponentMindi <= mindiToWin) {
				if (teamMindi >= mindiToWin && teamHands >= 7) {
					return true;
				}
				if (opponentMindi >= mindiToWin && opponentHands >= 7) {
					return false;
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * Stops and hides all four rings, then spins the ring of seat. Any number other than 1 to 4,
	 * such as 0 or -1, leaves every ring hidden.
	 */
	private void showTurnIndicator(int seat) {
		if (topRingRotate.getAnimation() != null) {
			topRingRotate.clearAnimation();
		}
		if (bottomRingRotate.getAnimation() != null) {
			bottomRingRotate.clearAnimation();
		}
		if (leftRingRotate.getAnimation() != null) {
			leftRingRotate.clearAnimation();
		}
		if (rightRingRotate.getAnimation() != null) {
			rightRingRotate.clearAnimation();
		}
		// Hidden before the match below, so at most one ring shows.
		bottomRingRotate.setVisibility(View.GONE);
		leftRingRotate.setVisibility(View.GONE);
		topRingRotate.setVisibility(View.GONE);
		rightRingRotate.setVisibility(View.GONE);
		if (seat == seatBottom) {
			bottomRingRotate.setVisibility(View.VISIBLE);
			bottomRingRotate.startAnimation(turnAnimation);
		} else if (seat == seatLeft) {
			leftRingRotate.setVisibility(View.VISIBLE);
			leftRingRotate.startAnimation(turnAnimation);
		} else if (seat == seatTop) {
			topRingRotate.setVisibility(View.VISIBLE);
			topRingRotate.startAnimation(turnAnimation);
		} else if (seat == seatRight) {
			rightRingRotate.setVisibility(View.VISIBLE);
			rightRingRotate.startAnimation(turnAnimation);
		}
	}

	/**
	 * Compares in the trump suit when state.hasTrump() is true, and in the lead suit otherwise.
	 */
	private int findTrickWinner() {
		return state.hasTrump() ? findWinnerSeat(state.trumpSuit)
				: findWinnerSeat(state.leadSuit);
	}

	/**
	 * Picks the highest GameState.cardValue among trick cards containing suit, then maps the
	 * card's place in state.hand to a seat, using state.turn as the leader. It needs four cards in
	 * the trick and at least one of suit. Example: when left leads and the best card is at index
	 * 2, right wins.
	 */
	private int findWinnerSeat(String suit) {
		ArrayList<String> suitCards = new ArrayList<String>();
		for (int i = 0; i < state.hand.size(); i++) {
			if (state.hand.get(i).contains(suit)) {
				suitCards.add(state.hand.get(i));
			}
		}
		// The first suit card seeds the best value. Because the loop uses >=, a later card of
		// equal value takes over.
		int bestRank = GameState.cardValue(suitCards.get(0));
		// Stays "N" only if the loop never assigns a card, which cannot happen once suitCards has
		// an entry.
		String bestCard = "N";
		for (int i = 0; i < suitCards.size(); i++) {
			if (GameState.cardValue(suitCards.get(i)) >= bestRank) {
				bestRank = GameState.cardValue(suitCards.get(i));
				bestCard = suitCards.get(i);
			}
		}
		// the trick is stored in play order, starting with the seat that led
		if (state.turn == seatBottom) {
			// Places are checked from last to first, so two identical strings resolve to the later
			// player.
			if (state.hand.get(3).equals(bestCard)) {
				return seatRight;
			}
			if (state.hand.get(2).equals(bestCard)) {
				return seatTop;
			}
			if (state.hand.get(1).equals(bestCard)) {
				return seatLeft;
			}
			if (state.hand.get(0).equals(bestCard)) {
				return seatBottom;
			}
		} else if (state.turn == seatLeft) {
			if (state.hand.get(3).equals(bestCard)) {
				return seatBottom;
			}
			if (state.hand.get(2).equals(bestCard)) {
				return seatRight;
			}
			if (state.hand.get(1).equals(bestCard)) {
				return seatTop;
			}
			if (state.hand.get(0).equals(bestCard)) {
				return seatLeft;
			}
		} else if (state.turn == seatTop) {
			if (state.hand.get(3).equals(bestCard)) {
				return seatLeft;
			}
			if (state.hand.get(2).equals(bestCard)) {
				return seatBottom;
			}
			if (state.hand.get(1).equals(bestCard)) {
				return seatRight;
			}
			if (state.hand.get(0).equals(bestCard)) {
				return seatTop;
			}
		} else if (state.turn == seatRight) {
			if (state.hand.get(3).equals(bestCard)) {
				return seatTop;
			}
			if (state.hand.get(2).equals(bestCard)) {
				return seatLeft;
			}
			if (state.hand.get(1).equals(bestCard)) {
				return seatBottom;
			}
			if (state.hand.get(0).equals(bestCard)) {
				return seatRight;
			}
		}
		// Fallback when state.turn is not a seat from 1 to 4 or no place matches.
		return seatBottom;
	}

	/**
	 * Reveals the H-mode hukum. It reads cseat, card and hukam from the payload, shows the suit
	 * icon, grows it for 500 ms, slides it onto hukumBack from 500 ms, and at 1000 ms leaves
	 * hukumBack up and lets the calling bot play.
	 */
	private void onHukumOpened(String jsonStr) {
		hukumRevealed = true;
		GameState.hukumOpen = true;
		messageText.setVisibility(View.GONE);
		try {
			JSONObject dataObj = new JSONObject(jsonStr).getJSONObject("data");
			// cseat is the dealer seat the card was hidden from, and hukam is that card's suit,
			// which becomes the trump.
			hukumCardSeat = dataObj.getInt("cseat");
			hukumCard = dataObj.getString("card");
			state.trumpSuit = dataObj.getString("hukam");
			for (int i = 0; i < suits.length; i++) {
				if (state.trumpSuit.equals(suits[i])) {
					hukumBack.setImageResource(hukumIcons[i]);
					hukumMiddleIcon.setImageResource(hukumIcons[i]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stops any animation left on the hide markers before markTrumpCards hides them below.
		if (bottomCardHide.getAnimation() != null) {
			bottomCardHide.clearAnimation();
		}
		if (leftCardHide.getAnimation() != null) {
			leftCardHide.clearAnimation();
		}
		if (topCardHide.getAnimation() != null) {
			topCardHide.clearAnimation();
		}
		if (rightCardHide.getAnimation() != null) {
			rightCardHide.clearAnimation();
		}
		// Grows from zero size about the icon's own centre.
		ScaleAnimation showHukum = new ScaleAnimation(0f, 1f, 0f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		showHukum.setDuration(500);
		showHukum.setFillAfter(false);
		// Brought to front so the icon draws over the trick cards.
		hukumMiddleIcon.bringToFront();
		hukumMiddleIcon.setVisibility(View.VISIBLE);
		hukumMiddleIcon.startAnimation(showHukum);
		// Moves the icon by the distance between the two icon spots kept in cardLayout.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						float moveX = cardLayout.hukumBackX - cardLayout.hukumMiddleIconX;
						float moveY = cardLayout.hukumBackY - cardLayout.hukumMiddleIconY;
						TranslateAnimation moveHukum = new TranslateAnimation(0, moveX, 0, moveY);
						moveHukum.setDuration(500);
						moveHukum.setFillAfter(false);
						if (hukumMiddleIcon.getAnimation() != null) {
							hukumMiddleIcon.clearAnimation();
						}
						hukumMiddleIcon.startAnimation(moveHukum);
					}
				});
			}
		}, 500);
		// By 1000 ms the slide has ended, so the small icon takes over and the middle one is
		// hidden.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						hukumBack.setVisibility(View.VISIBLE);
						if (hukumMiddleIcon.getAnimation() != null) {
							hukumMiddleIcon.clearAnimation();
						}
						hukumMiddleIcon.setVisibility(View.INVISIBLE);
						// The player's own turn waits for a tap, so only a bot seat plays from
						// here.
						if (hukumSeat != seatBottom) {
							playBotCard(hukumSeat);
						}
					}
				});
			}
		}, 1000);
		// When the player's turn opened the hukum, freePlay false forces a trump on this turn if
		// the hand has one.
		if (myTurn) {
			updateCardColors();
			freePlay = false;
		} else {
			freePlay = true;
		}
		// The hidden card returns to the player when it came from the bottom seat. Bot seats
		// already got theirs back in onPlayingTurn.
		if (hukumCardSeat == seatBottom) {
			state.remaining.add(hukumCard);
		}
		// Cards already on the table and the hand are redrawn with the new trump.
		markTrumpCards();
		layoutHand();
	}

	/**
	 * Redraws the player's faces and dimming for the current rules. Later steps override earlier
	 * ones: trump faces first, then dimming of non-lead cards while state.remainingHasLeadSuit()
	 * is true, then, with freePlay false, dimming of everything but trumps.
	 */
	private void updateCardColors() {
		for (int i = 0; i < state.remaining.size(); i++) {
			for (int j = 0; j < cardDeck.cards.length; j++) {
				if (state.remaining.get(i).contains(cardDeck.cards[j])) {
					myCards[i].setImageResource(cardDeck.cardImages[j]);
				}
			}
		}
		// Trump cards swap to their highlighted face.
		if (!state.trumpSuit.equals("N")) {
			for (int i = 0; i < state.remaining.size(); i++) {
				for (int j = 0; j < cardDeck.cards.length; j++) {
					if (state.remaining.get(i).contains(state.trumpSuit)
							&& state.remaining.get(i).contains(cardDeck.cards[j])) {
						myCards[i].setImageResource(cardDeck.cardImagesHighlight[j]);
					}
				}
			}
		}
		// Only runs inside a trick. Leading allows any card.
		if (!state.leadSuit.equals("N")) {
			for (int i = 0; i < state.remaining.size(); i++) {
				if (!state.remaining.get(i).contains(state.leadSuit) && state.remainingHasLeadSuit()) {
					myCards[i].setColorFilter(highlightColor);
				} else {
					myCards[i].setColorFilter(clearColor);
				}
			}
		}
		// This last step overrides the lead-suit dimming above.
		if (!freePlay) {
			for (int i = 0; i < state.remaining.size(); i++) {
				if (state.remaining.get(i).contains(state.trumpSuit)) {
					myCards[i].setColorFilter(clearColor);
				} else {
					myCards[i].setColorFilter(highlightColor);
				}
			}
		}
	}

	/**
	 * Starts a seat's turn from the payload: seat, cs, and hs, which is 1 when the seat has no
	 * card of the lead suit and no trump is set. A bot seat gets playBotCard scheduled. For the
	 * player, the code alerts when needed and dims cards that cannot be played.
	 */
	private void onPlayingTurn(String jsonStr) {
		try {
			setTurnCardsVisible(false);
			JSONObject dataObj = new JSONObject(jsonStr).getJSONObject("data");
			final int seat = dataObj.getInt("seat");
			// The first turn of a trick clears the previous trick's cards.
			if (state.leadSuit.equals("N")) {
				resetTable();
			}
			// Set before the hukum opens below, so onHukumOpened knows the player must trump.
			myTurn = seat == seatBottom;
			freePlay = true;
			// A missing hs counts as 0.
			int setHukam = dataObj.has("hs") ? dataObj.getInt("hs") : 0;
			SoundPlayer.playTimerStart();
			if (setHukam == 1) {
				// In K mode the card played sets the trump, so the bot just plays. The player sets
				// it through playMyCard.
				if (hukamMode.equals("K")) {
					if (seat != seatBottom) {
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								playBotCard(seat);
							}
						}, 1200);
					}
				} else {
					// In H mode the hidden card opens now. It goes back to a bot dealer's list,
					// and onHukumOpened plays the bot after its 1000 ms reveal, not the 1200 ms
					// post used otherwise.
					hukumSeat = seat;
					try {
						JSONObject hukumObj = new JSONObject();
						hukumObj.put("seat", seat);
						hukumObj.put("hukam", GameState.cardSuit(hideString));
						hukumObj.put("card", hideString);
						hukumObj.put("cseat", state.dealerSeat);
						JSONObject finalObj = new JSONObject();
						finalObj.put("data", hukumObj);
						// A bottom dealer gets the card back inside onHukumOpened through cseat
						// instead.
						if (state.dealerSeat == seatLeft) {
							state.leftSeatCards.add(hideString);
						} else if (state.dealerSeat == seatTop) {
							state.topSeatCards.add(hideString);
						} else if (state.dealerSeat == seatRight) {
							state.rightSeatCards.add(hideString);
						}
						onHukumOpened(finalObj.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (seat != seatBottom) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						playBotCard(seat);
					}
				}, 1200);
			}
			// The player's turn sets myTurn again, since onHukumOpened may have run in between.
			if (seat == seatBottom) {
				myTurn = true;
				// The package of the top running task tells whether the game is in front.
				String topPackage = ((ActivityManager) getSystemService(ACTIVITY_SERVICE))
						.getRunningTasks(Integer.MAX_VALUE).get(0).topActivity.getPackageName();
				// notify the player when the game is not in front
				if (!topPackage.equalsIgnoreCase(getPackageName())
						|| ((KeyguardManager) getSystemService(KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode()) {
					// The notification reopens this activity with ReloadData, which onCreate turns
					// into an immediate finish for a new instance.
					try {
						Intent intent = new Intent(this, TableScreen25.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						intent.putExtra("ReloadData", true);
						PendingIntent activity = PendingIntent.getActivity(this, 0, intent, 0);
						// The notification time is set one second ahead.
						long when = System.currentTimeMillis() + 1000;
						Notification notification = new Notification(R.drawable.icon, "Mindi", when);
						notification.flags |= Notification.FLAG_AUTO_CANCEL;
						notification.setLatestEventInfo(this, "Mindi", "Take your turn...", activity);
						notification.flags |= Notification.FLAG_AUTO_CANCEL;
						((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(0, notification);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// A 500 ms vibration, only when the stored setting allows it.
				if (PreferenceManager.isVibrate()) {
					((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(500);
				}
			}
			// The ring moves to the seat whose turn it is.
			showTurnIndicator(seat);
			if (seat == seatBottom) {
				// Cards off the lead suit are dimmed while state.remainingHasLeadSuit() is true.
				for (int i = 0; i < state.remaining.size(); i++) {
					if (!state.remaining.get(i).contains(state.leadSuit) && state.remainingHasLeadSuit()) {
						myCards[i].setColorFilter(highlightColor);
					} else {
						myCards[i].setColorFilter(clearColor);
					}
				}
				// After an H-mode reveal on the player's turn, only trumps stay bright.
				if (!freePlay && state.remainingHasTrump()) {
					updateCardColors();
				}
				return;
			}
			// On bot turns the hand is shown undimmed.
			for (int i = 0; i < state.remaining.size(); i++) {
				myCards[i].setColorFilter(clearColor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 1 when the seat has no card of the given suit, else 0
	private int lacksSuit(String suit, int seat) {
		int result = 0;
		// With no lead suit yet ("N") the result is 0, so the leading seat never triggers the
		// hukum. Each seat uses its own list: bottom remaining, left leftSeatCards, top topSeatCards,
		// right rightSeatCards. Any other seat number returns 1.
		if (!suit.equals("N")) {
			if (seat == seatBottom) {
				for (int i = 0; i < state.remaining.size(); i++) {
					if (state.remaining.get(i).contains(suit)) {
						return result;
					}
				}
			} else if (seat == seatLeft) {
				for (int i = 0; i < state.leftSeatCards.size(); i++) {
					if (state.leftSeatCards.get(i).contains(suit)) {
						return result;
					}
				}
			} else if (seat == seatTop) {
				for (int i = 0; i < state.topSeatCards.size(); i++) {
					if (state.topSeatCards.get(i).contains(suit)) {
						return result;
					}
				}
			} else if (seat == seatRight) {
				for (int i = 0; i < state.rightSeatCards.size(); i++) {
					if (state.rightSeatCards.get(i).contains(suit)) {
						return result;
					}
				}
			}
			result = 1;
		}
		return result;
	}

	/**
	 * Lays out, sorts and colours the hand after any change. The row starts half a card width
	 * further right for each card below 13, which centres it: at width 1280 with 10 cards, 26 + 3
	 * × 50 = 176.
	 */
	private void layoutHand() {
		// Resets winner on each layout.
		winner = -1;
		int cardW = (width * 100) / 1280;
		int cardH = (cardW * 143) / 100;
		int handLeft = (config.screenWidth * 26) / 1280;
		int cardStep = (config.screenWidth * 70) / 1280;
		// Counted before sorting, so a U placeholder still takes a slot here.
		int missing = 13 - state.remaining.size();
		if (state.remaining.size() > 0) {
			handX[0] = handLeft + missing * (cardW / 2);
			for (int i = 1; i < handX.length; i++) {
				handX[i] = handX[0] + i * cardStep;
			}
		}
		// All slots are stopped and hidden, then the first remaining.size() are placed and shown.
		for (int i = 0; i < myCards.length; i++) {
			if (myCards[i].getAnimation() != null) {
				myCards[i].clearAnimation();
			}
			myCards[i].setVisibility(View.GONE);
		}
		// Slots are placed using the count before sortCards runs below.
		for (int i = 0; i < state.remaining.size(); i++) {
			FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(
					cardW, cardH);
			cardParams.leftMargin = handX[i];
			cardParams.topMargin = handY;
			myCards[i].setLayoutParams(cardParams);
			myCards[i].setVisibility(View.VISIBLE);
		}
		// Sorted after placement. Faces are then set for the sorted list, which keeps only S, F, L
		// and K cards.
		state.remaining = sortCards(state.remaining);
		for (int i = 0; i < state.remaining.size(); i++) {
			for (int j = 0; j < cardDeck.cards.length; j++) {
				if (state.remaining.get(i).contains(cardDeck.cards[j])) {
					myCards[i].setImageResource(cardDeck.cardImages[j]);
					myCards[i].setColorFilter(clearColor);
				}
			}
		}
		// Trump cards get the highlighted face.
		if (!state.trumpSuit.equals("N")) {
			for (int i = 0; i < state.remaining.size(); i++) {
				for (int j = 0; j < cardDeck.cards.length; j++) {
					if (state.remaining.get(i).contains(state.trumpSuit)
							&& state.remaining.get(i).contains(cardDeck.cards[j])) {
						myCards[i].setImageResource(cardDeck.cardImagesHighlight[j]);
					}
				}
			}
		}
		// Dimming follows follow-suit only on the player's turn. Otherwise every card is bright.
		if (myTurn) {
			for (int i = 0; i < state.remaining.size(); i++) {
				if (!state.remaining.get(i).contains(state.leadSuit) && state.remainingHasLeadSuit()) {
					myCards[i].setColorFilter(highlightColor);
				} else {
					myCards[i].setColorFilter(clearColor);
				}
			}
		} else {
			for (int i = 0; i < state.remaining.size(); i++) {
				myCards[i].setColorFilter(clearColor);
			}
		}
		// With freePlay false, a hand holding trumps dims all non-trumps, and a hand without
		// trumps shows everything bright.
		if (!freePlay) {
			if (state.remainingHasTrump()) {
				for (int i = 0; i < state.remaining.size(); i++) {
					if (state.remaining.get(i).contains(state.trumpSuit)) {
						myCards[i].setColorFilter(clearColor);
					} else {
						myCards[i].setColorFilter(highlightColor);
					}
				}
				return;
			}
			for (int i = 0; i < state.remaining.size(); i++) {
				myCards[i].setColorFilter(clearColor);
			}
		}
	}

	/**
	 * Adds a new smart banner to layout, centred, 5/720 of the screen height from the top. Each
	 * call builds another AdView.
	 */
	private void loadBanner(FrameLayout layout) {
		AdView adView = new AdView(this);
		adView.setAdUnitId(getResources().getString(R.string.banner_id));
		adView.setAdSize(AdSize.SMART_BANNER);
		// The listener gets a Handler on the UI thread.
		adView.setAdListener(new BannerAdListener(this, new Handler()));
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
		// The same 5/720 gap that onCreate subtracts when it computes height.
		params.topMargin = config.screenHeight * 5 / 720;
		layout.addView(adView, params);
		adView.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Builds the leave dialog on first use and reuses it. Each showing swaps in a fresh banner.
	 */
	private void showExitDialog() {
		// The first call sizes the dialog's texts and buttons from the screen, with the same
		// 1280×720 scaling as the table.
		if (exitDialog == null) {
			exitDialog = new Dialog(this, R.style.Theme_Transparent);
			exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			exitDialog.setContentView(R.layout.playing_exit);
			exitDialog.setCancelable(true);
			LinearLayout mainLinear = (LinearLayout) exitDialog.findViewById(R.id.main_linear);
			TextView title = (TextView) exitDialog.findViewById(R.id.title);
			TextView desc = (TextView) exitDialog.findViewById(R.id.desc);
			TextView yes = (TextView) exitDialog.findViewById(R.id.yes);
			TextView no = (TextView) exitDialog.findViewById(R.id.no);
			exitAdBar = (FrameLayout) exitDialog.findViewById(R.id.adbar);
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.screenWidth * 40 / 1280);
			desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.screenWidth * 35 / 1280);
			yes.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.screenWidth * 33 / 1280);
			no.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.screenWidth * 33 / 1280);
			title.setTypeface(config.typeface);
			desc.setTypeface(config.typeface);
			yes.setTypeface(config.typeface);
			no.setTypeface(config.typeface);
			int titleW = config.screenWidth * 921 / 1280;
			int titleH = titleW * 94 / 921;
			LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(titleW, titleH);
			titleParams.topMargin = config.screenHeight * 15 / 720;
			titleParams.bottomMargin = config.screenHeight * 20 / 720;
			title.setLayoutParams(titleParams);
			int btnW = config.screenWidth * 204 / 1280;
			int btnH = btnW * 50 / 204;
			LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(btnW, btnH);
			btnParams.leftMargin = btnParams.rightMargin = config.screenWidth * 10 / 1280;
			yes.setLayoutParams(btnParams);
			no.setLayoutParams(btnParams);
			LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			descParams.topMargin = config.screenHeight * 15 / 720;
			descParams.bottomMargin = config.screenHeight * 40 / 720;
			desc.setLayoutParams(descParams);
			mainLinear.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
			// Yes dismisses, lets config.maybeShowAd run, and closes the table. The stake taken in
			// startGame is not given back here.
			yes.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (exitDialog != null && exitDialog.isShowing()) {
						exitDialog.dismiss();
					}
					config.maybeShowAd(getApplicationContext());
					finish();
				}
			});
			no.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (exitDialog != null && exitDialog.isShowing()) {
						exitDialog.dismiss();
					}
				}
			});
		}
		// The old banner is removed before a new one is added, so banners do not pile up in the
		// dialog.
		exitAdBar.removeAllViews();
		loadBanner(exitAdBar);
		if (exitDialog != null && !exitDialog.isShowing()) {
			exitDialog.show();
		}
	}

	/**
	 * Plays the maanimation frame drawable at the winner's seat. TableScreen25MindiHide is posted
	 * for 850 ms later.
	 */
	private void showMindiAnimation(int seat) {
		// Set first, so the other suits checked in the same pass do not start the animation again.
		mindiShown = true;
		if (seat == seatLeft) {
			leftMindi.setVisibility(View.VISIBLE);
			leftMindi.setBackgroundResource(R.drawable.maanimation);
			((AnimationDrawable) leftMindi.getBackground()).start();
		} else if (seat == seatTop) {
			topMindi.setVisibility(View.VISIBLE);
			topMindi.setBackgroundResource(R.drawable.maanimation);
			((AnimationDrawable) topMindi.getBackground()).start();
		} else if (seat == seatRight) {
			rightMindi.setVisibility(View.VISIBLE);
			rightMindi.setBackgroundResource(R.drawable.maanimation);
			((AnimationDrawable) rightMindi.getBackground()).start();
		} else if (seat == seatBottom) {
			bottomMindi.setVisibility(View.VISIBLE);
			bottomMindi.setBackgroundResource(R.drawable.maanimation);
			((AnimationDrawable) bottomMindi.getBackground()).start();
		}
		new Handler().postDelayed(new TableScreen25MindiHide(this), 850);
	}

	/**
	 * Builds the turn payload for seat and passes it to onPlayingTurn. hs is checked only while no
	 * trump is set. For example, lead suit F and a left seat holding no F give hs 1, which opens
	 * the hukum in H mode or lets the card set it in K mode.
	 */
	private void sendTurn(int seat) {
		try {
			JSONObject dataObj = new JSONObject();
			dataObj.put("seat", seat);
			dataObj.put("cs", state.leadSuit);
			dataObj.put("time", 12000);
			// Once a trump exists hs stays 0, so the hukum is called at most once per deal.
			if (state.trumpSuit.equals("N")) {
				dataObj.put("hs", lacksSuit(state.leadSuit, seat));
			} else {
				dataObj.put("hs", 0);
			}
			JSONObject finalObj = new JSONObject();
			finalObj.put("data", dataObj);
			onPlayingTurn(finalObj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Credits the trick to one side: left and right count for the opponents, bottom and top for
	 * the team. Each ten in the trick adds one to that side's counter for its suit, in the order
	 * S, F, L, K. The side's trick count and mindi array go to onTrickWon. Example: a team trick
	 * holding L-10-1 and S-10-2 raises teamMindis[2] and teamMindis[0] by one each.
	 */
	private void updateWinnerStats(int seat) {
		try {
			JSONObject dataObj = new JSONObject();
			dataObj.put("w", seat);
			// Any seat other than 1 or 3 falls in the opponents' branch.
			if (seat != seatBottom && seat != seatTop) {
				opponentHands++;
				// A card with both "10" and a suit letter counts once for each letter it contains.
				for (int i = 0; i < state.hand.size(); i++) {
					if (state.hand.get(i).contains("10")) {
						if (state.hand.get(i).contains("S")) {
							opponentMindis[0] = opponentMindis[0] + 1;
						}
						if (state.hand.get(i).contains("F")) {
							opponentMindis[1] = opponentMindis[1] + 1;
						}
						if (state.hand.get(i).contains("L")) {
							opponentMindis[2] = opponentMindis[2] + 1;
						}
						if (state.hand.get(i).contains("K")) {
							opponentMindis[3] = opponentMindis[3] + 1;
						}
					}
				}
				// hc is the side's running trick count, which onTrickWon shows on the hath
				// counter.
				dataObj.put("hc", opponentHands);
				JSONArray mindiArray = new JSONArray();
				for (int i = 0; i < opponentMindis.length; i++) {
					mindiArray.put(opponentMindis[i]);
				}
				dataObj.put("m", mindiArray);
			} else {
				teamHands++;
				for (int i = 0; i < state.hand.size(); i++) {
					if (state.hand.get(i).contains("10")) {
						if (state.hand.get(i).contains("S")) {
							teamMindis[0] = teamMindis[0] + 1;
						}
						if (state.hand.get(i).contains("F")) {
							teamMindis[1] = teamMindis[1] + 1;
						}
						if (state.hand.get(i).contains("L")) {
							teamMindis[2] = teamMindis[2] + 1;
						}
						if (state.hand.get(i).contains("K")) {
							teamMindis[3] = teamMindis[3] + 1;
						}
					}
				}
				dataObj.put("hc", teamHands);
				JSONArray mindiArray = new JSONArray();
				for (int i = 0; i < teamMindis.length; i++) {
					mindiArray.put(teamMindis[i]);
				}
				dataObj.put("m", mindiArray);
			}
			JSONObject finalObj = new JSONObject();
			finalObj.put("data", dataObj);
			// Scoring runs synchronously here, before onRoundResult assigns the trick winner to
			// state.turn.
			onTrickWon(finalObj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plays a bot seat. It asks state.cardChooser for a card and sends the same payload shape as
	 * playMyCard to onRoundResult.
	 */
	private void playBotCard(int seat) {
		try {
			JSONObject dataObj = new JSONObject();
			dataObj.put("seat", seat);
			// Read before onRoundResult's throw method takes the card out of the seat's list.
			int noSuit = lacksSuit(state.leadSuit, seat);
			String card = state.cardChooser.chooseCard(seat);
			dataObj.put("card", card);
			// In K mode before any trump, a bot that lacks the lead suit makes its card's suit the
			// trump.
			if (hukamMode.equals("K") && state.trumpSuit.equals("N")) {
				dataObj.put("hs", noSuit);
				if (noSuit == 1) {
					dataObj.put("hukam", GameState.cardSuit(card));
				} else {
					dataObj.put("hukam", "N");
				}
			} else {
				dataObj.put("hs", 0);
				dataObj.put("hukam", "N");
			}
			// A leading bot sets the lead suit from its own card.
			if (state.leadSuit.equals("N")) {
				dataObj.put("cs", GameState.cardSuit(card));
			} else {
				dataObj.put("cs", state.leadSuit);
			}
			JSONObject finalObj = new JSONObject();
			finalObj.put("data", dataObj);
			// Bot moves go through the same path as the player's, so seat rotation and trick
			// scoring behave the same.
			onRoundResult(finalObj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
