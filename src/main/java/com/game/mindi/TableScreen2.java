/*
 * Runs a four-seat trick-taking card game on one screen: the bottom seat is played by tapping, and
 * the other three seats play through roundState.cardChooser. A deal runs startRound, then
 * chooseFirstTurn and showRoundCards, then startDealAnimation; startDeal then deals and passes the
 * bottom hand to onDealReceived. Each trick cycles through onTurnStartSeat, onTurnStart, a play (a
 * tap into playMyCard, or sendTransferCard), onCardPlayed and onRoundEnd, and after 13 tricks
 * roundEndReset settles the stake. Steps hand each other JSON strings whose "data" object carries
 * seat, card, lead suit ("cs"), trump fields ("hs", "hukam", "cseat") or trick results ("w", "hc",
 * "m"). Hands, the current trick and trump live in roundState, while myTurn, canPlayCard,
 * cardPlayed, cardsEnabled and hukamClosed gate taps. Timing rests on Handler.postDelayed chains,
 * so each step depends on the views and state the one before it left.
 */
package com.game.mindi;

import core.cards.CardDeck;
import core.cards.CardLayout;
import core.player.Player;
import ads.InterstitialManager;
import game.GameState;
import banner.BannerAdListener;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import util.PreferenceManager;
import util.SoundPlayer;

/**
 * The activity is its own click listener for the top bar and the avatars, while the hand slots use
 * cardClickListener. The Handler callbacks in this class are created on the UI thread and run
 * there, so the shared fields below are read and written on that one thread.
 */
public class TableScreen2 extends Activity implements OnClickListener {

    private final int slotZero = 0;
    private final int slotOne = 1;
    private final int slotTwo = 2;
    private final int slotThree = 3;
    /**
     * Seat numbers run 1 to 4. Play passes bottom, left, top, right and back to bottom (see
     * onCardPlayed). Seats 1 and 3 form one side against 2 and 4. chooseFirstTurn and
     * showRoundCards pair list index i with seat i+1, and findTrickWinner falls back to 1, so
     * these values cannot be changed on their own.
     */
    int seatBottom = 1;
    int seatLeft = 2;
    int seatTop = 3;
    int seatRight = 4;
    /**
     * Reset to -1 by refreshHand and onRoundEnd whenever the hand is laid out again or a trick
     * ends.
     */
    int selectedCard = -1;
    /**
     * Tricks finished in the current deal. onRoundEnd adds one per trick and, once the count
     * reaches 13, schedules roundEndReset instead of the next turn. startDealAnimation and
     * resetTable set it back to 0.
     */
    int roundCount = 0;
    /**
     * Delays in milliseconds. dealDelay comes before the deal animation when showFlyBack skips the
     * draw, startDelay before chooseFirstTurn, and turnDelay before the dealer's first turn in "K"
     * mode.
     */
    long dealDelay = 1000;
    long startDelay = 500;
    long waitDelay = 500;
    long turnDelay = 700;
    /**
     * Set by showMindi before the bonus animation starts. The 300 ms check in onRoundEnd calls
     * showMindi only while this is false, so a trick whose message changes several suit counts
     * plays the animation at most once.
     */
    protected boolean mindiShown = false;
    
    /**
     * Table chrome: the main frame, the felt, the deck-mode tag, the back button, the chip balance
     * button and the stake label, all sized in layoutTable.
     */
    FrameLayout mainFrame, tableBack;
    ImageView tableTag;
    LinearLayout topMenuLeft;
    ImageView backBtn;
    Button chipBtn;
    TextView betText;
    /**
     * Side scoreboards. The red board shows seats 2 and 4, the green board seats 1 and 3. Each has
     * four ten slots indexed like myWonTens (S, F, L, K) plus one trick counter.
     */
    FrameLayout deckRedFrame, deckGreenFrame;
    LinearLayout deckRedLinear, deckGreenLinear;
    FrameLayout[] deckRedFrames = new FrameLayout[4];
    ImageView[] deckRedCards = new ImageView[4];
    TextView[] deckRedCounters = new TextView[4];
    
    float cardScale = 1.2f;
    FrameLayout[] deckGreenFrames = new FrameLayout[4];
    ImageView[] deckGreenCards = new ImageView[4];
    TextView[] deckGreenCounters = new TextView[4];
    FrameLayout deckRedHathFrame, deckGreenHathFrame;
    TextView deckRedHathCounter, deckGreenHathCounter;
    /**
     * Face-down cards shown beside the seat holding the hidden card. showTurnSeat shows one, and
     * refreshPlayedCards hides all four once trump is known.
     */
    ImageView topCardHide;
    ImageView leftCardHide, rightCardHide, bottomCardHide;
    /**
     * Bonus animation views, one per seat, shown by showMindi.
     */
    ImageView topMindi, leftMindi, rightMindi, bottomMindi;
    TextView messageText;
    /**
     * Per-seat avatar widgets. Each ...ProgressRingRotate view carries turnAnimation while
     * highlightTurn marks that seat's turn, and the static ring and image sit centred inside the
     * frame.
     */
    FrameLayout topUserFrame, leftUserFrame, rightUserFrame, bottomUserFrame;
    ImageView topUserImage, leftUserImage, rightUserImage, bottomUserImage;
    ImageView topUserBootAmount, leftUserBootAmount, rightUserBootAmount, bottomUserBootAmount;
    Animation turnAnimation;
    int cardTop;
    ImageView topUserProgressRing, leftUserProgressRing, rightUserProgressRing, bottomUserProgressRing;
    ImageView topUserProgressRingRotate, leftUserProgressRingRotate, rightUserProgressRingRotate, bottomUserProgressRingRotate;
    TextView topUserName, leftUserName, rightUserName, bottomUserName;
    /**
     * The ...CardTurn views are the draw cards used to pick the first turn. The ...CardDis views
     * are the four cards that fly from the centre to the seats during the deal animation.
     */
    ImageView topCardTurn, leftCardTurn, rightCardTurn, bottomCardTurn;
    ImageView topCardDis, leftCardDis, rightCardDis, bottomCardDis;
    
    /**
     * topCard, leftCard, rightCard and bottomCard show the current trick. topCardTop, leftCardLeft
     * and rightCardRight are where the computer throws start, and middleCard is the deck in the
     * centre during the deal.
     */
    FrameLayout playingFrame;
    ImageView topCard, rightCard, leftCard, bottomCard, topCardTop, leftCardLeft, rightCardRight, middleCard;
    /**
     * Thirteen hand slots. A repaint paints slot i from roundState.remaining.get(i), and
     * cardOffsets[i] is that slot's left margin, recomputed by layoutHand and refreshHand as the
     * hand shrinks.
     */
    ImageView[] myCards = new ImageView[13];
    int[] cardOffsets = new int[13];
    
    /**
     * cardDeck supplies card strings and image tables that share indices, so cards[i] pairs with
     * cardImages[i] and cardImagesHighlight[i]. roundState holds the hands, the trick, the lead
     * and the trump. cardLayout holds the screen points that the animations move between.
     */
    CardDeck cardDeck = new CardDeck();
    GameState roundState = new GameState();  // Fresh state for this screen
    CardLayout cardLayout = new CardLayout();

    /**
     * Fetched in onCreate. The sound calls in this class go through SoundPlayer's static methods.
     */
    SoundPlayer soundPlayer;
    /**
     * Guards the end handler of playOwnCard: the slot's card leaves the hand only while this is
     * true, and the handler clears it. When the screen is paused, playOwnCard clears it without
     * starting an animation.
     */
    boolean animPending = true;
    long animDuration = 500;
    /**
     * Set by onResume and cleared by onPause. While it is false, throws skip their flight and
     * sound, onRoundEnd clears the trick instead of sweeping it, and the bonus check does nothing.
     */
    boolean resumed = true;
    /**
     * Set to 0 at the start of each deal animation.
     */
    int flyCount = 0;
    /**
     * Tap gates for the bottom seat. A tap plays only when cardsEnabled, canPlayCard and myTurn
     * are all true. cardPlayed blocks a second play in the same trick until clearPlayed or
     * onRoundEnd resets it. With cardsEnabled false, a tap during the player's turn is handled as
     * the answer to the hide prompt.
     */
    boolean canPlayCard = true;
    boolean myTurn = false;
    boolean cardPlayed = false;
    boolean cardsEnabled = true;
    
    /**
     * Suit letters in the order of hukumIcons, so suitCodes[i] selects hukumIcons[i]. The ten
     * counters in myWonTens, otherWonTens and the "m" array use the same order.
     */
    String[] suitCodes = {"S", "F", "L", "K"};
    int[] hukumIcons = {R.drawable.hukum_chircut_icon, R.drawable.hukum_fully_icon, R.drawable.hukum_heart_icon, R.drawable.hukum_kali_icon};
    ImageView hukumBack, hukumMiddleIcon;
    
    /**
     * Card taken out of the dealer's hand in "H" mode, or "N" until startDeal picks one.
     * onTurnStart returns it to a computer dealer's list, and onHukamOpened returns it to the
     * bottom hand.
     */
    String hiddenCard = "N";
    int roundStart = 1;
    /**
     * Seat that could not follow suit when the hidden card was opened. The 1000 ms step in
     * onHukamOpened makes that seat play if it is a computer seat.
     */
    int hukamSeat = 1;
    
    /**
     * Tricks and tens taken by each side in this deal. The "my" counters belong to seats 1 and 3
     * and the "other" counters to seats 2 and 4. The ten arrays count by suit: index 0 S, 1 F, 2
     * L, 3 K.
     */
    int myWins = 0;
    int otherWins = 0;
    int[] myWonTens = new int[4];
    int[] otherWonTens = new int[4];
    
    /**
     * Tints for hand slots. dimColor is a semi-opaque grey (alpha 150 of 255) laid over cards that
     * may not be played. clearColor is fully transparent and so removes any tint.
     */
    int dimColor = Color.argb(150, 77, 77, 77);
    int clearColor = Color.argb(0, 0, 0, 0);
    /**
     * When true, startRound goes straight to the deal animation after dealDelay and skips the draw
     * for the first turn.
     */
    boolean showFlyBack = false;
    /**
     * Set by onHukamOpened for the trick in which trump was revealed. clearPlayed and onRoundEnd
     * reset it.
     */
    boolean hukamOpened = false;
    /**
     * False only while the bottom seat must play trump; onHukamOpened clears it when trump is
     * revealed during the player's turn. onTurnStart and playMyCard set it back to true.
     */
    boolean hukamClosed = true;
    /**
     * Set once the dealt hand is shown.
     */
    boolean dealt = false;
    
    /**
     * Number of tens that decides a deal. A side with more than this many tens wins outright; a
     * side with exactly this many wins only with 7 or more tricks (see checkRoundWin). onCreate
     * sets it to 2 for deckCount 1 and to 4 for deckCount 2.
     */
    int tensThreshold = 2;
    
    int pendingSeat = 0;
    /**
     * Hidden card and the seat it came from, taken from the "card" and "cseat" fields of the open
     * message. If that seat is the bottom seat, the card rejoins the player's hand.
     */
    String cutCard = "";
    int cutSeat = 0;
    /**
     * Shared settings object. The typeface, screen size, stake, deck count and trump mode are read
     * from it, and maybeShowAd runs when the player leaves.
     */
    InterstitialManager screenConfig = InterstitialManager.getInstance();
    /**
     * Built once by showExitDialog and reused. adBar is its banner container, which is emptied and
     * refilled each time the dialog is shown.
     */
    Dialog exitDialog;
    FrameLayout adBar;

    /**
     * Overwritten in onCreate from screenConfig.deckCount. In startDeal, 1 selects a single deck
     * and 2 a double deck; only these two values are handled.
     */
    int deckCount = 2;
    int maxBet = 100;
    String noCard = "N";
    /**
     * Overwritten from screenConfig.hukamMode. In "H" mode one card is hidden at deal time, and its
     * suit becomes trump when a seat first cannot follow suit. In "K" mode no card is hidden; the
     * suit of the first card played by a seat that cannot follow becomes trump.
     */
    String hukamMode = "H";
    
    /**
     * Builds the table once: it binds the views, sizes them, loads the stake and rule settings,
     * then starts the first round. startRound comes last because its delayed steps use every view
     * and setting prepared above.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.table_layer);
        
        Window window = getWindow();
        // Keeps the display awake while this activity's window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        soundPlayer = SoundPlayer.getInstance(getApplicationContext());
        
        try {
            // Removes this app's notifications, including a turn reminder posted by onTurnStart. A
            // failure here is only logged, so setup continues.
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // The turn reminder opens this activity with "ReloadData", and that instance closes
        // itself. finish() only schedules the close, so onCreate returns here.
        if (getIntent().hasExtra("ReloadData")) {
            finish();
            return;
        }
        
        // Binds the fixed views. Each id must exist in table_layer; otherwise findViewById returns
        // null and the first call on that view throws.
        mainFrame = (FrameLayout) findViewById(R.id.main_frame);
        tableBack = (FrameLayout) findViewById(R.id.table_back);
        tableTag = (ImageView) findViewById(R.id.table_tag);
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

        // Scoreboard slots are found by generated names, deck_red_card_frame_1 to _4 and so on.
        // getIdentifier returns 0 for a missing name, findViewById then gives null, and the
        // setTypeface call on that counter throws.
        for (int i = 0; i < deckRedFrames.length; i++) {
            int id = i+1;

            int identifier = getResources().getIdentifier("deck_red_card_frame_" + id, "id", getPackageName());
            deckRedFrames[i] = (FrameLayout) findViewById(identifier);

            identifier = getResources().getIdentifier("deck_red_card_" + id, "id", getPackageName());
            deckRedCards[i] = (ImageView) findViewById(identifier);

            identifier = getResources().getIdentifier("deck_red_counter_" + id, "id", getPackageName());
            deckRedCounters[i] = (TextView) findViewById(identifier);deckRedCounters[i].setTypeface(screenConfig.typeface);
            // Sizes scale from a 1280 x 720 design: screenWidth against 1280 and screenHeight
            // against 720. Example: screenWidth 1920 gives a 45 px counter text.
            deckRedCounters[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, screenConfig.screenWidth * 30 / 1280);
            deckRedCounters[i].setPadding(0, 0, 0, 0);

            identifier = getResources().getIdentifier("deck_green_card_frame_" + id, "id", getPackageName());
            deckGreenFrames[i] = (FrameLayout) findViewById(identifier);
            
            identifier = getResources().getIdentifier("deck_green_card_" + id, "id", getPackageName());
            deckGreenCards[i] = (ImageView) findViewById(identifier);
            
            identifier = getResources().getIdentifier("deck_green_counter_" + id, "id", getPackageName());
            deckGreenCounters[i] = (TextView) findViewById(identifier);deckGreenCounters[i].setTypeface(screenConfig.typeface);
            deckGreenCounters[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, screenConfig.screenWidth * 30 / 1280);
            deckGreenCounters[i].setPadding(0, 0, 0, 0);
        }
        
        deckRedHathFrame = (FrameLayout) findViewById(R.id.deck_red_card_frame_hath);
        deckRedHathCounter = (TextView) findViewById(R.id.deck_red_counter_hath);
        deckGreenHathFrame = (FrameLayout) findViewById(R.id.deck_green_card_frame_hath);
        deckGreenHathCounter = (TextView) findViewById(R.id.deck_green_counter_hath);
        
        playingFrame = (FrameLayout) findViewById(R.id.playing_frame);
        
        topCard = (ImageView) findViewById(R.id.top_card);
        rightCard = (ImageView) findViewById(R.id.right_card);
        // Resting rotations of the played views and the throw start views. Each throw turns its
        // start view by 180 degrees so that it ends at the rotation of the played view;
        // playLeftCard, playTopCard and playRightCard depend on these values.
        rightCard.setRotation(90);
        leftCard = (ImageView) findViewById(R.id.left_card);
        leftCard.setRotation(-90);
        bottomCard = (ImageView) findViewById(R.id.bottom_card);
        bottomCard.setRotation(180);
        middleCard = (ImageView) findViewById(R.id.middle_card);
        topCardTop = (ImageView) findViewById(R.id.top_card_top);
        topCardTop.setRotation(180);
        rightCardRight = (ImageView) findViewById(R.id.right_card_right);
        rightCardRight.setRotation(-90);
        leftCardLeft = (ImageView) findViewById(R.id.left_card_left);
        leftCardLeft.setRotation(90);
        topCardHide = (ImageView) findViewById(R.id.top_card_hide);
        leftCardHide = (ImageView) findViewById(R.id.left_card_hide);
        rightCardHide = (ImageView) findViewById(R.id.right_card_hide);
        bottomCardHide = (ImageView) findViewById(R.id.bottom_card_hide);
        // The four hide views keep this back image; later code changes only their visibility.
        topCardHide.setBackgroundResource(R.drawable.back_card);
        leftCardHide.setBackgroundResource(R.drawable.back_card);
        rightCardHide.setBackgroundResource(R.drawable.back_card);
        bottomCardHide.setBackgroundResource(R.drawable.back_card);
        
        messageText = (TextView) findViewById(R.id.message_text);
        // The message band stays hidden until a prompt needs it.
        messageText.setVisibility(View.GONE);
        
        // Hand slots my_card_1 to my_card_13 map to myCards[0] to myCards[12].
        for (int i = 0; i < myCards.length; i++) {
            int identifier = getResources().getIdentifier("my_card_" + (i+1), "id", getPackageName());
            myCards[i] = (ImageView) findViewById(identifier);
        }
        
        bottomUserFrame = (FrameLayout) findViewById(R.id.bottom_user_frame);
        bottomUserImage = (ImageView) findViewById(R.id.bottom_user_image);
        bottomUserName = (TextView) findViewById(R.id.bottom_user_name);
        bottomUserProgressRing = (ImageView) findViewById(R.id.bottom_user_progress_ring);
        bottomUserProgressRingRotate = (ImageView) findViewById(R.id.bottom_user_progress_ring_rotate);
        bottomUserBootAmount = (ImageView) findViewById(R.id.bottom_user_boot_amount);
        bottomMindi = (ImageView) findViewById(R.id.bottom_mindi);
        
        topUserFrame = (FrameLayout) findViewById(R.id.top_user_frame);
        topUserImage = (ImageView) findViewById(R.id.top_user_image);
        topUserName = (TextView) findViewById(R.id.top_user_name);
        topUserProgressRing = (ImageView) findViewById(R.id.top_user_progress_ring);
        topUserProgressRingRotate = (ImageView) findViewById(R.id.top_user_progress_ring_rotate);
        topUserBootAmount = (ImageView) findViewById(R.id.top_user_boot_amount);
        topMindi = (ImageView) findViewById(R.id.top_mindi);
        
        leftUserFrame = (FrameLayout) findViewById(R.id.left_user_frame);
        leftUserImage = (ImageView) findViewById(R.id.left_user_image);
        leftUserName = (TextView) findViewById(R.id.left_user_name);
        leftUserProgressRing = (ImageView) findViewById(R.id.left_user_progress_ring);
        leftUserProgressRingRotate = (ImageView) findViewById(R.id.left_user_progress_ring_rotate);
        leftUserBootAmount = (ImageView) findViewById(R.id.left_user_boot_amount);
        leftMindi = (ImageView) findViewById(R.id.left_mindi);
        
        rightUserFrame = (FrameLayout) findViewById(R.id.right_user_frame);
        rightUserImage = (ImageView) findViewById(R.id.right_user_image);
        rightUserName = (TextView) findViewById(R.id.right_user_name);
        rightUserProgressRing = (ImageView) findViewById(R.id.right_user_progress_ring);
        rightUserProgressRingRotate = (ImageView) findViewById(R.id.right_user_progress_ring_rotate);
        rightUserBootAmount = (ImageView) findViewById(R.id.right_user_boot_amount);
        rightMindi = (ImageView) findViewById(R.id.right_mindi);
        
        topCardTurn = (ImageView) findViewById(R.id.top_card_turn);
        leftCardTurn = (ImageView) findViewById(R.id.left_card_turn);
        rightCardTurn = (ImageView) findViewById(R.id.right_card_turn);
        bottomCardTurn = (ImageView) findViewById(R.id.bottom_card_turn);
        
        topCardDis = (ImageView) findViewById(R.id.top_card_dis);
        leftCardDis = (ImageView) findViewById(R.id.left_card_dis);
        rightCardDis = (ImageView) findViewById(R.id.right_card_dis);
        bottomCardDis = (ImageView) findViewById(R.id.bottom_card_dis);
        
        // Bonus views stay hidden until showMindi.
        leftMindi.setVisibility(View.GONE);
        topMindi.setVisibility(View.GONE);
        rightMindi.setVisibility(View.GONE);
        bottomMindi.setVisibility(View.GONE);
        
        // layoutTable replaces the layout params of the views bound above, so it must run after
        // all of them are found.
        layoutTable();
        
        chipBtn.setTypeface(screenConfig.typeface);
        betText.setTypeface(screenConfig.typeface);
        deckRedHathCounter.setTypeface(screenConfig.typeface);
        deckGreenHathCounter.setTypeface(screenConfig.typeface);
        messageText.setTypeface(screenConfig.typeface);
        bottomUserName.setTypeface(screenConfig.typeface);
        topUserName.setTypeface(screenConfig.typeface);
        leftUserName.setTypeface(screenConfig.typeface);
        rightUserName.setTypeface(screenConfig.typeface);
        
        // Text sizes follow the same 1280-wide design. Example: the chip button's 35 units become
        // 52 px at screenWidth 1920, since integer division drops the .5.
        chipBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenConfig.screenWidth * 35 / 1280);
        betText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenConfig.screenWidth * 25 / 1280);
        deckRedHathCounter.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenConfig.screenWidth * 30 / 1280);
        deckGreenHathCounter.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenConfig.screenWidth * 30 / 1280);
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenConfig.screenWidth * 28 / 1280);
        bottomUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenConfig.screenWidth * 28 / 1280);
        topUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenConfig.screenWidth * 28 / 1280);
        leftUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenConfig.screenWidth * 28 / 1280);
        rightUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenConfig.screenWidth * 28 / 1280);
        
        // Fixed labels for the four seats; the bottom seat is the player.
        topUserName.setText("MARRY");
        rightUserName.setText("JULIA");
        leftUserName.setText("TOM");
        bottomUserName.setText("YOU");
        
        // One rotation shared by all four rings. highlightTurn clears it from every ring before
        // starting it on one.
        turnAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.user_turn_rotate);
        
        // onClick reacts only to backBtn. The chip button and the avatars also reach it but match
        // no branch.
        backBtn.setOnClickListener(this);
        chipBtn.setOnClickListener(this);
        bottomUserImage.setOnClickListener(this);
        leftUserImage.setOnClickListener(this);
        topUserImage.setOnClickListener(this);
        rightUserImage.setOnClickListener(this);
        
        for (int i = 0; i < myCards.length; i++) {
            myCards[i].setOnClickListener(cardClickListener);
        }
        
        bottomUserImage.setImageResource(R.drawable.you);
        topUserImage.setImageResource(R.drawable.merry);
        leftUserImage.setImageResource(R.drawable.tom);
        rightUserImage.setImageResource(R.drawable.julia);
        
        // screenConfig.bet is the stake for this table, and the label shows four times that
        // value. Example: bet 50 shows "200 BET".
        deckCount = screenConfig.deckCount;
        hukamMode = screenConfig.hukamMode;
        betText.setText((screenConfig.bet * 4)+" BET");
        
        // The table tag and the ten threshold depend on the deck count. A deckCount other than 1 or
        // 2 keeps tensThreshold at 2 and leaves the tag unset.
        if (deckCount == 1) {
            tensThreshold = 2;
            if (hukamMode.equals("H")) {
                tableTag.setBackgroundResource(R.drawable.deck_1_hide);
            } else {
                tableTag.setBackgroundResource(R.drawable.deck_1_katte);
            }
        } else if (deckCount == 2) {
            tensThreshold = 4;
            if (hukamMode.equals("H")) {
                tableTag.setBackgroundResource(R.drawable.deck_2_hide);
            } else {
                tableTag.setBackgroundResource(R.drawable.deck_2_katte);
            }
        }
        
        // startRound either sends the player to NoCHips or begins the first deal.
        startRound();
    }

    /**
     * Marks the screen as visible again, so the next throws and sweeps are animated. Steps that
     * were skipped while paused are not replayed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    /**
     * Pausing does not cancel posted Handler steps; they keep running, and resumed false makes the
     * throw, sweep and bonus steps skip their animations.
     */
    @Override
    protected void onPause() {
        super.onPause();

        resumed = false;
    }

    /**
     * Charges the stake and begins a deal. Example: with 80 chips and a bet of 100 the player is
     * sent to NoCHips and this screen closes. With 500 chips the balance drops to 400 and the
     * first-turn draw follows 500 ms later.
     */
    private void startRound() {
        if (screenConfig.bet > PreferenceManager.getChips()) {
            Intent intent = new Intent(getApplicationContext(), NoCHips.class);
            intent.putExtra("Enough", true);
            startActivity(intent);
            finish();
        } else {
            settleBet(false);
            // Skips the draw, so the deal starts with whatever dealerSeat roundState already
            // holds.
            if (showFlyBack) {
                // The Handler is created on the UI thread, so its callback already runs there and
                // runOnUiThread executes the inner task at once.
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
                                chooseFirstTurn();
                            }
                        });
                    }
                }, startDelay);
            }
        }
    }
    
    /**
     * Updates the stored chip and win totals. On a win the player is credited twice bet, and
     * the biggest-win record keeps the largest bet seen. Example: bet 100 adds 200 chips.
     */
    private void settleBet(boolean isWin) {
        // A win pays back twice the stake charged at the start of the round. Example: 500 chips
        // and bet 100 leave 400 after startRound, and a win brings the balance to 600, a net gain
        // of 100.
        if (isWin) {
            PreferenceManager.setChips(PreferenceManager.getChips() + (screenConfig.bet * 2));
            PreferenceManager.setWon(PreferenceManager.getWon() + 1);
            if (screenConfig.bet > PreferenceManager.getBiggest()) {
                PreferenceManager.setBiggest(screenConfig.bet);
            }
            chipBtn.setText(""+PreferenceManager.getChips());
        } else {
            // This branch is also the charge taken at each round start, so a lost deal needs no
            // further deduction. The played count therefore counts deals started.
            PreferenceManager.setChips(PreferenceManager.getChips() - screenConfig.bet);
            PreferenceManager.setPlayed(PreferenceManager.getPlayed() + 1);
            chipBtn.setText(""+PreferenceManager.getChips());
        }
    }
    
    /**
     * Adds getLeft up the parent chain until it reaches a view whose parent is the root view,
     * giving an x position relative to the root. The values are 0 until layout has run. Each
     * parent must be a View, or the cast throws.
     */
    int getLeftOnScreen(View view) {
        if (view.getParent() == view.getRootView())
        {
            return view.getLeft();
        }
        else
        {
            return view.getLeft() + getLeftOnScreen((View)view.getParent());
        }
    }
    
    /**
     * Same walk as getLeftOnScreen, for the y position.
     */
    int getTopOnScreen(View view) {
        if (view.getParent() == view.getRootView())
        {
            return view.getTop();
        }
        else
        {
            return view.getTop() + getTopOnScreen((View)view.getParent());
        }
    }
    
    /**
     * Sizes every table view from the 1280 x 720 design, keeping each image's aspect ratio.
     * Example: the table back is 1210 x 494 design units, so screenWidth 1920 gives 1815 x 741
     * px.
     */
    private void layoutTable() {
        int width = screenConfig.screenWidth * 1210 / 1280;
        int height = width * 494 / 1210;
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(width, height, Gravity.CENTER_HORIZONTAL);
        frameParams.topMargin = screenConfig.screenHeight * 70 / 720;
        tableBack.setLayoutParams(frameParams);
        
        // Deck-mode tag, 420 x 177 design units, centred on the felt.
        width = screenConfig.screenWidth * 420 / 1280;        
        height = width * 177 / 420;
        frameParams = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
        tableTag.setLayoutParams(frameParams);
        
        // Stake label at the top right, 199 x 53 units.
        width = screenConfig.screenWidth * 199 / 1280;
        height = width * 53 / 199;
        frameParams = new FrameLayout.LayoutParams(width, height, Gravity.TOP|Gravity.RIGHT);
        frameParams.rightMargin = screenConfig.screenWidth * 6 / 1280;
        frameParams.topMargin = screenConfig.screenHeight * 6 / 720;
        betText.setLayoutParams(frameParams);
        
        // Side and top avatar frames are square, with both sides taken from screenWidth: 178
        // units, which is 267 px at width 1920. The rotating ring fills the frame, and the static
        // ring (118) and the avatar (104) sit centred inside.
        width = screenConfig.screenWidth * 178 / 1280;
        height = screenConfig.screenWidth * 178 / 1280;
        frameParams = new FrameLayout.LayoutParams(width, height, Gravity.TOP|Gravity.LEFT);
        frameParams.topMargin = screenConfig.screenHeight * 280 / 720;
        frameParams.leftMargin = screenConfig.screenWidth * 20 / 1280;
        leftUserFrame.setLayoutParams(frameParams);
        
        frameParams = new FrameLayout.LayoutParams(width, height, Gravity.TOP|Gravity.RIGHT);
        frameParams.topMargin = screenConfig.screenHeight * 280 / 720;
        frameParams.rightMargin = screenConfig.screenWidth * 20 / 1280;
        rightUserFrame.setLayoutParams(frameParams);
        
        frameParams = new FrameLayout.LayoutParams(width, height, Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        frameParams.topMargin = screenConfig.screenHeight * 10 / 720;
        topUserFrame.setLayoutParams(frameParams);
        
        frameParams = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
        leftUserProgressRingRotate.setLayoutParams(frameParams);
        rightUserProgressRingRotate.setLayoutParams(frameParams);
        topUserProgressRingRotate.setLayoutParams(frameParams);
        
        width = screenConfig.screenWidth * 118 / 1280;
        height = screenConfig.screenWidth * 118 / 1280;
        frameParams = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
        leftUserProgressRing.setLayoutParams(frameParams);
        rightUserProgressRing.setLayoutParams(frameParams);
        topUserProgressRing.setLayoutParams(frameParams);
        
        // The player's frame is larger, 218 units, anchored at the bottom right, with its static
        // ring at 158 and its avatar at 142.
        width = screenConfig.screenWidth * 218 / 1280;
        height = screenConfig.screenWidth * 218 / 1280;
        frameParams = new FrameLayout.LayoutParams(width, height, Gravity.RIGHT|Gravity.BOTTOM);
        frameParams.bottomMargin = screenConfig.screenHeight * 60 / 720;
        frameParams.rightMargin = screenConfig.screenWidth * 100 / 1280;
        bottomUserFrame.setLayoutParams(frameParams);
        
        frameParams = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
        bottomUserProgressRingRotate.setLayoutParams(frameParams);
        
        width = screenConfig.screenWidth * 158 / 1280;
        height = screenConfig.screenWidth * 158 / 1280;
        frameParams = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
        bottomUserProgressRing.setLayoutParams(frameParams);
        
        width = screenConfig.screenWidth * 142 / 1280;
        height = screenConfig.screenWidth * 142 / 1280;
        frameParams = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
        bottomUserImage.setLayoutParams(frameParams);
        
        width = screenConfig.screenWidth * 104 / 1280;
        height = screenConfig.screenWidth * 104 / 1280;
        frameParams = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
        topUserImage.setLayoutParams(frameParams);
        leftUserImage.setLayoutParams(frameParams);
        rightUserImage.setLayoutParams(frameParams);
        
        // Red scoreboard, 253 x 117 units at (33, 135). cardLayout records the point (218, 135)
        // converted to pixels.
        width = screenConfig.screenWidth * 253 / 1280;
        height = width * 117 / 253;
        frameParams = new FrameLayout.LayoutParams(width, height, Gravity.TOP|Gravity.LEFT);
        frameParams.leftMargin = screenConfig.screenWidth * 33 / 1280;
        frameParams.topMargin = screenConfig.screenHeight * 135 / 720;
        deckRedFrame.setLayoutParams(frameParams);
        cardLayout.redDeckY = screenConfig.screenHeight * 135 / 720;
        cardLayout.redDeckX = screenConfig.screenWidth * 218 / 1280;
        
        frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.TOP|Gravity.LEFT);
        frameParams.leftMargin = screenConfig.screenWidth * 6 / 1280;
        frameParams.topMargin = screenConfig.screenHeight * 6 / 720;
        frameParams.rightMargin = screenConfig.screenWidth * 6 / 1280;
        frameParams.bottomMargin = screenConfig.screenHeight * 24 / 720;
        deckRedLinear.setLayoutParams(frameParams);
        
        // Green scoreboard, 270 x 99 units at (704, 448). Its recorded point is (886, 450).
        width = screenConfig.screenWidth * 270 / 1280;
        height = width * 99 / 270;
        frameParams = new FrameLayout.LayoutParams(width, height, Gravity.TOP|Gravity.LEFT);
        frameParams.leftMargin = screenConfig.screenWidth * 704 / 1280;
        frameParams.topMargin = screenConfig.screenHeight * 448 / 720;
        deckGreenFrame.setLayoutParams(frameParams);
        cardLayout.greenDeckY = screenConfig.screenHeight * 450 / 720;
        cardLayout.greenDeckX = screenConfig.screenWidth * 886 / 1280;
        
        frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.TOP|Gravity.LEFT);
        frameParams.leftMargin = screenConfig.screenWidth * 5 / 1280;
        frameParams.rightMargin = screenConfig.screenWidth * 24 / 1280;
        frameParams.topMargin = screenConfig.screenHeight * 6 / 720;
        frameParams.bottomMargin = screenConfig.screenHeight * 6 / 720;
        deckGreenLinear.setLayoutParams(frameParams);
        
        // Four counter slots per side. Each card is 40 x 55 design units and its counter 40 x 30,
        // so screenWidth 1280 gives 40 x 55 px. The first slot has no left margin, so the row
        // starts flush.
        width = screenConfig.screenWidth * 40 / 1280;
        // The params made here are replaced inside the loop. The red and green slots at each index
        // share one params object, since their sizes are equal.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
        for (int i = 0; i < deckRedCards.length; i++) {
            width = screenConfig.screenWidth * 40 / 1280;
            linearParams = new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
            if (i == 0) {
                linearParams.rightMargin = screenConfig.screenWidth * 3 / 1280;
            } else {
                linearParams.leftMargin = linearParams.rightMargin = screenConfig.screenWidth * 3 / 1280;
            }
            deckRedFrames[i].setLayoutParams(linearParams);
            deckGreenFrames[i].setLayoutParams(linearParams);
            
            height = width * 55 / 40;
            frameParams = new FrameLayout.LayoutParams(width, height, Gravity.TOP|Gravity.CENTER_HORIZONTAL);
            deckRedCards[i].setLayoutParams(frameParams);
            deckGreenCards[i].setLayoutParams(frameParams);
            
            height = width * 30 / 40;
            frameParams = new FrameLayout.LayoutParams(width, height, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
            deckRedCounters[i].setLayoutParams(frameParams);
            deckGreenCounters[i].setLayoutParams(frameParams);
            // Only the red counters get centred gravity here; the green ones keep the gravity set
            // in the layout file.
            deckRedCounters[i].setGravity(Gravity.CENTER);
        }
        
        // Trick counters, 45 units square, centred in their frames.
        width = screenConfig.screenWidth * 45 / 1280;
        height = screenConfig.screenWidth * 45 / 1280;
        frameParams = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
        deckRedHathCounter.setLayoutParams(frameParams);
        deckGreenHathCounter.setLayoutParams(frameParams);
        
        // The top-left bar holds the back button (56 units square) and the chip button (207 x 56,
        // 10 units to its right).
        frameParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP|Gravity.LEFT);
        frameParams.leftMargin = screenConfig.screenWidth * 6 / 1280;
        frameParams.topMargin = screenConfig.screenHeight * 6 / 720;
        topMenuLeft.setLayoutParams(frameParams);
        
        width = screenConfig.screenWidth * 56 / 1280;
        linearParams = new LinearLayout.LayoutParams(width, width);
        backBtn.setLayoutParams(linearParams);
        
        width = screenConfig.screenWidth * 207 / 1280;
        height = width * 56 / 207;
        linearParams = new LinearLayout.LayoutParams(width, height);
        linearParams.leftMargin = screenConfig.screenWidth * 10 / 1280;
        chipBtn.setLayoutParams(linearParams);
        
        // Played cards are 100 x 143 units, a size reused below for the hand slots and the throw
        // start views. topCard sits at y 170 and bottomCard at y 331.
        width = screenConfig.screenWidth * 100 / 1280;
        height = width * 143 / 100;
        frameParams = new FrameLayout.LayoutParams(width, height, Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        frameParams.topMargin = screenConfig.screenHeight * 170 / 720;
        topCard.setLayoutParams(frameParams);
        
        frameParams = new FrameLayout.LayoutParams(width, height, Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        frameParams.topMargin = screenConfig.screenHeight * 331 / 720;
        bottomCard.setLayoutParams(frameParams);
        
        // With CENTER_HORIZONTAL gravity, FrameLayout shifts a child from centre by leftMargin
        // minus rightMargin. At screenWidth 1280 the width is 100 px, so leftCard sits 140 px left
        // of centre and rightCard 140 px right of it.
        frameParams = new FrameLayout.LayoutParams(width, height, Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        frameParams.rightMargin = width + screenConfig.screenWidth * 40 / 1280;
        frameParams.topMargin = screenConfig.screenHeight * 250 / 720;
        leftCard.setLayoutParams(frameParams);
        
        frameParams = new FrameLayout.LayoutParams(width, height, Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        frameParams.leftMargin = width + screenConfig.screenWidth * 40 / 1280;
        frameParams.topMargin = screenConfig.screenHeight * 250 / 720;
        rightCard.setLayoutParams(frameParams);
        
        // The centre deck and the four deal cards share one spot at y 250, which is where the deal
        // animations start.
        frameParams = new FrameLayout.LayoutParams(width, height, Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        frameParams.topMargin = screenConfig.screenHeight * 250 / 720;
        middleCard.setLayoutParams(frameParams);
        bottomCardDis.setLayoutParams(frameParams);
        leftCardDis.setLayoutParams(frameParams);
        rightCardDis.setLayoutParams(frameParams);
        topCardDis.setLayoutParams(frameParams);
        
        // Top of the hand row, 144 of 720 design units above the bottom edge. Example: screenHeight
        // 720 gives 576.
        cardTop = screenConfig.screenHeight - (screenConfig.screenHeight * 144 / 720);
        // Hand slots are 70 units apart but 100 wide, so neighbouring cards overlap by 30. At
        // screenWidth 1280 the offsets are 26, 96, 166 and so on up to 866, and the last card
        // ends at 966.
        cardOffsets[0] = screenConfig.screenWidth * 26 / 1280;
        for (int i = 1; i < cardOffsets.length; i++) {
            cardOffsets[i] = cardOffsets[0] + (screenConfig.screenWidth * 70 / 1280) * i;
        }
        
        // width and height still hold the 100 x 143 card size from the played-card block.
        for (int i = 0; i < myCards.length; i++) {
            frameParams = new FrameLayout.LayoutParams(width, height);
            frameParams.leftMargin = cardOffsets[i];
            frameParams.topMargin = cardTop;
            myCards[i].setLayoutParams(frameParams);
        }
        
        // topCardTop has no margin, so the top throw starts at the top edge. leftCardLeft and
        // rightCardRight take the margins of the side avatar frames, so those throws start at the
        // avatars.
        frameParams = new FrameLayout.LayoutParams(width, height, Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        topCardTop.setLayoutParams(frameParams);
        
        frameParams = new FrameLayout.LayoutParams(width, height, Gravity.TOP|Gravity.LEFT);
        frameParams.topMargin = screenConfig.screenHeight * 280 / 720;
        frameParams.leftMargin = screenConfig.screenWidth * 20 / 1280;
        leftCardLeft.setLayoutParams(frameParams);
        
        frameParams = new FrameLayout.LayoutParams(width, height, Gravity.TOP|Gravity.RIGHT);
        frameParams.topMargin = screenConfig.screenHeight * 280 / 720;
        frameParams.rightMargin = screenConfig.screenWidth * 20 / 1280;
        rightCardRight.setLayoutParams(frameParams);
        
        // Hide backs are 58 x 83 units. The side and top ones sit 47 units below the top of their
        // avatar frame, and the bottom one 67 units above the bottom of its frame.
        width = screenConfig.screenWidth * 58 / 1280;
        height = width * 83 / 58;
        frameParams = new FrameLayout.LayoutParams(width, height, Gravity.TOP|Gravity.LEFT);
        frameParams.topMargin = (screenConfig.screenHeight * 280 / 720) + (screenConfig.screenHeight * 47 / 720);
        frameParams.leftMargin = screenConfig.screenWidth * 130 / 1280;
        leftCardHide.setLayoutParams(frameParams);
        frameParams = new FrameLayout.LayoutParams(width, height, Gravity.TOP|Gravity.RIGHT);
        frameParams.topMargin = (screenConfig.screenHeight * 280 / 720) + (screenConfig.screenHeight * 47 / 720);
        frameParams.rightMargin = screenConfig.screenWidth * 30 / 1280;
        rightCardHide.setLayoutParams(frameParams);
        frameParams = new FrameLayout.LayoutParams(width, height, Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        frameParams.topMargin = (screenConfig.screenHeight * 10 / 720) + (screenConfig.screenHeight * 47 / 720);
        frameParams.leftMargin = screenConfig.screenWidth * 50 / 1280;
        topCardHide.setLayoutParams(frameParams);
        frameParams = new FrameLayout.LayoutParams(width, height, Gravity.RIGHT|Gravity.BOTTOM);
        frameParams.bottomMargin = (screenConfig.screenHeight * 60 / 720) + (screenConfig.screenHeight * 67 / 720);
        frameParams.rightMargin = screenConfig.screenWidth * 105 / 1280;
        bottomCardHide.setLayoutParams(frameParams);
        
        // Draw cards for the first turn: the top one at y 170, the bottom one at y 440, and the
        // side ones at y 270, shifted from centre by the card width plus 200 units.
        width = screenConfig.screenWidth * 100 / 1280;
        height = width * 143 / 100;
        frameParams = new FrameLayout.LayoutParams(width, height, Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        frameParams.topMargin = screenConfig.screenHeight * 170 / 720;
        topCardTurn.setLayoutParams(frameParams);
        
        frameParams = new FrameLayout.LayoutParams(width, height, Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        frameParams.topMargin = screenConfig.screenHeight * 440 / 720;
        bottomCardTurn.setLayoutParams(frameParams);
        
        frameParams = new FrameLayout.LayoutParams(width, height, Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        frameParams.rightMargin = width + screenConfig.screenWidth * 200 / 1280;
        frameParams.topMargin = screenConfig.screenHeight * 270 / 720;
        leftCardTurn.setLayoutParams(frameParams);
        
        frameParams = new FrameLayout.LayoutParams(width, height, Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        frameParams.leftMargin = width + screenConfig.screenWidth * 200 / 1280;
        frameParams.topMargin = screenConfig.screenHeight * 270 / 720;
        rightCardTurn.setLayoutParams(frameParams);
        
        // Message band: full width, 125 units tall, centred.
        height = screenConfig.screenHeight * 125 / 720;
        frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.CENTER);
        messageText.setLayoutParams(frameParams);
        
        // Trump icon: the corner badge, 59 units, at the top right, and a centre copy at y 290
        // that onHukamOpened flies to the badge.
        width = screenConfig.screenWidth * 59 / 1280;
        height = screenConfig.screenWidth * 59 / 1280;
        frameParams = new FrameLayout.LayoutParams(width, height, Gravity.TOP|Gravity.RIGHT);
        frameParams.rightMargin = screenConfig.screenWidth * 150 / 1280;
        frameParams.topMargin = screenConfig.screenHeight * 106 / 720;
        hukumBack.setLayoutParams(frameParams);
        
        frameParams = new FrameLayout.LayoutParams(width, height, Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        frameParams.topMargin = screenConfig.screenHeight * 290 / 720;
        hukumMiddleIcon.setLayoutParams(frameParams);
        
        // Bonus views, 140 units square, one near each seat.
        width = screenConfig.screenWidth * 140 / 1280;
        height = screenConfig.screenWidth * 140 / 1280;
        frameParams = new FrameLayout.LayoutParams(width, height, Gravity.TOP|Gravity.LEFT);
        frameParams.topMargin = screenConfig.screenHeight * 400 / 720;
        frameParams.leftMargin = screenConfig.screenWidth * 32 / 1280;
        leftMindi.setLayoutParams(frameParams);
        
        frameParams = new FrameLayout.LayoutParams(width, height, Gravity.TOP|Gravity.LEFT);
        frameParams.topMargin = screenConfig.screenHeight * 27 / 720;
        frameParams.leftMargin = screenConfig.screenWidth * 456 / 1280;
        topMindi.setLayoutParams(frameParams);
        
        frameParams = new FrameLayout.LayoutParams(width, height, Gravity.TOP|Gravity.RIGHT);
        frameParams.topMargin = screenConfig.screenHeight * 152 / 720;
        frameParams.rightMargin = screenConfig.screenWidth * 32 / 1280;
        rightMindi.setLayoutParams(frameParams);
        
        frameParams = new FrameLayout.LayoutParams(width, height, Gravity.RIGHT|Gravity.BOTTOM);
        frameParams.bottomMargin = screenConfig.screenHeight * 90 / 720;
        frameParams.rightMargin = screenConfig.screenWidth * 23 / 1280;
        bottomMindi.setLayoutParams(frameParams);
        
        // View.post queues TableScreen2LayoutCapture on the UI thread, so it runs after this
        // method returns instead of inline.
        mainFrame.post(new TableScreen2LayoutCapture(this));
    }

    // Clears the table and the scores for a new game
    void resetTable() {
        // Hides every trick, draw, deal and hide card so that nothing from the last game stays on
        // the table.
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
        // With show false every slot is hidden; the back flag matters only when showing.
        showHand(false, true);
        // "N" is the marker for no lead suit and no trump throughout this class.
        roundState.leadSuit = "N";
        cutCard = "";
        roundState.trumpSuit = "N";
        roundState.playedCards.clear();
        hukamClosed = true;
        deckRedHathCounter.setText("0");
        deckGreenHathCounter.setText("0");
        // With cardsEnabled false, taps go to the hide-prompt handling instead of playing a card.
        cardsEnabled = false;
        roundCount = 0;
        myWins = 0;
        otherWins = 0;
        for (int i = 0; i < myWonTens.length; i++) {
            myWonTens[i] = 0;
            otherWonTens[i] = 0;
        }
        // Counters restart at "0". onRoundEnd later parses this text to spot new tens, so it must
        // stay a plain number.
        for (int i = 0; i < deckRedCounters.length; i++) {
            deckRedCounters[i].setText("0");
            deckGreenCounters[i].setText("0");
        }
        // -1 matches no seat, so highlightTurn only clears the rings.
        highlightTurn(-1);
    }

    /**
     * Draws one card of a random suit for each seat and gives the first turn to the highest; seat
     * i+1 gets suitCards.get(i). Ties go to the later seat because of >=. The chosen seat becomes both
     * turn and dealerSeat, and startDeal uses dealerSeat to decide whose hand loses the hidden
     * card.
     */
    private void chooseFirstTurn() {
        playingFrame.setVisibility(View.VISIBLE);
        bottomUserProgressRingRotate.setVisibility(View.GONE);
        leftUserProgressRingRotate.setVisibility(View.GONE);
        topUserProgressRingRotate.setVisibility(View.GONE);
        rightUserProgressRingRotate.setVisibility(View.GONE);
        // The hand stays hidden while the seats draw.
        showHand(false, false);
        
        // Only one suit's cards take part, so all four draws compare by rank within that suit.
        int suitIndex = roundState.random.nextInt(4);
        String suit = suitCodes[suitIndex];
        ArrayList<String> suitCards = new ArrayList<String>();
        
        // Collects the deck's cards whose string contains the chosen suit letter.
        for (int i = 0; i < cardDeck.cards.length; i++) {
            if (cardDeck.cards[i].contains(suit)) {
                suitCards.add(cardDeck.cards[i]);
            }
        }
        
        // After the shuffle, entries 0 to 3 are the four seats' draws.
        Collections.shuffle(suitCards);
        int cardValue = CardLayout.cardRank(suitCards.get(0));
        int cardSeat = 0;
        
        // Starts from card 0's rank, and each card of equal or higher rank takes over. Example:
        // ranks 9, 14, 14, 3 give seat 3.
        for (int i = 0; i < 4; i++) {
            int value = CardLayout.cardRank(suitCards.get(i));
            if (value >= cardValue) {
                cardValue = value;
                cardSeat = i+1;
            }
        }
        
        roundState.turn = cardSeat;
        roundState.dealerSeat = cardSeat;
        showRoundCards(suitCards, cardSeat);
    }

    /**
     * Flies each seat's draw card from the deck to its spot, rings the winner after 250 ms and
     * starts the deal at 1500 ms. suitCards must hold at least four cards, indexed by seat minus 1.
     */
    private void showRoundCards(ArrayList<String> suitCards, final int seat) {
        try {
            playingFrame.setVisibility(View.VISIBLE);
            highlightTurn(-1);
            String cardSeat1Str = suitCards.get(seatBottom-1);
            String cardSeat2Str = suitCards.get(seatLeft-1);
            String cardSeat3Str = suitCards.get(seatTop-1);
            String cardSeat4Str = suitCards.get(seatRight-1);
            
            setTurnCardsVisible(true);
            // Each seat's string is looked up in cardDeck.cards, and cardImages at the same index
            // gives its face.
            for (int i = 0; i < cardDeck.cards.length; i ++) {
                if (cardSeat1Str.equals(cardDeck.cards[i])) {
                    bottomCardTurn.setBackgroundResource(cardDeck.cardImages[i]);
                }
                if (cardSeat2Str.equals(cardDeck.cards[i])) {
                    leftCardTurn.setBackgroundResource(cardDeck.cardImages[i]);
                }
                if (cardSeat3Str.equals(cardDeck.cards[i])) {
                    topCardTurn.setBackgroundResource(cardDeck.cardImages[i]);
                }
                if (cardSeat4Str.equals(cardDeck.cards[i])) {
                    rightCardTurn.setBackgroundResource(cardDeck.cardImages[i]);
                }
            }
            
            // Each draw card moves by the difference between its turn spot and the centre spot in
            // cardLayout; the top one moves only vertically. fillAfter holds it at the end offset
            // until setTurnCardsVisible clears the animation.
            float topToY = cardLayout.topCardTurnY - cardLayout.middleCardY;
            TranslateAnimation topDraw = new TranslateAnimation(0.0f, 0.0f, 0.0f, topToY);
            topDraw.setFillAfter(true);
            topDraw.setDuration(250);
            
            float tox = cardLayout.leftCardTurnX - cardLayout.middleCardX;
            float toy = cardLayout.leftCardTurnY - cardLayout.middleCardY;
            TranslateAnimation leftDraw = new TranslateAnimation(0.0f, tox, 0.0f, toy);
            leftDraw.setFillAfter(true);
            leftDraw.setDuration(250);
            
            tox = cardLayout.rightCardTurnX - cardLayout.middleCardX;
            toy = cardLayout.rightCardTurnY - cardLayout.middleCardY;
            TranslateAnimation rightDraw = new TranslateAnimation(0.0f, tox, 0.0f, toy);
            rightDraw.setFillAfter(true);
            rightDraw.setDuration(250);
            
            tox = cardLayout.bottomCardTurnX - cardLayout.middleCardX;
            toy = cardLayout.bottomCardTurnY - cardLayout.middleCardY;
            TranslateAnimation bottomDraw = new TranslateAnimation(0.0f, tox, 0.0f, toy);
            bottomDraw.setFillAfter(true);
            bottomDraw.setDuration(250);
            
            topCardTurn.startAnimation(topDraw);
            leftCardTurn.startAnimation(leftDraw);
            rightCardTurn.startAnimation(rightDraw);
            bottomCardTurn.startAnimation(bottomDraw);
            
            // 250 ms matches the length of the draw animations, so the winner's ring appears as
            // the cards land.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            highlightTurn(seat);
                        }
                    });
                }
            }, 250);
            
            // At 1500 ms the draw is cleared and the deal animation starts, with dealerSeat
            // already set by chooseFirstTurn.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            highlightTurn(-1);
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
     * Shows the centre deck and flies a card from it to each seat thirteen times: 400 ms per run
     * and repeatCount 12, so about 5.2 s in all. fillAfter false with RESTART sends each run back
     * to the centre. The bottom card moves only down to the hand row, by cardTop minus the centre
     * y. TableScreen2DealListener receives the bottom animation's events.
     */
    private void startDealAnimation() {
        roundCount = 0;
        
        float bottomToY = cardTop - cardLayout.middleCardY;
        TranslateAnimation bottomDeal = new TranslateAnimation(0.0f, 0.0f, 0.0f, bottomToY);
        bottomDeal.setDuration(400);
        bottomDeal.setRepeatCount(12);
        bottomDeal.setRepeatMode(Animation.RESTART);
        bottomDeal.setFillAfter(false);
        
        float topToY = cardLayout.topCardTopY - cardLayout.middleCardY; 
        TranslateAnimation topDeal = new TranslateAnimation(0.0f, 0.0f, 0.0f, topToY);
        topDeal.setDuration(400);
        topDeal.setRepeatCount(12);
        topDeal.setRepeatMode(Animation.RESTART);
        topDeal.setFillAfter(false);
        
        float tox = cardLayout.leftCardLeftX - cardLayout.middleCardX;
        float toy = cardLayout.leftCardLeftY - cardLayout.middleCardY;
        TranslateAnimation leftDeal = new TranslateAnimation(0.0f, tox, 0.0f, toy);
        leftDeal.setDuration(400);
        leftDeal.setRepeatCount(12);
        leftDeal.setRepeatMode(Animation.RESTART);
        leftDeal.setFillAfter(false);
        
        tox = cardLayout.rightCardRightX - cardLayout.middleCardX;
        toy = cardLayout.rightCardRightY - cardLayout.middleCardY;
        TranslateAnimation rightDeal = new TranslateAnimation(0.0f, tox, 0.0f, toy);
        rightDeal.setDuration(400);
        rightDeal.setRepeatCount(12);
        rightDeal.setRepeatMode(Animation.RESTART);
        rightDeal.setFillAfter(false);
        
        flyCount = 0;
        middleCard.setVisibility(View.VISIBLE);
        bottomCardDis.setVisibility(View.VISIBLE);
        leftCardDis.setVisibility(View.VISIBLE);
        rightCardDis.setVisibility(View.VISIBLE);
        topCardDis.setVisibility(View.VISIBLE);
        bottomCardDis.startAnimation(bottomDeal);
        leftCardDis.startAnimation(leftDeal);
        rightCardDis.startAnimation(rightDeal);
        topCardDis.startAnimation(topDeal);
        
        // One deal sound plays for the whole sequence.
        SoundPlayer.playCardDeal();
        
        // A listener attached after startAnimation still gets the events, because they are
        // delivered during later frames.
        bottomDeal.setAnimationListener(new TableScreen2DealListener(this));
    }
    
    /**
     * With show false, all slots are hidden. With back true, face-down backs are shown and taps are
     * locked through cardsEnabled. Otherwise the hand is sorted and the faces are painted in slot
     * order.
     */
    private void showHand(boolean show, boolean back) {
        if (show) {
            if (back) {
                // Backs lock taps into the prompt path by clearing cardsEnabled.
                cardsEnabled = false;
                for (int i = 0; i < myCards.length; i ++) {
                    myCards[i].setImageResource(R.drawable.back_card);
                }
            } else {
                // The hand is sorted first, so slot i shows remaining.get(i); the tap handlers
                // rely on this when they use a slot index as the hand index.
                roundState.remaining = sortCards(roundState.remaining);
                for (int i = 0; i < roundState.remaining.size(); i ++) {
                    for (int s = 0; s < cardDeck.cards.length; s ++) {
                        if (roundState.remaining.get(i).contains(cardDeck.cards[s])) {
                            myCards[i].setImageResource(cardDeck.cardImages[s]);
                        }
                    }
                }
            }
            // All 13 slots become visible, whatever the hand size.
            for (int i = 0; i < myCards.length; i ++) {
                myCards[i].setVisibility(View.VISIBLE);
            }
        } else {
            for (int i = 0; i < myCards.length; i ++) {
                myCards[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the hand grouped by suit in the order S, F, L, K, each group from high to low. A
     * card such as "S-10-2" is read as the number 102 (rank 10, copy 2). A 3-digit number splits
     * back into a 2-digit rank and the copy, and a 2-digit number into 1 + 1, so copies must be
     * single digits. Example: S-9-1, S-14-1 and S-10-2 become 141, 102, 91 and return as S-14-1,
     * S-10-2, S-9-1. Cards with any other first letter, such as the "U-0-0" placeholder, are left
     * out.
     */
    private static ArrayList<String> sortCards(ArrayList<String> set) {
        ArrayList<String> sortedCards = new ArrayList<String>();
        // Sorts the caller's list in place; the result does not depend on this order.
        Collections.sort(set);
        
        ArrayList<Integer> numbers = new ArrayList<Integer>();
        for (int i = 0; i < set.size(); i++) {
            if (set.get(i).startsWith("S")) {
                numbers.add(Integer.valueOf(set.get(i).replace("-", "").replace("S", "")));
            }
        }
        Collections.sort(numbers);
        Collections.reverse(numbers);
        
        for (int i = 0; i < numbers.size(); i++) {
            String digits = String.valueOf(numbers.get(i));
            if (digits.length() == 3) {
                sortedCards.add("S-"+digits.substring(0, 2)+"-"+digits.charAt(2));
            } else {
                sortedCards.add("S-"+digits.charAt(0)+"-"+digits.charAt(1));
            }
        }

        numbers = new ArrayList<Integer>();
        for (int i = 0; i < set.size(); i++) {
            if (set.get(i).startsWith("F")) {
                numbers.add(Integer.valueOf(set.get(i).replace("-", "").replace("F", "")));
            }
        }
        Collections.sort(numbers);
        Collections.reverse(numbers);
        
        for (int i = 0; i < numbers.size(); i++) {
            String digits = String.valueOf(numbers.get(i));
            if (digits.length() == 3) {
                sortedCards.add("F-"+digits.substring(0, 2)+"-"+digits.charAt(2));
            } else {
                sortedCards.add("F-"+digits.charAt(0)+"-"+digits.charAt(1));
            }
        }
        numbers = new ArrayList<Integer>();
        for (int i = 0; i < set.size(); i++) {
            if (set.get(i).startsWith("L")) {
                numbers.add(Integer.valueOf(set.get(i).replace("-", "").replace("L", "")));
            }
        }
        Collections.sort(numbers);
        Collections.reverse(numbers);
        
        for (int i = 0; i < numbers.size(); i++) {
            String digits = String.valueOf(numbers.get(i));
            if (digits.length() == 3) {
                sortedCards.add("L-"+digits.substring(0, 2)+"-"+digits.charAt(2));
            } else {
                sortedCards.add("L-"+digits.charAt(0)+"-"+digits.charAt(1));
            }
        }
        
        numbers = new ArrayList<Integer>();
        for (int i = 0; i < set.size(); i++) {
            if (set.get(i).startsWith("K")) {
                numbers.add(Integer.valueOf(set.get(i).replace("-", "").replace("K", "")));
            }
        }
        Collections.sort(numbers);
        Collections.reverse(numbers);
        
        for (int i = 0; i < numbers.size(); i++) {
            String digits = String.valueOf(numbers.get(i));
            if (digits.length() == 3) {
                sortedCards.add("K-"+digits.substring(0, 2)+"-"+digits.charAt(2));
            } else {
                sortedCards.add("K-"+digits.charAt(0)+"-"+digits.charAt(1));
            }
        }
        
        return sortedCards;
    }
    
    /**
     * Only the back button does anything here; it opens the exit confirmation.
     */
    @Override
    public void onClick(View view) {
        if (view == backBtn) {
            showExitDialog();
        }
    }

    /**
     * Finds the tapped slot and applies the follow rules before handing its index to playMyCard.
     * Slot i must match hand index i, which each repaint keeps by sorting before painting.
     */
    private OnClickListener cardClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            for (int i = 0; i < myCards.length; i ++) {
                if (view == myCards[i]) {
                    // Hand still face down: outside the player's turn the tap is ignored, and
                    // during it the prompt closes and showTurnSeat lays out the faces. The hidden
                    // card was already chosen in startDeal, so the tapped card is not removed.
                    if (!cardsEnabled) {
                        if (!myTurn) {
                            return;
                        }
                        messageText.setVisibility(View.GONE);
                        showTurnSeat(roundState.dealerSeat);
                    } else if (canPlayCard && myTurn) {
                        // Once a lead suit is set, a player holding that suit may only play it;
                        // continue skips a tap on any other card.
                        if (!roundState.leadSuit.equals("N")) {
                            if (roundState.remainingHasLeadSuit()) {
                                if (!roundState.remaining.get(i).contains(roundState.leadSuit)) {
                                    continue;
                                }
                            } else if (hukamOpened) {
                                GameState.hukumOpen = false;
                                if (!hukamClosed) {
                                    if (!roundState.remainingHasTrump()) {
                                        playMyCard(i);
                                        continue;
                                    }
                                    if (!roundState.remaining.get(i).contains(roundState.trumpSuit)) {
                                        continue;
                                    }
                                }
                            }
                        }
                        // Reached when leading, when following suit, or when free to play any
                        // card.
                        playMyCard(i);
                    }
                }
            }
        }
    };

    /**
     * Packs the chosen card into the same play message that sendTransferCard builds for computer
     * seats and feeds it to onCardPlayed. cardPlayed blocks a second play in one trick. Example in
     * "K" mode with no trump yet: the lead is L and the hand holds no L, so hs is 1 and the card's
     * suit is sent as the new trump.
     */
    private void playMyCard(int cardIndex) {
        if (!cardPlayed) {
            animPending = true;
            canPlayCard = false;
            myTurn = false;
            String card = "";
            // card stays empty if the slot's string is not found in cardDeck.
            for (int j = 0; j < cardDeck.cards.length; j ++) {
                if (roundState.remaining.get(cardIndex).contains(cardDeck.cards[j])) {
                    card = roundState.remaining.get(cardIndex);
                }
            }
            // Any duty to play trump ends once the player has played.
            hukamClosed = true;
            GameState.hukumOpen = false;
            JSONObject responseObj;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("seat", seatBottom);
                jsonObject.put("card", card);
                if (hukamMode.equals("K") && roundState.trumpSuit.equals("N")) {
                    jsonObject.put("hs", checkCardSeat(roundState.leadSuit, seatBottom));
                    // checkCardSeat returns 1 only when a lead exists and the seat holds none of
                    // it. A leading card gets 0, so a lead never sets trump.
                    if (checkCardSeat(roundState.leadSuit, seatBottom) == 1) {
                        jsonObject.put("hukam", GameState.cardSuit(card));
                    } else {
                        jsonObject.put("hukam", "N");
                    }
                } else {
                    jsonObject.put("hs", 0);
                    jsonObject.put("hukam", "N");
                }
                // An empty trick means the player leads: cs is "N", and playOwnCard then takes the
                // lead suit from the card itself.
                if (roundState.hand.size() == 0) {
                    jsonObject.put("cs", "N");
                } else {
                    jsonObject.put("cs", roundState.leadSuit);
                }
                responseObj = new JSONObject();
                responseObj.put("data", jsonObject);
                onCardPlayed(responseObj.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Animates the slot's card onto bottomCard and removes it from the hand when the flight ends.
     * bottomCard stays hidden until then, so the card is not shown in both places during the
     * flight.
     */
    private void playOwnCard(final int cardIndex) {
        animPending = true;
        bottomCard.setVisibility(View.GONE);

        for (int i = 0; i < cardDeck.cards.length; i ++) {
            if (roundState.remaining.get(cardIndex).contains(cardDeck.cards[i])) {
                // Trump cards use the highlight artwork on both views.
                if (roundState.remaining.get(cardIndex).contains(roundState.trumpSuit)) {
                    myCards[cardIndex].setImageResource(cardDeck.cardImagesHighlight[i]);
                    bottomCard.setBackgroundResource(cardDeck.cardImagesHighlight[i]);
                } else {
                    myCards[cardIndex].setImageResource(cardDeck.cardImages[i]);
                    bottomCard.setBackgroundResource(cardDeck.cardImages[i]);
                }
                // When leading, the suit is the text before the first dash, for example "K" from
                // "K-12-1".
                if (roundState.leadSuit.equals("N")) {
                    String[] splitting = cardDeck.cards[i].split("-");
                    roundState.leadSuit = splitting[0];
                }
            }
        }
        
        // The throw: a 180-degree turn from 50 ms to 500 ms (with animDuration 500) ends at
        // bottomCard's resting rotation of 180. The two scale steps give a short swell, and the
        // translation runs for the full animDuration.
        AnimationSet setAnim = new AnimationSet(true);
        RotateAnimation rotAnim = new  RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotAnim.setStartOffset(50);
        rotAnim.setDuration(animDuration - 50);
        ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(400);
        scaleAnim.setFillAfter(true);
        setAnim.addAnimation(scaleAnim);
        
        ScaleAnimation scaleAnim2 = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim2.setDuration(100);
        scaleAnim2.setStartOffset(300);
        scaleAnim2.setFillAfter(true);
        setAnim.addAnimation(scaleAnim2);
        setAnim.addAnimation(rotAnim);
        // The flight is a delta from the slot's own position: bottomCardX minus the slot's left
        // margin, and bottomCardY minus cardTop.
        float tox = cardLayout.bottomCardX - cardOffsets[cardIndex];
        float toy = cardLayout.bottomCardY - cardTop;
        TranslateAnimation transAnim = new TranslateAnimation(0.0f, tox, 0.0f, toy);
        transAnim.setDuration(animDuration);
        setAnim.addAnimation(transAnim);
        setAnim.setFillAfter(false);
        // When paused, no flight or sound runs and animPending is cleared.
        if (resumed) {
            myCards[cardIndex].startAnimation(setAnim);
            SoundPlayer.playCardThrow();
        } else if (animPending) {
            animPending = false;
        }

        setAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }
            
            @Override
            public void onAnimationRepeat(Animation arg0) {
            }
            
            @Override
            public void onAnimationEnd(Animation arg0) {
                // Only an end event that finds animPending set acts: it shows the played card,
                // removes the slot's entry from the hand and lays out the shorter hand.
                if (animPending) {
                    animPending = false;
                    bottomCard.setVisibility(View.VISIBLE);
                    roundState.remaining.remove(cardIndex);
                    refreshHand();
                }
            }
        });
    }
    
    /**
     * Left seat's throw. Starting from leftCardLeft at 90 degrees, the -180 turn ends at -90, the
     * rotation of leftCard, so the swap at the end shows no jump. The card is removed from
     * leftSeatCards, the left seat's list.
     */
    private void playLeftCard(String card) {
        // Clears any leftover sweep animation on the resting view before reusing it.
        if (leftCard.getAnimation() != null) {
            leftCard.clearAnimation();
        }
        leftCard.setVisibility(View.GONE);

        // Backs are set first, so a card string with no match shows a back.
        leftCardLeft.setBackgroundResource(R.drawable.back_card);
        leftCard.setBackgroundResource(R.drawable.back_card);
        for (int i = 0; i < cardDeck.cards.length; i ++) {
            if (card.contains(cardDeck.cards[i])) {
                if (card.contains(roundState.trumpSuit)) {
                    leftCardLeft.setBackgroundResource(cardDeck.cardImagesHighlight[i]);
                    leftCard.setBackgroundResource(cardDeck.cardImagesHighlight[i]);
                } else {
                    leftCardLeft.setBackgroundResource(cardDeck.cardImages[i]);
                    leftCard.setBackgroundResource(cardDeck.cardImages[i]);
                }
            }
        }

        AnimationSet setAnim = new AnimationSet(true);
        RotateAnimation rotAnim = new  RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotAnim.setStartOffset(50);
        rotAnim.setDuration(animDuration - 50);
        ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(400);
        scaleAnim.setFillAfter(true);
        setAnim.addAnimation(scaleAnim);
        ScaleAnimation scaleAnim2 = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim2.setDuration(100);
        scaleAnim2.setStartOffset(300);
        scaleAnim2.setFillAfter(true);
        setAnim.addAnimation(scaleAnim2);
        setAnim.addAnimation(rotAnim);
        
        // Delta from the start view at the avatar to the trick spot.
        float tox = cardLayout.leftCardX - cardLayout.leftCardLeftX;
        float toy = cardLayout.leftCardY - cardLayout.leftCardLeftY;
        TranslateAnimation transAnim = new TranslateAnimation(0.0f, tox, 0.0f, toy);
        transAnim.setDuration(animDuration);
        setAnim.addAnimation(transAnim);
        setAnim.setFillAfter(false);
        leftCardLeft.setVisibility(View.VISIBLE);
        // When paused, the flight is skipped and the card appears in the trick spot at once.
        if (resumed) {
            leftCardLeft.startAnimation(setAnim);
            SoundPlayer.playCardThrow();
        } else {
            leftCardLeft.setVisibility(View.GONE);
            leftCard.setVisibility(View.VISIBLE);
        }
        // The card leaves the seat's list at once, not at the end of the flight, so checkCardSeat
        // and computeCardFlags see the smaller hand right away.
        removeCard(card, roundState.leftSeatCards);

        setAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }
            
            @Override
            public void onAnimationRepeat(Animation arg0) {
            }
            
            @Override
            public void onAnimationEnd(Animation arg0) {
                // Swaps the flying view for the resting one.
                leftCardLeft.setVisibility(View.GONE);
                leftCard.setVisibility(View.VISIBLE);
            }
        });
    }
    
    /**
     * Removes the first entry equal to the string; nothing changes when no entry matches.
     */
    private static void removeCard(String cardString, ArrayList<String> mySet) {
        for (int i = 0; i < mySet.size() ; i ++) {
            if (cardString.equals(mySet.get(i))) {
                mySet.remove(i);
                break;
            }
        }
    }

    /**
     * Top seat's throw. topCardTop starts at 180 degrees and turns another 180, matching topCard
     * at 0. The card is removed from topSeatCards, the top seat's list.
     */
    private void playTopCard(String card) {
        // Clears any sweep animation left on topCard before it shows a new card.
        if (topCard.getAnimation() != null) {
            topCard.clearAnimation();
        }
        topCard.setVisibility(View.GONE);

        topCardTop.setBackgroundResource(R.drawable.back_card);
        topCard.setBackgroundResource(R.drawable.back_card);
        for (int i = 0; i < cardDeck.cards.length; i ++) {
            if (card.contains(cardDeck.cards[i])) {
                if (card.contains(roundState.trumpSuit)) {
                    topCardTop.setBackgroundResource(cardDeck.cardImagesHighlight[i]);
                    topCard.setBackgroundResource(cardDeck.cardImagesHighlight[i]);
                } else {
                    topCardTop.setBackgroundResource(cardDeck.cardImages[i]);
                    topCard.setBackgroundResource(cardDeck.cardImages[i]);
                }
            }
        }

        AnimationSet setAnim = new AnimationSet(true);
        RotateAnimation rotAnim = new  RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotAnim.setStartOffset(50);
        rotAnim.setDuration(animDuration - 50);
        ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(400);
        scaleAnim.setFillAfter(true);
        setAnim.addAnimation(scaleAnim);
        ScaleAnimation scaleAnim2 = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim2.setDuration(100);
        scaleAnim2.setStartOffset(300);
        scaleAnim2.setFillAfter(true);
        setAnim.addAnimation(scaleAnim2);
        setAnim.addAnimation(rotAnim);
        // The flight runs from the top edge down to topCard's spot.
        float tox = cardLayout.topCardX - cardLayout.topCardTopX;
        float toy = cardLayout.topCardY - cardLayout.topCardTopY;
        TranslateAnimation transAnim = new TranslateAnimation(0.0f, tox, 0.0f, toy);
        transAnim.setDuration(animDuration);
        setAnim.addAnimation(transAnim);
        setAnim.setFillAfter(false);
        topCardTop.setVisibility(View.VISIBLE);
        // When paused, the flight is skipped and topCard shows the card at once.
        if (resumed) {
            topCardTop.startAnimation(setAnim);
            SoundPlayer.playCardThrow();
        } else {
            topCardTop.setVisibility(View.GONE);
            topCard.setVisibility(View.VISIBLE);
        }
        // Removed immediately, so the next seat's checks already see the top hand without it.
        removeCard(card, roundState.topSeatCards);

        setAnim.setAnimationListener(new Animation.AnimationListener() {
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
     * Right seat's throw. rightCardRight starts at -90 degrees and turns 180, matching rightCard
     * at 90. The card is removed from rightSeatCards, the right seat's list.
     */
    private void playRightCard(String card) {
        // Clears any sweep animation left on rightCard before it shows a new card.
        if (rightCard.getAnimation() != null) {
            rightCard.clearAnimation();
        }
        rightCard.setVisibility(View.GONE);

        rightCardRight.setBackgroundResource(R.drawable.back_card);
        rightCard.setBackgroundResource(R.drawable.back_card);
        for (int i = 0; i < cardDeck.cards.length; i ++) {
            if (card.contains(cardDeck.cards[i])) {
                if (card.contains(roundState.trumpSuit)) {
                    rightCardRight.setBackgroundResource(cardDeck.cardImagesHighlight[i]);
                    rightCard.setBackgroundResource(cardDeck.cardImagesHighlight[i]);
                } else {
                    rightCardRight.setBackgroundResource(cardDeck.cardImages[i]);
                    rightCard.setBackgroundResource(cardDeck.cardImages[i]);
                }
            }
        }

        AnimationSet setAnim = new AnimationSet(true);
        RotateAnimation rotAnim = new  RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotAnim.setStartOffset(50);
        rotAnim.setDuration(animDuration - 50);
        ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(400);
        scaleAnim.setFillAfter(true);
        setAnim.addAnimation(scaleAnim);
        ScaleAnimation scaleAnim2 = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim2.setDuration(100);
        scaleAnim2.setStartOffset(300);
        scaleAnim2.setFillAfter(true);
        setAnim.addAnimation(scaleAnim2);
        setAnim.addAnimation(rotAnim);
        // The flight runs from the right avatar to rightCard's spot.
        float tox = cardLayout.rightCardX - cardLayout.rightCardRightX;
        float toy = cardLayout.rightCardY - cardLayout.rightCardRightY;
        TranslateAnimation transAnim = new TranslateAnimation(0.0f, tox, 0.0f, toy);
        transAnim.setDuration(animDuration);
        setAnim.addAnimation(transAnim);
        setAnim.setFillAfter(false);
        rightCardRight.setVisibility(View.VISIBLE);
        if (resumed) {
            rightCardRight.startAnimation(setAnim);
            SoundPlayer.playCardThrow();
        } else {
            rightCardRight.setVisibility(View.GONE);
            rightCard.setVisibility(View.VISIBLE);
        }
        // Removed immediately, like the other computer seats.
        removeCard(card, roundState.rightSeatCards);

        setAnim.setAnimationListener(new Animation.AnimationListener() {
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
     * Deals the first 52 entries of mySet in four slices of 13: remaining (bottom), leftSeatCards
     * (left), topSeatCards (top) and rightSeatCards (right). mySet needs at least 52 entries. startDeal
     * then runs and deals again from a fresh deck.
     */
    private void distributeCards(ArrayList<String> mySet) {
        // Shuffles the caller's list in place before slicing.
        Collections.shuffle(mySet);
        roundState.remaining.clear();
        roundState.leftSeatCards.clear();
        roundState.topSeatCards.clear();
        roundState.rightSeatCards.clear();
        
        for (int i = 0 ; i < 13; i++) {
            roundState.remaining.add(mySet.get(i));
            roundState.leftSeatCards.add(mySet.get(i+13));
            roundState.topSeatCards.add(mySet.get(i+26));
            roundState.rightSeatCards.add(mySet.get(i+39));
        }
        
        startDeal();
    }
    
    /**
     * Builds a one- or two-deck list by deckCount, shuffles it and deals 13 cards to each of the
     * four seat lists; cards past index 51 are not dealt. It then resets the player records and
     * computes their card flags. In "H" mode it takes one random card out of dealerSeat's hand as
     * hiddenCard.
     */
    final void startDeal() {
        // deckCount must be 1 or 2. Any other value leaves this list empty, and the first get
        // below throws.
        ArrayList<String> sourceDeck = new ArrayList<String>();
        
        if (deckCount == 1) {
            sourceDeck = cardDeck.singleDeck();
        } else if (deckCount == 2) {
            sourceDeck = cardDeck.doubleDeck();
        }
        
        // After the shuffle the four hands are the consecutive slices 0-12, 13-25, 26-38 and
        // 39-51.
        Collections.shuffle(sourceDeck);
        roundState.remaining.clear();
        roundState.leftSeatCards.clear();
        roundState.topSeatCards.clear();
        roundState.rightSeatCards.clear();
        for (int i = 0 ; i < 13; i++) {
            roundState.remaining.add(sourceDeck.get(i));
            roundState.leftSeatCards.add(sourceDeck.get(i+13));
            roundState.topSeatCards.add(sourceDeck.get(i+26));
            roundState.rightSeatCards.add(sourceDeck.get(i+39));
        }
        
        if (roundState.remaining.size() == 13 && roundState.leftSeatCards.size() == 13 && roundState.topSeatCards.size() == 13 && roundState.rightSeatCards.size() == 13) {
            // Fresh Player records are made for each deal, and the flags are computed from the
            // full 13-card hands. The hidden card is taken out only afterwards, so the dealer's
            // flags still count it until the next recompute.
            for (int i = 0; i < roundState.players.length; i ++) {
                roundState.players[i] = new Player();
            }
            computeCardFlags();

            JSONArray array = null;
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                // Bottom seat deals in "H" mode: hukam 1 asks the player to hide, and a random
                // card of the 13 is set aside, leaving 12.
                if (roundState.dealerSeat == seatBottom) {
                    if (hukamMode.equals("H")) {
                        jsonObject.put("hukam", 1);
                        int rand = roundState.random.nextInt(13);
                        hiddenCard = roundState.remaining.get(rand);
                        roundState.remaining.remove(rand);
                    } else {
                        jsonObject.put("hukam", 0);
                    }
                } else {
                    // Another seat deals: hukam is 0, and in "H" mode the hidden card comes from
                    // that seat's list. Example: dealerSeat 3 takes topSeatCards.get(rand) and
                    // removes it.
                    jsonObject.put("hukam", 0);
                    if (hukamMode.equals("H")) {
                        int rand = roundState.random.nextInt(13);
                        if (roundState.dealerSeat == seatLeft) {
                            hiddenCard = roundState.leftSeatCards.get(rand);
                            roundState.leftSeatCards.remove(rand);
                        } else if (roundState.dealerSeat == seatTop) {
                            hiddenCard = roundState.topSeatCards.get(rand);
                            roundState.topSeatCards.remove(rand);
                        } else if (roundState.dealerSeat == seatRight) {
                            hiddenCard = roundState.rightSeatCards.get(rand);
                            roundState.rightSeatCards.remove(rand);
                        }
                    }
                }
                
                // The message carries only the bottom hand; the computer hands stay in roundState.
                array = new JSONArray();
                for (int i = 0; i < roundState.remaining.size(); i++) {
                    array.put(roundState.remaining.get(i));
                }
                jsonObject.put("card", array);
                JSONObject responseObj = new JSONObject();
                responseObj.put("data", jsonObject);
                // onDealReceived parses the string built just above.
                onDealReceived(responseObj.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            distributeCards(sourceDeck);
        }
    }

    /**
     * Recomputes the per-seat summaries: players[0] from remaining, 1 from leftSeatCards, 2 from
     * topSeatCards and 3 from rightSeatCards. Rank "14" sets the ace fields and "10" the ten fields. "L"
     * feeds the heart fields and "K" the kali fields. trumpInHand is set only once trumpSuit is
     * known. Runs after the deal and after each trick.
     */
    private void computeCardFlags() {
        // Each seat starts with no aces, no tens, zero counts and every suit marked absent before
        // the scan.
        for (int i = 0; i < roundState.players.length; i ++) {
            roundState.players[i].aceSpade = false;
            roundState.players[i].aceFlower = false;
            roundState.players[i].aceKali = false;
            roundState.players[i].aceHeart = false;
            roundState.players[i].tenSpade = false;
            roundState.players[i].tenFlower = false;
            roundState.players[i].tenKali = false;
            roundState.players[i].tenHeart = false;
            roundState.players[i].noSpade = true;
            roundState.players[i].noFlower = true;
            roundState.players[i].noKali = true;
            roundState.players[i].noHeart = true;
            roundState.players[i].trumpInHand = false;
            roundState.players[i].spadeCount = 0;
            roundState.players[i].flowerCount = 0;
            roundState.players[i].kaliCount = 0;
            roundState.players[i].heartCount = 0;
        }

        // Each branch scans one seat's list with the same tests. A card is tested by substring, so
        // one card can set an ace or ten field and a suit field at once.
        for (int i = 0; i < roundState.players.length; i ++) {
            if (i == 0) {
                for (int j = 0; j < roundState.remaining.size(); j++) {
                    // The ace test looks for the rank text "14" anywhere in the card string.
                    if (roundState.remaining.get(j).contains("14")) {
                        if (roundState.remaining.get(j).contains("S")) {
                            roundState.players[i].aceSpade = true;
                        }
                        if (roundState.remaining.get(j).contains("F")) {
                            roundState.players[i].aceFlower = true;
                        }
                        if (roundState.remaining.get(j).contains("K")) {
                            roundState.players[i].aceKali = true;
                        }
                        if (roundState.remaining.get(j).contains("L")) {
                            roundState.players[i].aceHeart = true;
                        }
                    }
                    if (roundState.remaining.get(j).contains("10")) {
                        if (roundState.remaining.get(j).contains("S")) {
                            roundState.players[i].tenSpade = true;
                        }
                        if (roundState.remaining.get(j).contains("F")) {
                            roundState.players[i].tenFlower = true;
                        }
                        if (roundState.remaining.get(j).contains("K")) {
                            roundState.players[i].tenKali = true;
                        }
                        if (roundState.remaining.get(j).contains("L")) {
                            roundState.players[i].tenHeart = true;
                        }
                    }

                    if (roundState.remaining.get(j).contains("S")) {
                        roundState.players[i].noSpade = false;
                        roundState.players[i].spadeCount ++;
                    }
                    if (roundState.remaining.get(j).contains("F")) {
                        roundState.players[i].noFlower = false;
                        roundState.players[i].flowerCount ++;
                    }
                    if (roundState.remaining.get(j).contains("K")) {
                        roundState.players[i].noKali = false;
                        roundState.players[i].kaliCount ++;
                    }
                    if (roundState.remaining.get(j).contains("L")) {
                        roundState.players[i].noHeart = false;
                        roundState.players[i].heartCount ++;
                    }
                    // While trump is "N", trumpInHand stays false for every seat.
                    if (!roundState.trumpSuit.equals("N")) {
                        if (roundState.remaining.get(j).contains(roundState.trumpSuit)) {
                            roundState.players[i].trumpInHand = true;
                        }
                    }
                }
            } else if (i == 1) {
                for (int j = 0; j < roundState.leftSeatCards.size(); j++) {
                    if (roundState.leftSeatCards.get(j).contains("14")) {
                        if (roundState.leftSeatCards.get(j).contains("S")) {
                            roundState.players[i].aceSpade = true;
                        }
                        if (roundState.leftSeatCards.get(j).contains("F")) {
                            roundState.players[i].aceFlower = true;
                        }
                        if (roundState.leftSeatCards.get(j).contains("K")) {
                            roundState.players[i].aceKali = true;
                        }
                        if (roundState.leftSeatCards.get(j).contains("L")) {
                            roundState.players[i].aceHeart = true;
                        }
                    }
                    if (roundState.leftSeatCards.get(j).contains("10")) {
                        if (roundState.leftSeatCards.get(j).contains("S")) {
                            roundState.players[i].tenSpade = true;
                        }
                        if (roundState.leftSeatCards.get(j).contains("F")) {
                            roundState.players[i].tenFlower = true;
                        }
                        if (roundState.leftSeatCards.get(j).contains("K")) {
                            roundState.players[i].tenKali = true;
                        }
                        if (roundState.leftSeatCards.get(j).contains("L")) {
                            roundState.players[i].tenHeart = true;
                        }
                    }

                    if (roundState.leftSeatCards.get(j).contains("S")) {
                        roundState.players[i].noSpade = false;
                        roundState.players[i].spadeCount ++;
                    }
                    if (roundState.leftSeatCards.get(j).contains("F")) {
                        roundState.players[i].noFlower = false;
                        roundState.players[i].flowerCount ++;
                    }
                    if (roundState.leftSeatCards.get(j).contains("K")) {
                        roundState.players[i].noKali = false;
                        roundState.players[i].kaliCount ++;
                    }
                    if (roundState.leftSeatCards.get(j).contains("L")) {
                        roundState.players[i].noHeart = false;
                        roundState.players[i].heartCount ++;
                    }
                    if (!roundState.trumpSuit.equals("N")) {
                        if (roundState.leftSeatCards.get(j).contains(roundState.trumpSuit)) {
                            roundState.players[i].trumpInHand = true;
                        }
                    }
                }
            } else if (i == 2) {
                for (int j = 0; j < roundState.topSeatCards.size(); j++) {
                    if (roundState.topSeatCards.get(j).contains("14")) {
                        if (roundState.topSeatCards.get(j).contains("S")) {
                            roundState.players[i].aceSpade = true;
                        }
                        if (roundState.topSeatCards.get(j).contains("F")) {
                            roundState.players[i].aceFlower = true;
                        }
                        if (roundState.topSeatCards.get(j).contains("K")) {
                            roundState.players[i].aceKali = true;
                        }
                        if (roundState.topSeatCards.get(j).contains("L")) {
                            roundState.players[i].aceHeart = true;
                        }
                    }
                    if (roundState.topSeatCards.get(j).contains("10")) {
                        if (roundState.topSeatCards.get(j).contains("S")) {
                            roundState.players[i].tenSpade = true;
                        }
                        if (roundState.topSeatCards.get(j).contains("F")) {
                            roundState.players[i].tenFlower = true;
                        }
                        if (roundState.topSeatCards.get(j).contains("K")) {
                            roundState.players[i].tenKali = true;
                        }
                        if (roundState.topSeatCards.get(j).contains("L")) {
                            roundState.players[i].tenHeart = true;
                        }
                    }

                    if (roundState.topSeatCards.get(j).contains("S")) {
                        roundState.players[i].noSpade = false;
                        roundState.players[i].spadeCount ++;
                    }
                    if (roundState.topSeatCards.get(j).contains("F")) {
                        roundState.players[i].noFlower = false;
                        roundState.players[i].flowerCount ++;
                    }
                    if (roundState.topSeatCards.get(j).contains("K")) {
                        roundState.players[i].noKali = false;
                        roundState.players[i].kaliCount ++;
                    }
                    if (roundState.topSeatCards.get(j).contains("L")) {
                        roundState.players[i].noHeart = false;
                        roundState.players[i].heartCount ++;
                    }
                    if (!roundState.trumpSuit.equals("N")) {
                        if (roundState.topSeatCards.get(j).contains(roundState.trumpSuit)) {
                            roundState.players[i].trumpInHand = true;
                        }
                    }
                }
            } else if (i == 3) {
                for (int j = 0; j < roundState.rightSeatCards.size(); j++) {
                    if (roundState.rightSeatCards.get(j).contains("14")) {
                        if (roundState.rightSeatCards.get(j).contains("S")) {
                            roundState.players[i].aceSpade = true;
                        }
                        if (roundState.rightSeatCards.get(j).contains("F")) {
                            roundState.players[i].aceFlower = true;
                        }
                        if (roundState.rightSeatCards.get(j).contains("K")) {
                            roundState.players[i].aceKali = true;
                        }
                        if (roundState.rightSeatCards.get(j).contains("L")) {
                            roundState.players[i].aceHeart = true;
                        }
                    }
                    if (roundState.rightSeatCards.get(j).contains("10")) {
                        if (roundState.rightSeatCards.get(j).contains("S")) {
                            roundState.players[i].tenSpade = true;
                        }
                        if (roundState.rightSeatCards.get(j).contains("F")) {
                            roundState.players[i].tenFlower = true;
                        }
                        if (roundState.rightSeatCards.get(j).contains("K")) {
                            roundState.players[i].tenKali = true;
                        }
                        if (roundState.rightSeatCards.get(j).contains("L")) {
                            roundState.players[i].tenHeart = true;
                        }
                    }

                    if (roundState.rightSeatCards.get(j).contains("S")) {
                        roundState.players[i].noSpade = false;
                        roundState.players[i].spadeCount ++;
                    }
                    if (roundState.rightSeatCards.get(j).contains("F")) {
                        roundState.players[i].noFlower = false;
                        roundState.players[i].flowerCount ++;
                    }
                    if (roundState.rightSeatCards.get(j).contains("K")) {
                        roundState.players[i].noKali = false;
                        roundState.players[i].kaliCount ++;
                    }
                    if (roundState.rightSeatCards.get(j).contains("L")) {
                        roundState.players[i].noHeart = false;
                        roundState.players[i].heartCount ++;
                    }
                    if (!roundState.trumpSuit.equals("N")) {
                        if (roundState.rightSeatCards.get(j).contains(roundState.trumpSuit)) {
                            roundState.players[i].trumpInHand = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the bottom hand from the deal message and shows it. In "K" mode, dealerSeat's turn
     * starts after turnDelay. With "hukam" 1, the player is asked to hide a card. Otherwise
     * showTurnSeat shows the hiding seat's back card.
     */
    private void onDealReceived(String response) {
        try {
            // Removes the tints left over from the last deal.
            for (int i = 0; i < myCards.length; i ++) {
                myCards[i].setColorFilter(clearColor);
            }
            setTurnCardsVisible(false);
            
            JSONObject responseObj = new JSONObject(response);
            JSONObject dataObj = responseObj.getJSONObject("data");
            JSONArray cardsArr = dataObj.getJSONArray("card");
            // The hand is rebuilt from the message, replacing the list startDeal filled.
            roundState.remaining.clear();
            for (int i = 0; i < cardsArr.length(); i++) {
                roundState.remaining.add(cardsArr.getString(i));
            }
            
            dealt = true;
            if (middleCard.getAnimation() != null) {
                middleCard.clearAnimation();
            }
            // A 12-card hand gets a placeholder, so the refreshHand call below spaces the slots as
            // for 13 cards. Its sort keeps only S, F, L and K cards, so the placeholder gets no
            // face and leaves the hand again.
            if (roundState.remaining.size() == 12) {
                roundState.remaining.add("U-0-0");
            }
            // Lays out and paints the hand, then hides the centre deck.
            refreshHand();
            middleCard.setVisibility(View.GONE);
            
            boolean hukam = dataObj.getInt("hukam") == 1 ? true : false;
            messageText.setVisibility(View.GONE);
            // "K" mode has no hidden card: the faces are shown and the dealer's first turn starts
            // after turnDelay. The Handler belongs to the UI thread, so the callback runs there.
            if (hukamMode.equals("K")) {
                cardsEnabled = true;
                showHand(true, false);
                
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onTurnStartSeat(roundState.dealerSeat);
                    }
                }, turnDelay);
            } else if (hukam) {
                myTurn = true;
                messageText.setVisibility(View.VISIBLE);
                messageText.setText("You have to hide one card as Hukum card.\nTap on any card to hide.");
                showHand(true, true);
            } else {
                // Another seat hid the card: the faces are shown, and showTurnSeat shows that
                // seat's back and starts the dealer's turn 1000 ms later.
                myTurn = false;
                showHand(true, false);
                showTurnSeat(roundState.dealerSeat);
            }
            // Both scoreboards appear once the hand is dealt.
            deckRedFrame.setVisibility(View.VISIBLE);
            deckGreenFrame.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Shows the back of the hidden card beside the seat that holds it, lays out the hand and, 1000
     * ms later, starts the dealer's first turn. For the bottom seat the back appears only while
     * cardsEnabled is false, which is the state after a tap on the face-down hand.
     */
    private void showTurnSeat(int seat) {
        try {
            dealt = true;
            if (middleCard.getAnimation() != null) {
                middleCard.clearAnimation();
            }
            middleCard.setVisibility(View.GONE);
            
            messageText.setVisibility(View.GONE);
            // If the bottom seat is passed while cardsEnabled is already true, nothing is laid out
            // here.
            if (seat == seatBottom) {
                if (!cardsEnabled) {
                    showTurnSeatMine();
                }
            } else {
                if (middleCard.getAnimation() != null) {
                    middleCard.clearAnimation();
                }
                middleCard.setAnimation(null);
                if (seat == seatLeft) {
                    middleCard.setVisibility(View.GONE);
                    leftCardHide.setVisibility(View.VISIBLE);
                    layoutHand();
                } else if(seat == seatTop) {
                    middleCard.setVisibility(View.GONE);
                    topCardHide.setVisibility(View.VISIBLE);
                    layoutHand();
                } else if(seat == seatRight) {
                    middleCard.setVisibility(View.GONE);
                    rightCardHide.setVisibility(View.VISIBLE);
                    layoutHand();
                } else if (seat == seatBottom) {
                    showTurnSeatMine();
                }
            }
            
            // Runs after 1000 ms whatever branch was taken, and always starts with dealerSeat, not
            // the seat passed in.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onTurnStartSeat(roundState.dealerSeat);
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Shows the bottom seat's hidden-card back and lays out the hand, which also unlocks taps.
     */
    private void showTurnSeatMine() {
        middleCard.setVisibility(View.GONE);
        bottomCardHide.setVisibility(View.VISIBLE);
        layoutHand();
    }
    
    /**
     * Lays out the hand after the deal and unlocks taps. Each missing card shifts the first slot
     * right by one 70-unit step: a 12-card hand at screenWidth 1280 starts at 26 + 70 = 96 px.
     */
    private void layoutHand() {
        cardsEnabled = true;
        deckRedFrame.setVisibility(View.VISIBLE);
        deckGreenFrame.setVisibility(View.VISIBLE);
        int cardWidth = screenConfig.screenWidth * 100 / 1280;
        int cardHeight = cardWidth * 143 / 100;
        int leftOffset = screenConfig.screenWidth * 26 / 1280;
        int leftCardValue = 0;
        int cardMargin = screenConfig.screenWidth * 70 / 1280;
        
        // Drops any "U-0-0" placeholder so that only real cards count.
        for (int i = 0; i < roundState.remaining.size(); i ++) {
            if (roundState.remaining.get(i).contains("U")) {
                roundState.remaining.remove(i);
            }
        }
        
        int missingCards = 13 - roundState.remaining.size();
        leftCardValue = (missingCards * cardMargin) + leftOffset;
        // Sorted before painting, so slot i shows remaining.get(i).
        roundState.remaining = sortCards(roundState.remaining);
        // An empty hand leaves cardOffsets as they were.
        if (roundState.remaining.size() > 0) {
            cardOffsets[0] = leftCardValue;
            for (int i = 1; i < cardOffsets.length; i++) {
                cardOffsets[i] = cardOffsets[0] + (cardMargin) * i;
            }
        }
        // Every slot is cleared and hidden, then the first size slots are placed and shown, so
        // slots past the end of the hand stay hidden.
        for (int i = 0; i < myCards.length; i ++) {
            if (myCards[i].getAnimation() != null) {
                myCards[i].clearAnimation();
            }
            myCards[i].setVisibility(View.GONE);
        }
        for (int i = 0; i < roundState.remaining.size(); i++) {

            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(cardWidth, cardHeight);
            frameParams.leftMargin = cardOffsets[i];
            frameParams.topMargin = cardTop;
            myCards[i].setLayoutParams(frameParams);
            myCards[i].setVisibility(View.VISIBLE);
        }
        // Faces are painted from the sorted list by matching each card to cardDeck.
        for (int i = 0; i < roundState.remaining.size(); i ++) {
            for (int s = 0; s < cardDeck.cards.length; s ++) {
                if (roundState.remaining.get(i).contains(cardDeck.cards[s])) {
                    myCards[i].setImageResource(cardDeck.cardImages[s]);
                }
            }
        }
    }
    
    /**
     * Starts a new trick: it resets the per-trick flags and the lead, removes the previous trick's
     * cards along with any throw or sweep animations still attached, and clears hand tints.
     * onCardPlayed and onTurnStart call it when the lead is "N", and onRoundEnd calls it instead
     * of the sweep when paused.
     */
    final void clearPlayed() {
        hukamOpened = false;
        canPlayCard = true;
        myTurn = false;
        cardPlayed = false;
        roundState.leadSuit = "N";
        
        // Clearing first matters, because a view with an attached animation can keep drawing after
        // it is set GONE.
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
        
        // Only slots that hold a card have their tint cleared.
        for (int i = 0; i < roundState.remaining.size(); i++) {
            myCards[i].setColorFilter(clearColor);
        }
    }
    
    /**
     * Once trump is known, re-skins any trump card already on the table with the highlighted
     * artwork and hides the four hidden-card backs. bottomPlayed, leftPlayed, topPlayed and
     * rightPlayed hold the bottom, left, top and right cards of the current trick.
     */
    private void refreshPlayedCards() {
        // Only trick cards that are visible are re-skinned.
        if (bottomCard.getVisibility() == View.VISIBLE) {
            if (roundState.bottomPlayed.contains(roundState.trumpSuit)) {
                for (int i = 0; i < cardDeck.cards.length; i ++) {
                    if (roundState.bottomPlayed.contains(cardDeck.cards[i])) {
                        bottomCard.setBackgroundResource(cardDeck.cardImagesHighlight[i]);
                    }
                }
            }
        }
        if (leftCard.getVisibility() == View.VISIBLE) {
            if (roundState.leftPlayed.contains(roundState.trumpSuit)) {
                for (int i = 0; i < cardDeck.cards.length; i ++) {
                    if (roundState.leftPlayed.contains(cardDeck.cards[i])) {
                        leftCard.setBackgroundResource(cardDeck.cardImagesHighlight[i]);
                    }
                }
            }
        }
        
        if (topCard.getVisibility() == View.VISIBLE) {
            if (roundState.topPlayed.contains(roundState.trumpSuit)) {
                for (int i = 0; i < cardDeck.cards.length; i ++) {
                    if (roundState.topPlayed.contains(cardDeck.cards[i])) {
                        topCard.setBackgroundResource(cardDeck.cardImagesHighlight[i]);
                    }
                }
            }
        }
        if (rightCard.getVisibility() == View.VISIBLE) {
            if (roundState.rightPlayed.contains(roundState.trumpSuit)) {
                for (int i = 0; i < cardDeck.cards.length; i ++) {
                    if (roundState.rightPlayed.contains(cardDeck.cards[i])) {
                        rightCard.setBackgroundResource(cardDeck.cardImagesHighlight[i]);
                    }
                }
            }
        }
        // Trump is now known, so the hidden-card backs are no longer needed.
        leftCardHide.setVisibility(View.GONE);
        topCardHide.setVisibility(View.GONE);
        rightCardHide.setVisibility(View.GONE);
        bottomCardHide.setVisibility(View.GONE);
    }

    /**
     * Handles one play from any seat: the player's through playMyCard or a computer's through
     * sendTransferCard. It clears the table on a trick's first card, records the lead, may set
     * trump in "K" mode, starts the seat's throw and records the card. After 1000 ms it either
     * settles a full trick through onRoundEnd or starts the next seat's turn clockwise.
     */
    private void onCardPlayed(String response) {
        try {
            // A lead of "N" means this is the trick's first card.
            if (roundState.leadSuit.equals("N")) {
                clearPlayed();
            }
            roundState.firstTurn = false;
            JSONObject responseObj = new JSONObject(response);
            JSONObject dataObj = responseObj.getJSONObject("data");
            final int seat = dataObj.getInt("seat");
            String cardString = dataObj.getString("card");
            // The lead comes from cs: the leader's own suit when sendTransferCard leads, or "N"
            // from playMyCard, which playOwnCard then replaces with the card's suit.
            roundState.leadSuit = dataObj.getString("cs");
            
            messageText.setVisibility(View.GONE);
            
            int hukam = dataObj.has("hs") ? dataObj.getInt("hs") : 0;
            // In "K" mode, hs 1 means the seat could not follow, so the suit sent in "hukam"
            // becomes trump. The icon grows, moves and settles at 500, 1000 and 1500 ms through
            // the posted helpers, and cards already on the table and in the hand are re-skinned.
            if (hukamMode.equals("K") && hukam == 1) {
                if (dataObj.has("hukam")) {
                    roundState.trumpSuit = dataObj.getString("hukam");
                }
                for (int i = 0; i < suitCodes.length; i++) {
                    if (roundState.trumpSuit.equals(suitCodes[i])) {
                        hukumBack.setImageResource(hukumIcons[i]);
                        hukumMiddleIcon.setImageResource(hukumIcons[i]);
                    }
                }
                // INVISIBLE keeps the icon's space while it stays hidden until the grow step.
                hukumMiddleIcon.setVisibility(View.INVISIBLE);
                new Handler().postDelayed(new TableScreen2HukumIconGrow(this), 500);
                new Handler().postDelayed(new TableScreen2HukumIconMove(this), 1000);
                new Handler().postDelayed(new TableScreen2HukumIconSettle(this), 1500);
                refreshPlayedCards();
                refreshHand();
            }
            
            if (seat == seatBottom) {
                // cardPlayed turns a repeated message for the player's card into a no-op.
                if (!cardPlayed) {
                    // Position of the card in the hand: 0 if it is not found, the last match if it
                    // appears twice.
                    int cardNumber = 0;
                    for (int i = 0; i < roundState.remaining.size(); i++) {
                        if (cardString.equals(roundState.remaining.get(i))) {
                            cardNumber = i;
                        }
                    }
                    cardPlayed = true;
                    animPending = true;
                    canPlayCard = false;
                    playOwnCard(cardNumber);

                    roundState.bottomPlayed = cardString;
                    // hand lists the trick's cards in play order, which findTrickWinner turns back
                    // into seats.
                    roundState.hand.add(cardString);
                }
            } else if (seat == seatLeft) {
                playLeftCard(cardString);

                roundState.leftPlayed = cardString;
                roundState.hand.add(cardString);
            } else if (seat == seatRight) {
                playRightCard(cardString);
                
                roundState.rightPlayed = cardString;
                roundState.hand.add(cardString);
            } else if (seat == seatTop) {
                playTopCard(cardString);
                
                roundState.topPlayed = cardString;
                roundState.hand.add(cardString);
            }
            
            // playedCards keeps every card played in the deal.
            roundState.playedCards.add(cardString);
            // A card of "N" is recorded but schedules nothing further.
            if (!cardString.equals("N")) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked after 1000 ms, so the last throw has finished before the trick
                        // is settled.
                        if (roundState.isFullHand()) {
                            highlightTurn(0);
                            // Trump decides the trick if any trump was played; otherwise the lead
                            // suit does.
                            int winSeat = roundState.hasTrump() ? findTrickWinner (roundState.trumpSuit) : findTrickWinner (roundState.leadSuit);
                            JSONObject attr;
                            try {
                                attr = new JSONObject();
                                attr.put("w", winSeat);
                                
                                // Seats 1 and 3 score as one side, 2 and 4 as the other. Each ten
                                // in the trick adds to the winning side's count for its suit.
                                // Example: top wins a trick holding L-10-1, so myWonTens[2] goes
                                // from 0 to 1 and "m" becomes [0,0,1,0].
                                if (winSeat == seatBottom || winSeat == seatTop) {
                                    myWins ++;
                                    for (int i = 0; i < roundState.hand.size(); i ++) {
                                        if (roundState.hand.get(i).contains("10")) {
                                            if (roundState.hand.get(i).contains("S")) {
                                                myWonTens[0] = myWonTens[0] + 1;
                                            }
                                            if (roundState.hand.get(i).contains("F")) {
                                                myWonTens[1] = myWonTens[1] + 1;
                                            }
                                            if (roundState.hand.get(i).contains("L")) {
                                                myWonTens[2] = myWonTens[2] + 1;
                                            }
                                            if (roundState.hand.get(i).contains("K")) {
                                                myWonTens[3] = myWonTens[3] + 1;
                                            }
                                        }
                                    }

                                    // hc is the side's trick total including this trick.
                                    attr.put("hc", myWins);
                                    JSONArray attrArr = new JSONArray();

                                    for (int i = 0; i < myWonTens.length; i++) {
                                        attrArr.put(myWonTens[i]);
                                    }
                                    attr.put("m", attrArr);
                                } else {
                                    otherWins ++;
                                    for (int i = 0; i < roundState.hand.size(); i ++) {
                                        if (roundState.hand.get(i).contains("10")) {
                                            if (roundState.hand.get(i).contains("S")) {
                                                otherWonTens[0] = otherWonTens[0] + 1;
                                            }
                                            if (roundState.hand.get(i).contains("F")) {
                                                otherWonTens[1] = otherWonTens[1] + 1;
                                            }
                                            if (roundState.hand.get(i).contains("L")) {
                                                otherWonTens[2] = otherWonTens[2] + 1;
                                            }
                                            if (roundState.hand.get(i).contains("K")) {
                                                otherWonTens[3] = otherWonTens[3] + 1;
                                            }
                                        }
                                    }
                                    
                                    attr.put("hc", otherWins);
                                    JSONArray attrArr = new JSONArray();
                                    for (int i = 0; i < otherWonTens.length; i++) {
                                        attrArr.put(otherWonTens[i]);
                                    }
                                    attr.put("m", attrArr);
                                }

                                JSONObject responseObj = new JSONObject();
                                responseObj.put("data", attr);
                                // onRoundEnd runs at once and schedules the next turn 1000 ms
                                // later from roundState.turn. Setting turn to the winner just
                                // after it returns therefore still decides who leads next.
                                onRoundEnd(responseObj.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            
                            roundState.turn = winSeat;
                            roundState.firstTurn = true;
                        } else {
                            // The trick is not full, so the turn passes bottom to left, left to
                            // top, top to right, and right back to bottom.
                            if (seat == seatBottom) {
                                onTurnStartSeat(seatLeft);
                            } else if (seat == seatLeft) {
                                onTurnStartSeat(seatTop);
                            } else if (seat == seatTop) {
                                onTurnStartSeat(seatRight);
                            } else if (seat == seatRight) {
                                onTurnStartSeat(seatBottom);
                            }
                        }
                    }
                }, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Builds the turn message for a seat and passes it to onTurnStart. hs is 1 when the seat
     * cannot follow the lead while trump is still "N"; once trumpSuit is set, hs is 0.
     */
    private void onTurnStartSeat(int seat) {
        try {
            JSONObject dataObj = new JSONObject();
            dataObj.put("seat", seat);
            dataObj.put("cs", roundState.leadSuit);
            dataObj.put("time", 12000);
            // checkCardSeat gives 0 while no lead exists, so the first seat of a trick never gets
            // hs 1.
            if (roundState.trumpSuit.equals("N")) {
                dataObj.put("hs", checkCardSeat(roundState.leadSuit, seat));
            } else {
                dataObj.put("hs", 0);
            }

            JSONObject responseObj = new JSONObject();
            responseObj.put("data", dataObj);
            onTurnStart(responseObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Settles a finished trick from the message built in onCardPlayed: "w" is the winner, "hc" the
     * side's trick count and "m" the side's ten counts by suit. It resets per-trick state, sweeps
     * the four cards to the winner's pile, plays the bonus when a ten count rose, updates that
     * side's scoreboard, and schedules either the next turn or, after the 13th trick,
     * roundEndReset.
     */
    private void onRoundEnd(String response) {
        // turn is cleared here, and onCardPlayed sets it to the winner right after this method
        // returns.
        roundState.turn = 0;
        roundState.hand.clear();
        hukamOpened = false;
        canPlayCard = true;
        myTurn = false;
        cardPlayed = false;
        roundState.leadSuit = "N";
        roundState.bottomPlayed = "";
        roundState.leftPlayed = "";
        roundState.topPlayed = "";
        roundState.rightPlayed = "";
        
        GameState.hukumOpen = false;
        // Flags are rebuilt from the seats' reduced lists.
        computeCardFlags();
        try {
            JSONObject responseObj = new JSONObject(response);
            JSONObject dataObj = responseObj.getJSONObject("data");
            final int winSeat = dataObj.getInt("w");
            final JSONArray slotData = dataObj.getJSONArray("m");
            final int handCount = dataObj.getInt("hc");
            highlightTurn(0);
            // Counts tricks; the 13th ends the deal below.
            roundCount ++;
            if (resumed) {
                SoundPlayer.playHathCollect();
                selectedCard = -1;
                roundState.turn = 0;
                if (winSeat == seatBottom) {
                    // The sweep keeps the rotation scheme of the throws: bottom turns 180 degrees,
                    // left 90, top none and right -90 while flying to the winner's pile. Example:
                    // the bottom seat's target is 1025 x 481 design units, which is 1537 x 721 px
                    // with screenWidth 1920 and screenHeight 1080.
                    AnimationSet setAnim = new AnimationSet(true);
                    RotateAnimation rotAnim = new  RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotAnim.setStartOffset(50);
                    rotAnim.setDuration(animDuration - 50);
                    setAnim.addAnimation(rotAnim);
                    int targetX = screenConfig.screenWidth * 1025 / 1280;
                    int targetY = screenConfig.screenHeight * 481 / 720;
                    
                    float tox = targetX - cardLayout.bottomCardX;
                    float toy = targetY - cardLayout.bottomCardY;
                    TranslateAnimation transAnim = new TranslateAnimation(0.0f, tox, 0.0f, toy);
                    transAnim.setDuration(animDuration);
                    setAnim.addAnimation(transAnim);
                    setAnim.setFillAfter(false);

                    AnimationSet setAnim2 = new AnimationSet(true);
                    RotateAnimation rotAnim2 = new  RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotAnim2.setStartOffset(50);
                    rotAnim2.setDuration(animDuration - 50);
                    setAnim2.addAnimation(rotAnim2);
                    
                    tox = targetX - cardLayout.leftCardX;
                    toy = targetY - cardLayout.leftCardY;
                    TranslateAnimation transAnim2 = new TranslateAnimation(0.0f, tox, 0.0f, toy);
                    transAnim2.setDuration(animDuration);
                    setAnim2.addAnimation(transAnim2);
                    setAnim2.setFillAfter(false);
                    
                    // topCard rests at 0 degrees, so its sweep only translates.
                    tox = targetX - cardLayout.topCardX;
                    toy = targetY - cardLayout.topCardY;
                    TranslateAnimation transAnim3 = new TranslateAnimation(0.0f, tox, 0.0f, toy);
                    transAnim3.setDuration(animDuration);
                    transAnim3.setFillAfter(false);

                    AnimationSet setAnim4 = new AnimationSet(true);
                    RotateAnimation rotAnim4 = new  RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotAnim4.setStartOffset(50);
                    rotAnim4.setDuration(animDuration - 50);
                    setAnim4.addAnimation(rotAnim4);
                    tox = targetX - cardLayout.rightCardX;
                    toy = targetY - cardLayout.rightCardY;
                    TranslateAnimation transAnim4 = new TranslateAnimation(0.0f, tox, 0.0f, toy);
                    transAnim4.setDuration(animDuration);
                    setAnim4.addAnimation(transAnim4);
                    setAnim4.setFillAfter(false);
                    
                    bottomCard.startAnimation(setAnim);
                    leftCard.startAnimation(setAnim2);
                    topCard.startAnimation(transAnim3);
                    rightCard.startAnimation(setAnim4);
                    // TableScreen2SweepDone runs when the flight ends, animDuration later.
                    new Handler().postDelayed(new TableScreen2SweepDone(this), animDuration);
                } else if (winSeat == seatTop) {
                    // Top win: the same sweep toward the top pile at (592, 15) design units.
                    AnimationSet setAnim = new AnimationSet(true);
                    RotateAnimation rotAnim = new  RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotAnim.setStartOffset(50);
                    rotAnim.setDuration(animDuration - 50);
                    setAnim.addAnimation(rotAnim);
                    int targetX = screenConfig.screenWidth * 592 / 1280;
                    int targetY = screenConfig.screenHeight * 15 / 720;
                    
                    float tox = targetX - cardLayout.bottomCardX;
                    float toy = targetY - cardLayout.bottomCardY;
                    TranslateAnimation transAnim = new TranslateAnimation(0.0f, tox, 0.0f, toy);
                    transAnim.setDuration(animDuration);
                    setAnim.addAnimation(transAnim);
                    setAnim.setFillAfter(false);

                    AnimationSet setAnim2 = new AnimationSet(true);
                    RotateAnimation rotAnim2 = new  RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotAnim2.setStartOffset(50);
                    rotAnim2.setDuration(animDuration - 50);
                    setAnim2.addAnimation(rotAnim2);
                    
                    tox = targetX - cardLayout.leftCardX;
                    toy = targetY - cardLayout.leftCardY;
                    TranslateAnimation transAnim2 = new TranslateAnimation(0.0f, tox, 0.0f, toy);
                    transAnim2.setDuration(animDuration);
                    setAnim2.addAnimation(transAnim2);
                    setAnim2.setFillAfter(false);
                    
                    tox = targetX - cardLayout.topCardX;
                    toy = targetY - cardLayout.topCardY;
                    TranslateAnimation transAnim3 = new TranslateAnimation(0.0f, tox, 0.0f, toy);
                    transAnim3.setDuration(animDuration);
                    transAnim3.setFillAfter(false);

                    AnimationSet setAnim4 = new AnimationSet(true);
                    RotateAnimation rotAnim4 = new  RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotAnim4.setStartOffset(50);
                    rotAnim4.setDuration(animDuration - 50);
                    setAnim4.addAnimation(rotAnim4);
                    tox = targetX - cardLayout.rightCardX;
                    toy = targetY - cardLayout.rightCardY;
                    TranslateAnimation transAnim4 = new TranslateAnimation(0.0f, tox, 0.0f, toy);
                    transAnim4.setDuration(animDuration);
                    setAnim4.addAnimation(transAnim4);
                    setAnim4.setFillAfter(false);
                    
                    bottomCard.startAnimation(setAnim);
                    leftCard.startAnimation(setAnim2);
                    topCard.startAnimation(transAnim3);
                    rightCard.startAnimation(setAnim4);
                    new Handler().postDelayed(new TableScreen2SweepDone(this), animDuration);
                } else if (winSeat == seatLeft) {
                    // Left win: the sweep goes toward (56, 294) design units.
                    AnimationSet setAnim = new AnimationSet(true);
                    RotateAnimation rotAnim = new  RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotAnim.setStartOffset(50);
                    rotAnim.setDuration(animDuration - 50);
                    setAnim.addAnimation(rotAnim);
                    int targetX = screenConfig.screenWidth * 56 / 1280;
                    int targetY = screenConfig.screenHeight * 294 / 720;
                    
                    float tox = targetX - cardLayout.bottomCardX;
                    float toy = targetY - cardLayout.bottomCardY;
                    TranslateAnimation transAnim = new TranslateAnimation(0.0f, tox, 0.0f, toy);
                    transAnim.setDuration(animDuration);
                    setAnim.addAnimation(transAnim);
                    setAnim.setFillAfter(false);

                    AnimationSet setAnim2 = new AnimationSet(true);
                    RotateAnimation rotAnim2 = new  RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotAnim2.setStartOffset(50);
                    rotAnim2.setDuration(animDuration - 50);
                    setAnim2.addAnimation(rotAnim2);
                    
                    tox = targetX - cardLayout.leftCardX;
                    toy = targetY - cardLayout.leftCardY;
                    TranslateAnimation transAnim2 = new TranslateAnimation(0.0f, tox, 0.0f, toy);
                    transAnim2.setDuration(animDuration);
                    setAnim2.addAnimation(transAnim2);
                    setAnim2.setFillAfter(false);
                    
                    tox = targetX - cardLayout.topCardX;
                    toy = targetY - cardLayout.topCardY;
                    TranslateAnimation transAnim3 = new TranslateAnimation(0.0f, tox, 0.0f, toy);
                    transAnim3.setDuration(animDuration);
                    transAnim3.setFillAfter(false);

                    AnimationSet setAnim4 = new AnimationSet(true);
                    RotateAnimation rotAnim4 = new  RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotAnim4.setStartOffset(50);
                    rotAnim4.setDuration(animDuration - 50);
                    setAnim4.addAnimation(rotAnim4);
                    tox = targetX - cardLayout.rightCardX;
                    toy = targetY - cardLayout.rightCardY;
                    TranslateAnimation transAnim4 = new TranslateAnimation(0.0f, tox, 0.0f, toy);
                    transAnim4.setDuration(animDuration);
                    setAnim4.addAnimation(transAnim4);
                    setAnim4.setFillAfter(false);
                    
                    bottomCard.startAnimation(setAnim);
                    leftCard.startAnimation(setAnim2);
                    topCard.startAnimation(transAnim3);
                    rightCard.startAnimation(setAnim4);
                    new Handler().postDelayed(new TableScreen2SweepDone(this), animDuration);
                } else if (winSeat == seatRight) {
                    // Right win: the sweep goes toward (1120, 294) design units.
                    AnimationSet setAnim = new AnimationSet(true);
                    RotateAnimation rotAnim = new  RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotAnim.setStartOffset(50);
                    rotAnim.setDuration(animDuration - 50);
                    setAnim.addAnimation(rotAnim);
                    int targetX = screenConfig.screenWidth * 1120 / 1280;
                    int targetY = screenConfig.screenHeight * 294 / 720;
                    
                    float tox = targetX - cardLayout.bottomCardX;
                    float toy = targetY - cardLayout.bottomCardY;
                    TranslateAnimation transAnim = new TranslateAnimation(0.0f, tox, 0.0f, toy);
                    transAnim.setDuration(animDuration);
                    setAnim.addAnimation(transAnim);
                    setAnim.setFillAfter(false);

                    AnimationSet setAnim2 = new AnimationSet(true);
                    RotateAnimation rotAnim2 = new  RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotAnim2.setStartOffset(50);
                    rotAnim2.setDuration(animDuration - 50);
                    setAnim2.addAnimation(rotAnim2);
                    
                    tox = targetX - cardLayout.leftCardX;
                    toy = targetY - cardLayout.leftCardY;
                    TranslateAnimation transAnim2 = new TranslateAnimation(0.0f, tox, 0.0f, toy);
                    transAnim2.setDuration(animDuration);
                    setAnim2.addAnimation(transAnim2);
                    setAnim2.setFillAfter(false);
                    
                    tox = targetX - cardLayout.topCardX;
                    toy = targetY - cardLayout.topCardY;
                    TranslateAnimation transAnim3 = new TranslateAnimation(0.0f, tox, 0.0f, toy);
                    transAnim3.setDuration(animDuration);
                    transAnim3.setFillAfter(false);

                    AnimationSet setAnim4 = new AnimationSet(true);
                    RotateAnimation rotAnim4 = new  RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotAnim4.setStartOffset(50);
                    rotAnim4.setDuration(animDuration - 50);
                    setAnim4.addAnimation(rotAnim4);
                    tox = targetX - cardLayout.rightCardX;
                    toy = targetY - cardLayout.rightCardY;
                    TranslateAnimation transAnim4 = new TranslateAnimation(0.0f, tox, 0.0f, toy);
                    transAnim4.setDuration(animDuration);
                    setAnim4.addAnimation(transAnim4);
                    setAnim4.setFillAfter(false);
                    
                    bottomCard.startAnimation(setAnim);
                    leftCard.startAnimation(setAnim2);
                    topCard.startAnimation(transAnim3);
                    rightCard.startAnimation(setAnim4);
                    new Handler().postDelayed(new TableScreen2SweepDone(this), animDuration);
                }
            } else {
                // When paused there is no sweep, and the trick is cleared at once.
                clearPlayed();
            }
            
            // "m" as a list, indexed by suit S, F, L, K.
            final ArrayList<Integer> slots = new ArrayList<Integer>();
            for (int i = 0; i < slotData.length(); i++) {
                slots.add(slotData.getInt(i));
            }

            // Trigger bonus animation after a short interval with the slot values
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This must run before the 600 ms counter update. It spots a newly
                            // taken ten by comparing m with the counter text, and after the update
                            // the two would match. mindiShown prevents a second animation.
                            if (resumed) {
                                // Only the winning side's board is compared: red for seats 2 and
                                // 4, green for 1 and 3. Example: the green heart counter reads "0"
                                // and m[2] is 1, so a heart ten was just taken and the bonus plays
                                // at the winner's seat.
                                for (int i = 0; i < slots.size(); i ++) {
                                    if (winSeat == seatLeft || winSeat == seatRight) {
                                        int prevValue = Integer.parseInt(deckRedCounters[i].getText().toString());
                                        if (slots.get(i) != prevValue) {
                                            if (!mindiShown) {
                                                showMindi(winSeat);
                                            }
                                        }
                                    } else if (winSeat == seatBottom || winSeat == seatTop) {
                                        int prevValue = Integer.parseInt(deckGreenCounters[i].getText().toString());
                                        if (slots.get(i) != prevValue) {
                                            if (!mindiShown) {
                                                showMindi(winSeat);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }, 300);
            
            // Trigger the slot update after a short duration
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The trick counter shows hc. Only suits whose count changed have
                            // their slot shown, their text updated and their tint cleared.
                            if (winSeat == seatLeft || winSeat == seatRight) {
                                deckRedHathCounter.setText(""+handCount);
                                for (int i = 0; i < slots.size(); i ++) {
                                    int prevValue = Integer.parseInt(deckRedCounters[i].getText().toString());
                                    if (slots.get(i) != prevValue) {
                                        deckRedFrames[i].setVisibility(View.VISIBLE);
                                        deckRedCounters[i].setText(""+slots.get(i));
                                        deckRedCards[i].setColorFilter(clearColor);
                                    }
                                }
                            } else {
                                deckGreenHathCounter.setText(""+handCount);
                                for (int i = 0; i < slots.size(); i ++) {
                                    int prevValue = Integer.parseInt(deckGreenCounters[i].getText().toString());
                                    if (slots.get(i) != prevValue) {
                                        deckGreenFrames[i].setVisibility(View.VISIBLE);
                                        deckGreenCounters[i].setText(""+slots.get(i));
                                        deckGreenCards[i].setColorFilter(clearColor);
                                    }
                                }
                            }
                        }
                    });
                }
            }, 600);
            // After 13 tricks the deal ends, and roundEndReset runs at 2000 ms, after the 600 ms
            // counter update.
            boolean isRoundOver = roundCount >= 13 ? true : false;
            if (isRoundOver) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                roundEndReset();
                            }
                        });
                    }
                }, 2000);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // turn is read when this runs, and by then it holds the trick
                                // winner.
                                onTurnStartSeat(roundState.turn);
                            }
                        });
                    }
                }, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the bonus animation at the given seat. mindiShown is set first, so the loop in
     * onRoundEnd starts it only once. The maanimation drawable must be an animation list, or the
     * cast throws.
     */
    private void showMindi(int seat) {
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
        // TableScreen2MindiHide runs 850 ms later.
        new Handler().postDelayed(new TableScreen2MindiHide(this), 850);
    }
    
    /**
     * Settles the finished deal and moves dealerSeat for the next one. After a win it stays on
     * seat 1 or 3, or moves 2 to 3 and 4 to 1. Otherwise it stays on seat 2 or 4, or moves 1 to 2
     * and 3 to 4. The next deal starts with that seat's turn.
     */
    private void roundEndReset() {
        if (checkRoundWin()) {
            settleBet(true);
            if (roundState.dealerSeat != seatBottom && roundState.dealerSeat != seatTop) {
                if (roundState.dealerSeat == seatLeft) {
                    roundState.dealerSeat = seatTop;
                } else if (roundState.dealerSeat == seatRight) {
                    roundState.dealerSeat = seatBottom;
                }
            }
        } else if (roundState.dealerSeat != seatLeft && roundState.dealerSeat != seatRight) {
            if (roundState.dealerSeat == seatBottom) {
                roundState.dealerSeat = seatLeft;
            } else if (roundState.dealerSeat == seatTop) {
                roundState.dealerSeat = seatRight;
            }
        }
        roundState.turn = roundState.dealerSeat;
        // TableScreen2ResultsStart runs 500 ms later.
        new Handler().postDelayed(new TableScreen2ResultsStart(this), 500);
    }
    
    /**
     * Result of request 502: RESULT_OK starts another round, charging the stake again, and
     * RESULT_CANCELED closes the table. Other codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 502) {
            if (resultCode == RESULT_OK) {
                startRound();
            } else if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }
    
    /**
     * Decides whether the player's side won the deal. Example with tensThreshold 2: 3 tens win
     * outright, and 2 tens win only with at least 7 tricks. If the other side has 3 tens, the
     * result is false. false also covers any count that meets none of the rules.
     */
    final boolean checkRoundWin() {
        int myTens = 0;
        int otherTens = 0;
        for (int i = 0; i < myWonTens.length; i ++) {
            myTens += myWonTens[i];
        }
        if (myTens > tensThreshold) {
            return true;
        }
        for (int i = 0; i < otherWonTens.length; i ++) {
            otherTens += otherWonTens[i];
        }
        if (otherTens > tensThreshold) {
            return false;
        }

        // Example in a double deck with tensThreshold 4: 4 tens and 7 tricks is a win, but 4 tens
        // and 6 tricks is not.
        if (myTens >= tensThreshold && myWins >= 7) {
            return true;
        }
        if (otherTens >= tensThreshold && otherWins >= 7) {
            return false;
        }
        return false;
    }

    /**
     * Stops and hides all four turn rings, then starts turnAnimation on the given seat's ring. Any
     * other value, such as 0 or -1, only clears them.
     */
    private void highlightTurn(int seat) {
        if (topUserProgressRingRotate.getAnimation() != null) {
            topUserProgressRingRotate.clearAnimation();
        }
        if (bottomUserProgressRingRotate.getAnimation() != null) {
            bottomUserProgressRingRotate.clearAnimation();
        }
        if (leftUserProgressRingRotate.getAnimation() != null) {
            leftUserProgressRingRotate.clearAnimation();
        }
        if (rightUserProgressRingRotate.getAnimation() != null) {
            rightUserProgressRingRotate.clearAnimation();
        }
        bottomUserProgressRingRotate.setVisibility(View.GONE);
        leftUserProgressRingRotate.setVisibility(View.GONE);
        topUserProgressRingRotate.setVisibility(View.GONE);
        rightUserProgressRingRotate.setVisibility(View.GONE);
        
        if (seat == seatBottom) {
            bottomUserProgressRingRotate.setVisibility(View.VISIBLE);
            bottomUserProgressRingRotate.startAnimation(turnAnimation);
        } else if (seat == seatLeft) {
            leftUserProgressRingRotate.setVisibility(View.VISIBLE);
            leftUserProgressRingRotate.startAnimation(turnAnimation);
        } else if (seat == seatTop) {
            topUserProgressRingRotate.setVisibility(View.VISIBLE);
            topUserProgressRingRotate.startAnimation(turnAnimation);
        } else if (seat == seatRight) {
            rightUserProgressRingRotate.setVisibility(View.VISIBLE);
            rightUserProgressRingRotate.startAnimation(turnAnimation);
        }
    }
    
    /**
     * Finds the highest card of the given suit in the trick and maps its position to a seat. Cards
     * of equal value go to the later one because of >=. Positions count clockwise from
     * roundState.turn, which the flow sets to the seat that led. Example: turn 2 (left) means
     * hand[0] left, hand[1] top, hand[2] right, hand[3] bottom. The trick must hold four cards, at
     * least one of them of the suit, or a get throws. A turn outside 1 to 4 returns 1.
     */
    private int findTrickWinner(String suit) {
        ArrayList<String> suitCards = new ArrayList<String>();
        for (int i = 0; i < roundState.hand.size(); i ++) {
            if (roundState.hand.get(i).contains(suit)) {
                suitCards.add(roundState.hand.get(i));
            }
        }

        // Starts from the first suit card's value, so that card is always a candidate.
        int cardScore = GameState.cardValue(suitCards.get(0));
        String highCard = "N";
        for (int i = 0; i < suitCards.size(); i ++) {
            if (GameState.cardValue(suitCards.get(i)) >= cardScore) {
                cardScore = GameState.cardValue(suitCards.get(i));
                highCard = suitCards.get(i);
            }
        }

        if (roundState.turn == seatBottom) {
            if (roundState.hand.get(3).equals(highCard)) {
                return seatRight;
            }
            if (roundState.hand.get(2).equals(highCard)) {
                return seatTop;
            }
            if (roundState.hand.get(1).equals(highCard)) {
                return seatLeft;
            }
            if (roundState.hand.get(0).equals(highCard)) {
                return seatBottom;
            }
        } else if (roundState.turn == seatLeft) {
            if (roundState.hand.get(3).equals(highCard)) {
                return seatBottom;
            }
            if (roundState.hand.get(2).equals(highCard)) {
                return seatRight;
            }
            if (roundState.hand.get(1).equals(highCard)) {
                return seatTop;
            }
            if (roundState.hand.get(0).equals(highCard)) {
                return seatLeft;
            }
        } else if (roundState.turn == seatTop) {
            if (roundState.hand.get(3).equals(highCard)) {
                return seatLeft;
            }
            if (roundState.hand.get(2).equals(highCard)) {
                return seatBottom;
            }
            if (roundState.hand.get(1).equals(highCard)) {
                return seatRight;
            }
            if (roundState.hand.get(0).equals(highCard)) {
                return seatTop;
            }
        } else if (roundState.turn == seatRight) {
            if (roundState.hand.get(3).equals(highCard)) {
                return seatTop;
            }
            if (roundState.hand.get(2).equals(highCard)) {
                return seatLeft;
            }
            if (roundState.hand.get(1).equals(highCard)) {
                return seatBottom;
            }
            if (roundState.hand.get(0).equals(highCard)) {
                return seatRight;
            }
        }
        return 1;
    }
    
    /**
     * Reveals trump in "H" mode from the open message built by onTurnStart: "cseat" is the seat
     * that hid the card, "card" the hidden card and "hukam" its suit. The centre icon grows for
     * 500 ms and flies to the corner badge. At 1000 ms the badge shows and, if a computer seat
     * opened trump, that seat plays. If the player opened it, non-trumps are dimmed and trump is
     * required.
     */
    private void onHukamOpened(String response) {
        // The local flag and the shared flag both mark that trump opened during this trick.
        hukamOpened = true;
        GameState.hukumOpen = true;
        messageText.setVisibility(View.GONE);
        try {
            JSONObject responseObj = new JSONObject(response);
            JSONObject dataObj = responseObj.getJSONObject("data");
            cutSeat = dataObj.getInt("cseat");
        
            cutCard = dataObj.getString("card");
            roundState.trumpSuit = dataObj.getString("hukam");
            for (int i = 0; i < suitCodes.length; i++) {
                if (roundState.trumpSuit.equals(suitCodes[i])) {
                    hukumBack.setImageResource(hukumIcons[i]);
                    hukumMiddleIcon.setImageResource(hukumIcons[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // The hidden-card backs lose any animation before refreshPlayedCards hides them below.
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
        ScaleAnimation scaleAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(500);
        scaleAnim.setFillAfter(false);
        // Brought to the front so the icon draws above the trick cards.
        hukumMiddleIcon.bringToFront();
        hukumMiddleIcon.setVisibility(View.VISIBLE);
        hukumMiddleIcon.startAnimation(scaleAnim);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Moves by the difference between the badge and centre icon positions in
                        // cardLayout.
                        float tox = cardLayout.hukumBackX - cardLayout.hukumMiddleIconX;
                        float toy = cardLayout.hukumBackY - cardLayout.hukumMiddleIconY;
                        TranslateAnimation transAnim = new TranslateAnimation(0.0f, tox, 0.0f, toy);
                        transAnim.setDuration(500);
                        transAnim.setFillAfter(false);
                        if (hukumMiddleIcon.getAnimation() != null) {
                            hukumMiddleIcon.clearAnimation();
                        }
                        hukumMiddleIcon.startAnimation(transAnim);
                    }
                });
            }
        }, 500);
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
                        // For the player no card is played here; the next tap plays it.
                        if (hukamSeat != seatBottom) {
                            sendTransferCard(hukamSeat);
                        }
                    }
                });
            }
        }, 1000);
        
        if (myTurn) {
            refreshCardColors();
            hukamClosed = false;
        } else {
            hukamClosed = true;
        }
        // If the bottom seat hid the card, it returns to the hand here; computer dealers get
        // theirs back in onTurnStart.
        if (cutSeat == seatBottom) {
            roundState.remaining.add(cutCard);
        }
        // Trump cards on the table and in the hand switch to highlight artwork.
        refreshPlayedCards();
        refreshHand();
    }
    
    /**
     * Repaints the hand in slot order without sorting, so remaining must already be sorted. Trump
     * cards get highlight artwork. When a lead exists and the hand holds that suit, other suits
     * are dimmed. When hukamClosed is false, only trump stays undimmed, overriding the lead step.
     */
    private void refreshCardColors() {
        for (int i = 0; i < roundState.remaining.size() ; i ++) {
            for (int s = 0; s < cardDeck.cards.length; s ++) {
                if (roundState.remaining.get(i).contains(cardDeck.cards[s])) {
                    myCards[i].setImageResource(cardDeck.cardImages[s]);
                }
            }
        }
        if (!roundState.trumpSuit.equals("N")) {
            for (int i = 0; i < roundState.remaining.size() ; i ++) {
                for (int s = 0; s < cardDeck.cards.length; s ++) {
                    if (roundState.remaining.get(i).contains(roundState.trumpSuit) && roundState.remaining.get(i).contains(cardDeck.cards[s])) {
                        myCards[i].setImageResource(cardDeck.cardImagesHighlight[s]);
                    }
                }
            }
        }
        if (!roundState.leadSuit.equals("N")) {
            for (int i = 0; i < roundState.remaining.size() ; i ++) {
                if (!roundState.remaining.get(i).contains(roundState.leadSuit) && roundState.remainingHasLeadSuit()) {
                    myCards[i].setColorFilter(dimColor);
                } else {
                    myCards[i].setColorFilter(clearColor);
                }
            }
        }
        if (!hukamClosed) {
            for (int i = 0; i < roundState.remaining.size(); i++) {
                if (roundState.remaining.get(i).contains(roundState.trumpSuit)) {
                    myCards[i].setColorFilter(clearColor);
                } else {
                    myCards[i].setColorFilter(dimColor);
                }
            }
        }
    }
    
    /**
     * Starts a seat's turn from the message built by onTurnStartSeat. With hs 1, in "H" mode the
     * hidden card is opened through onHukamOpened, which also makes a computer seat play; in "K"
     * mode a computer seat plays after 1200 ms and its card names trump. Otherwise a computer seat
     * plays after 1200 ms. For the player it posts a reminder when the app is not in front, may
     * vibrate, and dims cards that may not be played.
     */
    private void onTurnStart(String response) {
        try {
            // The first-turn draw cards are cleared on any turn.
            setTurnCardsVisible(false);
            JSONObject responseObj = new JSONObject(response);
            JSONObject dataObj = responseObj.getJSONObject("data");
            final int seat = dataObj.getInt("seat");
            if (roundState.leadSuit.equals("N")) {
                clearPlayed();
            }
            // Set before the hukam opens below, so onHukamOpened knows the player must trump.
            myTurn = seat == seatBottom;
            // Trump is not required unless onHukamOpened, called below, clears this again.
            hukamClosed = true;
            int hukam = dataObj.has("hs") ? dataObj.getInt("hs") : 0;
            SoundPlayer.playTimerStart();
            // hs is 1 only while trumpSuit is "N" and the seat cannot follow the lead.
            if (hukam == 1) {
                if (hukamMode.equals("K")) {
                    if (seat != seatBottom) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sendTransferCard(seat);
                            }
                        }, 1200);
                    }
                } else {
                    // hukamSeat records who opened trump, for the delayed play in onHukamOpened.
                    hukamSeat = seat;
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject();
                        jsonObject.put("seat", seat);
                        // The open message names the hidden card's suit as trump and the dealer as
                        // the seat the card came from.
                        jsonObject.put("hukam", GameState.cardSuit(hiddenCard));
                        jsonObject.put("card", hiddenCard);
                        jsonObject.put("cseat", roundState.dealerSeat);
                        JSONObject responseObj2 = new JSONObject();
                        responseObj2.put("data", jsonObject);
                        // A computer dealer gets the hidden card back in its list here; the bottom
                        // seat's copy is added by onHukamOpened.
                        if (roundState.dealerSeat == seatLeft) {
                            roundState.leftSeatCards.add(hiddenCard);
                        } else if (roundState.dealerSeat == seatTop) {
                            roundState.topSeatCards.add(hiddenCard);
                        } else if (roundState.dealerSeat == seatRight) {
                            roundState.rightSeatCards.add(hiddenCard);
                        }
                        onHukamOpened(responseObj2.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // No trump opening: a computer seat plays after 1200 ms, and the player's turn
                // waits for a tap.
                if (seat != seatBottom) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendTransferCard(seat);
                        }
                    }, 1200);
                }
            }
            // The player's turn: myTurn is set again, then the reminder and vibration follow.
            if (seat == seatBottom) {
                myTurn = true;
                
                boolean isForeground = false;
                ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(Integer.MAX_VALUE);
                // isForeground is true when this app's package owns the top task. The reminder is
                // therefore posted when another app is in front or the keyguard is up.
                isForeground = taskInfo.get(0).topActivity.getPackageName().toString().equalsIgnoreCase(getPackageName().toString()) ? true : false;
                KeyguardManager kgMgr = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
                boolean isLockScreen = kgMgr.inKeyguardRestrictedInputMode();
                if (!isForeground || isLockScreen) {
                    try {
                        int rowNo = 0;
                        Intent resultIntent = new Intent(this, TableScreen2.class);
                        resultIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        resultIntent.putExtra("ReloadData", true);
                        // The request code, the notification id and the flags are all 0, so each
                        // new reminder replaces the one before.
                        PendingIntent resultPending = PendingIntent.getActivity(this, rowNo, resultIntent, rowNo);
                        long when = System.currentTimeMillis() + 1000;
                        Notification mTurnNotification = new Notification(R.drawable.icon, "Mindi", when);
                        mTurnNotification.flags |= Notification.FLAG_AUTO_CANCEL;
                        mTurnNotification.setLatestEventInfo(this, "Mindi", "Take your turn...", resultPending);
                        mTurnNotification.flags |= Notification.FLAG_AUTO_CANCEL;
                        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        mNotificationManager.notify(rowNo, mTurnNotification);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Vibrates for 500 ms when the vibrate preference is on.
                if (PreferenceManager.isVibrate()) {
                    Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    vib.vibrate(500);
                }
            }
            
            highlightTurn(seat);
            if (seat == seatBottom) {
                // Dims every card outside the lead suit while the hand holds that suit. Trump
                // dimming then overrides this when trump is required and held.
                for (int i = 0; i < roundState.remaining.size(); i++) {
                    if (!roundState.remaining.get(i).contains(roundState.leadSuit) && roundState.remainingHasLeadSuit()) {
                        myCards[i].setColorFilter(dimColor);
                    } else {
                        myCards[i].setColorFilter(clearColor);
                    }
                }
                if (!hukamClosed && roundState.remainingHasTrump()) {
                    refreshCardColors();
                }
            } else {
                // On other seats' turns the hand stays untinted.
                for (int i = 0; i < roundState.remaining.size(); i++) {
                    myCards[i].setColorFilter(clearColor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns 1 when a lead suit exists and the seat holds no card of it, otherwise 0. Each seat's
     * list: bottom remaining, left leftSeatCards, top topSeatCards, right rightSeatCards. An unknown seat
     * yields 1.
     */
    private int checkCardSeat(String leadSuit, int turn) {
        if (leadSuit.equals("N")) {
            return 0;
        }
        if (turn == seatBottom) {
            for (int i = 0; i < roundState.remaining.size(); i++) {
                if (roundState.remaining.get(i).contains(leadSuit)) {
                    return 0;
                }
            }
        } else if (turn == seatLeft) {
            for (int i = 0; i < roundState.leftSeatCards.size(); i++) {
                if (roundState.leftSeatCards.get(i).contains(leadSuit)) {
                    return 0;
                }
            }
        } else if(turn == seatTop) {
            for (int i = 0; i < roundState.topSeatCards.size(); i++) {
                if (roundState.topSeatCards.get(i).contains(leadSuit)) {
                    return 0;
                }
            }
        } else if (turn == seatRight) {
            for (int i = 0; i < roundState.rightSeatCards.size(); i++) {
                if (roundState.rightSeatCards.get(i).contains(leadSuit)) {
                    return 0;
                }
            }
        }
        return 1;
    }
    
    /**
     * Re-lays out the hand after a card leaves or joins it. The first slot moves right by half a
     * card width per missing card: 10 cards at screenWidth 1280 start at 26 + 3 * 50 = 176 px,
     * then sit 70 px apart. Trump dimming runs last, so it overrides lead-suit dimming.
     */
    private void refreshHand() {
        // Cleared whenever the hand is laid out again.
        selectedCard = -1;
        int cardWidth = screenConfig.screenWidth * 100 / 1280;
        int cardHeight = cardWidth * 143 / 100;
        int leftOffset = screenConfig.screenWidth * 26 / 1280;
        int cardMargin = screenConfig.screenWidth * 70 / 1280;

        // Each card short of 13 moves the first slot right by half a card width.
        int missingCards = 13 - roundState.remaining.size();
        if (roundState.remaining.size() > 0) {
            cardOffsets[0] = leftOffset + (missingCards * (cardWidth / 2));
            for (int i = 1; i < cardOffsets.length; i++) {
                cardOffsets[i] = cardOffsets[0] + i * cardMargin;
            }
        }
        for (int i = 0; i < myCards.length; i ++) {
            if (myCards[i].getAnimation() != null) {
                myCards[i].clearAnimation();
            }
            myCards[i].setVisibility(View.GONE);
        }
        // The layout uses the count before sorting. The sort keeps only S, F, L and K cards, so a
        // placeholder shifts the offsets but gets no face.
        for (int i = 0; i < roundState.remaining.size(); i++) {
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(cardWidth, cardHeight);
            frameParams.leftMargin = cardOffsets[i];
            frameParams.topMargin = cardTop;
            myCards[i].setLayoutParams(frameParams);
            myCards[i].setVisibility(View.VISIBLE);
        }
        
        // Sorted before painting, so slot i shows remaining.get(i) for the tap handlers.
        roundState.remaining = sortCards(roundState.remaining);

        for (int i = 0; i < roundState.remaining.size() ; i ++) {
            for (int s = 0; s < cardDeck.cards.length; s ++) {
                if (roundState.remaining.get(i).contains(cardDeck.cards[s])) {
                    myCards[i].setImageResource(cardDeck.cardImages[s]);
                    myCards[i].setColorFilter(clearColor);
                }
            }
        }
        
        if (!roundState.trumpSuit.equals("N")) {
            for (int i = 0; i < roundState.remaining.size() ; i ++) {
                for (int s = 0; s < cardDeck.cards.length; s ++) {
                    if (roundState.remaining.get(i).contains(roundState.trumpSuit) && roundState.remaining.get(i).contains(cardDeck.cards[s])) {
                        myCards[i].setImageResource(cardDeck.cardImagesHighlight[s]);
                    }
                }
            }
        }
        // On the player's turn, off-suit cards are dimmed while the lead suit is held; on other
        // turns all tints are cleared.
        if (myTurn) {
            for (int i = 0; i < roundState.remaining.size() ; i ++) {
                if (!roundState.remaining.get(i).contains(roundState.leadSuit) && roundState.remainingHasLeadSuit()) {
                    myCards[i].setColorFilter(dimColor);
                } else {
                    myCards[i].setColorFilter(clearColor);
                }
            }
        } else {
            for (int i = 0; i < roundState.remaining.size() ; i ++) {
                myCards[i].setColorFilter(clearColor);
            }
        }
        // Trump required: only trump cards stay clear. With no trump in hand, every card is clear.
        if (!hukamClosed) {
            if (roundState.remainingHasTrump()) {
                for (int i = 0; i < roundState.remaining.size(); i++) {
                    if (roundState.remaining.get(i).contains(roundState.trumpSuit)) {
                        myCards[i].setColorFilter(clearColor);
                    } else {
                        myCards[i].setColorFilter(dimColor);
                    }
                }
            } else {
                for (int i = 0; i < roundState.remaining.size(); i++) {
                    myCards[i].setColorFilter(clearColor);
                }
            }
        }
    }
    
    /**
     * Back asks for confirmation instead of closing the table.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }
    
    /**
     * Builds the exit dialog once and then shows it with a fresh banner. Yes dismisses it, gives
     * maybeShowAd a chance to run and closes the table; No only dismisses it. Sizes use the 1280 x
     * 720 design: the title is 921 x 94 units, which is 1381 x 140 px at screenWidth 1920.
     */
    private void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = new Dialog(this, R.style.Theme_Transparent);
            exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            exitDialog.setContentView(R.layout.playing_exit);
            exitDialog.setCancelable(true);
            LinearLayout mainLinear = (LinearLayout) exitDialog.findViewById(R.id.main_linear);

            TextView headerText = (TextView) exitDialog.findViewById(R.id.title);
            TextView footerText = (TextView) exitDialog.findViewById(R.id.desc);
            TextView yesBtn =  (TextView) exitDialog.findViewById(R.id.yes);
            TextView noBtn =  (TextView) exitDialog.findViewById(R.id.no);

            adBar = (FrameLayout) exitDialog.findViewById(R.id.adbar);
            
            headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenConfig.screenWidth * 40 / 1280);
            footerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenConfig.screenWidth * 35 / 1280);
            yesBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenConfig.screenWidth * 33 / 1280);
            noBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenConfig.screenWidth * 33 / 1280);

            headerText.setTypeface(screenConfig.typeface);
            footerText.setTypeface(screenConfig.typeface);
            yesBtn.setTypeface(screenConfig.typeface);
            noBtn.setTypeface(screenConfig.typeface);

            int width = screenConfig.screenWidth * 921 / 1280;
            int height = width * 94 / 921;
            LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(width, height);
            headerParams.topMargin = screenConfig.screenHeight * 15 / 720;
            headerParams.bottomMargin = screenConfig.screenHeight * 20 / 720;
            headerText.setLayoutParams(headerParams);

            // Yes and No share one params object, 204 x 50 units with 10-unit side margins.
            width = screenConfig.screenWidth * 204 / 1280;
            height = width * 50 / 204;
            headerParams = new LinearLayout.LayoutParams(width, height);
            headerParams.leftMargin = headerParams.rightMargin = screenConfig.screenWidth * 10 / 1280;
            yesBtn.setLayoutParams(headerParams);
            noBtn.setLayoutParams(headerParams);

            LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            footerParams.topMargin = screenConfig.screenHeight * 15 / 720;
            footerParams.bottomMargin = screenConfig.screenHeight * 40 / 720;
            footerText.setLayoutParams(footerParams);
            
            FrameLayout.LayoutParams allParams = new FrameLayout.LayoutParams (
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
            mainLinear.setLayoutParams(allParams);

            yesBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (exitDialog != null && exitDialog.isShowing()) {
                        exitDialog.dismiss();
                    }
                    screenConfig.maybeShowAd(getApplicationContext());
                    finish();
                }
            });
            
            noBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (exitDialog != null && exitDialog.isShowing()) {
                        exitDialog.dismiss();
                    }
                }
            });
        }

        // The previous banner is removed, so the container holds one AdView each time the dialog
        // shows.
        adBar.removeAllViews();
        AdView adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.banner_id));
        adView.setAdSize(AdSize.SMART_BANNER);
        // BannerAdListener gets this activity and a Handler on the UI thread.
        adView.setAdListener(new BannerAdListener(this, new Handler()));
        
        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams (
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        adParams.topMargin = screenConfig.screenHeight * 5 / 720;
        adBar.addView(adView, adParams);
        adView.loadAd(new AdRequest.Builder().build());
        
        // show is skipped if the dialog is already on screen.
        if (exitDialog != null && !exitDialog.isShowing()) {
            exitDialog.show();
        }
    }
    
    /**
     * Clears any draw animation first. The draw uses fillAfter, which would otherwise keep a card
     * drawn at its end offset.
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
    
    /**
     * Plays for a computer seat: roundState.cardChooser picks the card, and the result goes
     * through onCardPlayed like the player's play. hs is computed before the card leaves the
     * seat's list, which happens later in the seat's throw method. When leading, cs is the card's
     * own suit. Example in "K" mode with no trump: the lead is L, and the left seat holds no L and
     * plays F-14-1, so hs is 1 and F becomes trump.
     */
    private void sendTransferCard(final int calledSeat) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("seat", calledSeat);
            final int cardHukum = checkCardSeat(roundState.leadSuit, calledSeat);
            String card = roundState.cardChooser.chooseCard(calledSeat);

            jsonObject.put("card", card);
            if (hukamMode.equals("K") && roundState.trumpSuit.equals("N")) {
                jsonObject.put("hs", cardHukum);
                if (cardHukum == 1) {
                    jsonObject.put("hukam", GameState.cardSuit(card));
                } else {
                    jsonObject.put("hukam", "N");
                }
            } else {
                jsonObject.put("hs", 0);
                jsonObject.put("hukam", "N");
            }
            
            if (roundState.leadSuit.equals("N")) {
                jsonObject.put("cs", GameState.cardSuit(card));
            } else {
                jsonObject.put("cs", roundState.leadSuit);
            }


            JSONObject responseObj = new JSONObject();
            responseObj.put("data", jsonObject);
            onCardPlayed(responseObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
