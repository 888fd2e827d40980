/*
 * Builds the game setup screen: every view is sized from the screen dimensions in the shared
 * InterstitialManager instance, then the player picks a deck count, a hukam mode and a bet. Each
 * choice is written to that shared instance as it is made. onCreate sets the defaults, and onClick
 * and the slider listener update them. The play button checks the stored bet against the chip
 * balance, then either opens NoCHips or starts a table screen and closes this one.
 */
package com.game.mindi;

import ads.InterstitialManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import util.PreferenceManager;

public class Create extends Activity implements OnClickListener {
 	TextView titleView;
	LinearLayout deckLayout;
	TextView deckLabel;
	ImageView line1Image;
	LinearLayout deck1Layout,deck2Layout;
	TextView deck1Label,deck2Label;
	CheckBox deck1Check,deck2Check;
	
	LinearLayout modeLayout;
	TextView modeLabel;
	ImageView line2Image;
	LinearLayout hideLayout,katteLayout;
	TextView hideLabel,katteLabel;
	CheckBox hideCheck,katteCheck;
	FrameLayout litiFrame;
	ImageView litiImage;
	TextView litiLabel;
	TextView bootValue;
	SeekBar betSlider;
	TextView playLabel;
	ImageView closeButton;
	/**
	 * Shared singleton. Its screen size and typeface drive the layout, and its deckCount,
	 * hukamMode and bet fields receive this screen's choices.
	 */
	InterstitialManager settings=InterstitialManager.getInstance();
	 
	/**
	 * Bets in slider order: slider index 0 to 15 selects one, so index 6 gives 10000. The array
	 * length also sets the slider maximum.
	 */
	private int[] betValues = { 500, 1000, 2000, 3000, 4000 ,5000,
	                            10000, 15000,20000,25000,30000,40000,50000,100000,200000,500000 };
	
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.create);
		 getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		 
		 titleView=(TextView)findViewById(R.id.title);
		 
		 deckLayout=(LinearLayout)findViewById(R.id.deck_linear);
		 deckLabel=(TextView)findViewById(R.id.deck_text);
		 line1Image=(ImageView)findViewById(R.id.line1);
		 deck1Layout=(LinearLayout)findViewById(R.id.deck1_linear);
		 deck1Label=(TextView)findViewById(R.id.deck1_text);
		 deck1Check=(CheckBox)findViewById(R.id.deck1_check);
		 deck2Layout=(LinearLayout)findViewById(R.id.deck2_linear);
		 deck2Label=(TextView)findViewById(R.id.deck2_text);
		 deck2Check=(CheckBox)findViewById(R.id.deck2_check);
		 
		 modeLayout=(LinearLayout)findViewById(R.id.mode_linear);
		 modeLabel=(TextView)findViewById(R.id.mode_text);
		 line2Image=(ImageView)findViewById(R.id.line2);
		 hideLayout=(LinearLayout)findViewById(R.id.hide_linear);
		 hideLabel=(TextView)findViewById(R.id.hide_text);
		 hideCheck=(CheckBox)findViewById(R.id.hide_check);
		 katteLayout=(LinearLayout)findViewById(R.id.katte_linear);
		 katteLabel=(TextView)findViewById(R.id.katte_text);
		 katteCheck=(CheckBox)findViewById(R.id.katte_check);
		 
		 litiFrame=(FrameLayout)findViewById(R.id.liti_frame);
		 litiImage=(ImageView)findViewById(R.id.liti_image);
		 litiLabel=(TextView)findViewById(R.id.liti_text);
		 bootValue=(TextView)findViewById(R.id.boot_value);
		 betSlider=(SeekBar)findViewById(R.id.seekBar);
		 playLabel=(TextView)findViewById(R.id.play);
		 closeButton=(ImageView)findViewById(R.id.close);
		 
		 // Sizes scale from a 1280 by 720 reference with integer division, which truncates. For
		 // example, screenWidth 1920 gives a width of 1920*921/1280 = 1381.
		 int width=settings.screenWidth*921/1280;
		 // Height follows from the truncated width so the 921:94 shape is kept; at screenWidth
		 // 1280 the title is 921 by 94 px.
		 int height=width*94/921;
		 LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(width,height);
		 params.topMargin=settings.screenHeight*15/720;
		 params.bottomMargin=settings.screenHeight*20/720;
		 titleView.setLayoutParams(params);
		 
		 width=settings.screenWidth*72/1280;
		 height=width*69/72;
		 FrameLayout.LayoutParams params3=new FrameLayout.LayoutParams(width,height,Gravity.TOP|Gravity.RIGHT);
		 params3.topMargin=settings.screenHeight*15/720;
		 // The right margin uses screenHeight like the top margin, so the close button sits the
		 // same number of pixels from both edges.
		 params3.rightMargin=settings.screenHeight*15/720;
		 closeButton.setLayoutParams(params3);
		 
		
		 width=settings.screenWidth*345/1280;
		 height=width*206/345;
		 LinearLayout.LayoutParams params1=new LinearLayout.LayoutParams(width,height);
		 // One LayoutParams object is shared by the deck and mode panels, so a change to params1
		 // after this point affects both.
		 params1.rightMargin=params1.leftMargin=settings.screenWidth*125/1280;
		 deckLayout.setLayoutParams(params1);
		 modeLayout.setLayoutParams(params1);
		 
		 width=settings.screenWidth*216/1280;
		 // At screenWidth 1280 the divider is 216 by 2 px; the height truncates to 0 once the
		 // width falls below 108.
		 height=width*2/216;
		 LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams(width,height);
		 params2.topMargin=settings.screenHeight*5/720;
		 params2.bottomMargin=settings.screenHeight*10/720;
		 line1Image.setLayoutParams(params2);
		 line2Image.setLayoutParams(params2);
		 
		 width=settings.screenWidth*41/1280;
		 height=width*38/41;
		 LinearLayout.LayoutParams params4=new LinearLayout.LayoutParams(width,height);
		 params4.topMargin=settings.screenHeight*5/720;
		 deck1Check.setLayoutParams(params4);
		 deck2Check.setLayoutParams(params4);
		 hideCheck.setLayoutParams(params4);
		 katteCheck.setLayoutParams(params4);
		 
		 width=settings.screenWidth*879/1280;
		 height=width*22/879;
		 FrameLayout.LayoutParams params5=new FrameLayout.LayoutParams(width,height,Gravity.CENTER_VERTICAL);
		 litiImage.setLayoutParams(params5);
		 
		 width=settings.screenWidth*311/1280;
		 height=width*80/311;
		 LinearLayout.LayoutParams params6=new LinearLayout.LayoutParams(width,height);
		 params6.topMargin=settings.screenHeight*25/720;
		 params6.bottomMargin=settings.screenHeight*20/720;
		 bootValue.setLayoutParams(params6);
		 
		 // Only the width scales; the slider's height comes from its content.
		 width=settings.screenWidth*700/1280;
		 LinearLayout.LayoutParams params7=new LinearLayout.LayoutParams(width,LayoutParams.WRAP_CONTENT);
		 betSlider.setLayoutParams(params7);
		 // Side padding scales too, giving 50 px on each side at screenWidth 1280.
		 betSlider.setPadding(settings.screenWidth*50/1280, 0,settings.screenWidth*50/1280, 0);
		 
		 width=settings.screenWidth*207/1280;
		 height=width*85/207;
		 LinearLayout.LayoutParams params8=new LinearLayout.LayoutParams(width,height);
		 params8.topMargin=settings.screenHeight*15/720;
		 playLabel.setLayoutParams(params8);
		 
		titleView.setTypeface(settings.typeface);
		deckLabel.setTypeface(settings.typeface);
		deck1Label.setTypeface(settings.typeface);
		deck2Label.setTypeface(settings.typeface);
		modeLabel.setTypeface(settings.typeface);
		hideLabel.setTypeface(settings.typeface);
		katteLabel.setTypeface(settings.typeface);
		litiLabel.setTypeface(settings.typeface);
		bootValue.setTypeface(settings.typeface);
		playLabel.setTypeface(settings.typeface);
		 
		// Text sizes are raw pixels scaled by width alone, so the 40 here becomes 60 px at
		// screenWidth 1920.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.screenWidth*40/1280);
		deckLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.screenWidth*35/1280);
		deck1Label.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.screenWidth*32/1280);
		deck2Label.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.screenWidth*32/1280);
		
		modeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.screenWidth*35/1280);
		hideLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.screenWidth*32/1280);
		katteLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.screenWidth*32/1280);
		litiLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.screenWidth*40/1280);
		bootValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.screenWidth*38/1280);
		playLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.screenWidth*35/1280);
		
		// One listener handles every clickable view, and onClick tells the views apart by
		// reference.
		deck1Check.setOnClickListener(this);
		deck2Check.setOnClickListener(this);
		hideCheck.setOnClickListener(this);
		katteCheck.setOnClickListener(this);
		playLabel.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		
			// These defaults replace whatever the shared instance held from earlier games, and the
			// boxes are set to match them.
			settings.deckCount=1;
			deck2Check.setChecked(false);
			deck1Check.setChecked(true);
			settings.hukamMode="H";
			katteCheck.setChecked(false);
			hideCheck.setChecked(true);
		
			// A maximum of 15 covers the 16 bets, so every progress value is a valid index into
			// betValues.
			betSlider.setMax(betValues.length-1);	
			betSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
		        public void onStopTrackingTouch(SeekBar seekBar) {
		        }
		        public void onStartTrackingTouch(SeekBar seekBar) { 
		        }
		        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	                // Each move updates both the label and settings.bet, so the stored bet follows
	                // what is shown.
	                showBet(getBetValue(seekBar.getProgress()));
	                getWindow().getDecorView().invalidate();
		        }
		    });
			// A new bar already sits at 0, so this call may not reach the listener; the next two
			// lines show the first bet directly, which sets settings.bet before any touch.
			betSlider.setProgress(0);
			int progress=betSlider.getProgress();
			showBet(betValues[progress]);
	        getWindow().getDecorView().invalidate();
		
	}
	/**
	 * Shows the bet and stores it in settings.bet. The play button compares that value with
	 * the chip balance.
	 */
	public final void showBet(int bet) {
        bootValue.setText(String.valueOf(bet));
        settings.bet=bet;
    }
	 
	/**
	 * There is no range check: index must be 0 to 15, which the slider maximum guarantees for its
	 * own progress values.
	 */
	public final int getBetValue(int index) {
        return betValues[index];
    }
	 
	
	@Override
	public void onClick(View view){
		// The deck boxes act as a pair. The tapped one is forced checked, even if the tap just
		// unchecked it, and the other is cleared.
		if(view==deck1Check){
			settings.deckCount=1;
			deck2Check.setChecked(false);
			deck1Check.setChecked(true);
		}
		else if(view==deck2Check){
			settings.deckCount=2;
			deck1Check.setChecked(false);
			deck2Check.setChecked(true);
		}
		else if(view==hideCheck){
			settings.hukamMode="H";
			katteCheck.setChecked(false);
			hideCheck.setChecked(true);
		}
		else if(view==katteCheck){
			settings.hukamMode="K";
			hideCheck.setChecked(false);
			katteCheck.setChecked(true);
		}
		else if(view==playLabel){
			// Only a bet above the balance is refused, so a bet equal to the chips is allowed. The
			// extra makes NoCHips show its not-enough title, and this screen stays open beneath
			// it.
			if(settings.bet>PreferenceManager.getChips()){
				Intent intent=new Intent(getApplicationContext(),NoCHips.class);
				intent.putExtra("Enough", true);
				startActivity(intent);
			}
			else{
				// With a connection, the table depends on isRemoveAds: true opens TableScreen2 and
				// false opens TableScreen25. Without a connection, TableScreen2 is used.
				if(InterstitialManager.isNetworkConnected(getApplicationContext())){
				 if(PreferenceManager.isRemoveAds()){
					 startActivity(new Intent(getApplicationContext(),TableScreen2.class));
					}
				 else{
					 startActivity(new Intent(getApplicationContext(),TableScreen25.class));
				 }
				}
				else{
					startActivity(new Intent(getApplicationContext(),TableScreen2.class));
				}
				// Setup closes only once a table has started, so leaving the table does not land
				// back here.
				finish();
			}
		}
		else if(view==closeButton){
			// Close leaves without starting a game; choices already written to settings stay
			// there.
			finish();
		}
	}
}
