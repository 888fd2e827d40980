/*
 * Shows the player's profile with their chip count and three statistics read from
 * PreferenceManager. onCreate is the only method: it finds the views, sizes them in pixels from
 * the InterstitialManager singleton's screen size against a 1280x720 reference, and applies the
 * shared typeface. It then wires the close icon to finish the screen, fills in the numbers, and
 * may attach a banner ad that stays hidden until its handler is told to show it. The values are
 * read once, so they change only when the screen is created again.
 */
package com.game.mindi;

import ads.InterstitialManager;
import banner.BannerAdListener;
import util.PreferenceManager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class Profile extends Activity {

	/**
	 * Source of the screen width, height and typeface used for all sizes on this screen.
	 */
	InterstitialManager scaler = InterstitialManager.getInstance();
	TextView titleView,youHaveText,chipValue,statisticsText,label1,label2,label3,value1,value2,value3,detail1,detail2,detail3;
	LinearLayout  youHaveLayout,chipLayout,staticLayout,block1Layout,block2Layout,block3Layout;
	ImageView dividerLine1,dividerLine2,dividerLine3,chipIcon,closeButton;
	FrameLayout imageFrame,contentFrame,adBar;
	ImageView profileImage;
	Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile);	
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		titleView = (TextView)findViewById(R.id.title);
		closeButton = (ImageView)findViewById(R.id.close);
		contentFrame = (FrameLayout)findViewById(R.id.linear);
				
		imageFrame = (FrameLayout)findViewById(R.id.image_frame);
		profileImage = (ImageView)findViewById(R.id.image);
		dividerLine1 = (ImageView)findViewById(R.id.line1);
		
		youHaveLayout = (LinearLayout)findViewById(R.id.you_have_linear);
		youHaveText = (TextView)findViewById(R.id.you_have_text);
		
		chipLayout = (LinearLayout)findViewById(R.id.chip_linear);
		chipIcon = (ImageView)findViewById(R.id.chip_icon);
		chipValue = (TextView)findViewById(R.id.chip_value);
		
		staticLayout = (LinearLayout)findViewById(R.id.static_linear);
		dividerLine2 = (ImageView)findViewById(R.id.line2);	
		statisticsText = (TextView)findViewById(R.id.statistics_text);
		dividerLine3 = (ImageView)findViewById(R.id.line3);
		block1Layout = (LinearLayout)findViewById(R.id.bl1);
		block2Layout = (LinearLayout)findViewById(R.id.bl2);
		block3Layout = (LinearLayout)findViewById(R.id.bl3);
		
		label1 = (TextView)findViewById(R.id.text1);
		label2 = (TextView)findViewById(R.id.text2);
		label3 = (TextView)findViewById(R.id.text3);
		value1 = (TextView)findViewById(R.id.text11);
		value2 = (TextView)findViewById(R.id.text22);
		value3 = (TextView)findViewById(R.id.text33);
		detail1 = (TextView)findViewById(R.id.text111);
		detail2 = (TextView)findViewById(R.id.text222);
		detail3 = (TextView)findViewById(R.id.text333);
		
		
		adBar = (FrameLayout)findViewById(R.id.adbar);
		
		// The title: both sides from screen width, keeping the 921:94 shape on the 1280
		// reference.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(scaler.screenWidth*921/1280,scaler.screenWidth*94/1280) ;
		params.topMargin = scaler.screenHeight*15/720;
		params.bottomMargin = scaler.screenHeight*10/720;
		titleView.setLayoutParams(params);
		
		// Thin vertical divider, 3 units wide by width scale and 200/720 of the screen height
		// tall, centred between the image and the chip block.
		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(scaler.screenWidth*3/1280, scaler.screenHeight*200/720, Gravity.CENTER );
		dividerLine1.setLayoutParams(params2);
		
		// The 140 square image frame is centred, and its 100 unit right margin pulls it left of
		// the centre divider. The "you have" block below uses a left margin to sit on the other
		// side.
		params2 = new FrameLayout.LayoutParams(scaler.screenWidth*140/1280, scaler.screenWidth*140/1280, Gravity.CENTER );
		params2.rightMargin = scaler.screenWidth*100/1280;
		imageFrame.setLayoutParams(params2);
		
		// The close icon keeps a 72:69 shape from the width scale, so it is 72x69 at 1280. Its top
		// and right insets use the height scale, which gives 15px at a height of 720.
		params2 = new FrameLayout.LayoutParams(scaler.screenWidth*72/1280,scaler.screenWidth*72/1280*69/72,Gravity.RIGHT | Gravity.TOP);
		params2.topMargin = scaler.screenHeight*15/720;
		params2.rightMargin = scaler.screenHeight*15/720;
		closeButton.setLayoutParams(params2);
		
		params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER);
		// The picture fills its frame but is inset by 5 units on each side, so at 1280 it draws
		// 130 square inside the 140 frame.
		params2.setMargins(scaler.screenWidth*5/1280, scaler.screenWidth*5/1280, scaler.screenWidth*5/1280, scaler.screenWidth*5/1280);
		profileImage.setLayoutParams(params2);
		
		// The chip block keeps a 210:106 shape; its 130 unit left margin moves it right of the
		// centre divider.
		params2 = new FrameLayout.LayoutParams(scaler.screenWidth*210/1280, scaler.screenWidth*210/1280*106/210, Gravity.CENTER );
		params2.leftMargin = scaler.screenWidth*130/1280;
		youHaveLayout.setLayoutParams(params2);
		
		// The statistics block is 878 units wide and only as tall as its content.
		params = new LinearLayout.LayoutParams(scaler.screenWidth*878/1280, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = params.bottomMargin = scaler.screenHeight*15/720;
		staticLayout.setLayoutParams(params);
		
		// Both rules are 2/720 of the screen height thick and have weight 1 each, so they split
		// whatever space statisticsText leaves free. statisticsText is 240 units wide.
		params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT,scaler.screenHeight*2/720, 1);
		dividerLine2.setLayoutParams(params);
		dividerLine3.setLayoutParams(params);
		
		params = new LinearLayout.LayoutParams( scaler.screenWidth*240/1280, LinearLayout.LayoutParams.WRAP_CONTENT);
		statisticsText.setLayoutParams(params);
		
		params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = params.rightMargin = scaler.screenWidth*25/1280;
		// Only the middle block gets side margins, which keep 25 units of space between it and the
		// blocks on either side.
		block2Layout.setLayoutParams(params);
		
		params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.bottomMargin = scaler.screenHeight*7/720;
		youHaveText.setLayoutParams(params);
		
		// This one params object is shared by the ten text views below, so they all get the same 5
		// unit top and bottom spacing and the same later changes.
		params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.bottomMargin = scaler.screenHeight*5/720;
		params.topMargin = scaler.screenHeight*5/720;
		youHaveText.setLayoutParams(params);
		label1.setLayoutParams(params);
		label2.setLayoutParams(params);
		label3.setLayoutParams(params);
		value1.setLayoutParams(params);
		value2.setLayoutParams(params);
		value3.setLayoutParams(params);
		detail1.setLayoutParams(params);
		detail2.setLayoutParams(params);
		detail3.setLayoutParams(params);
		
		titleView.setTypeface(scaler.typeface);
		youHaveText.setTypeface(scaler.typeface);
		chipValue.setTypeface(scaler.typeface);
		statisticsText.setTypeface(scaler.typeface);
		label1.setTypeface(scaler.typeface);
		label2.setTypeface(scaler.typeface);
		label3.setTypeface(scaler.typeface);
		value1.setTypeface(scaler.typeface);
		value2.setTypeface(scaler.typeface);
		value3.setTypeface(scaler.typeface);
		detail1.setTypeface(scaler.typeface);
		detail2.setTypeface(scaler.typeface);
		detail3.setTypeface(scaler.typeface);
		
		// Text sizes are pixels from the width scale; at 1280 the title is 40px and the labels and
		// numbers are 37px.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaler.screenWidth*40/1280);
		youHaveText.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaler.screenWidth*30/1280);
		chipValue.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaler.screenWidth*30/1280);
		statisticsText.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaler.screenWidth*35/1280);
		label1.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaler.screenWidth*37/1280);
		label2.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaler.screenWidth*37/1280);
		label3.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaler.screenWidth*37/1280);
		value1.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaler.screenWidth*37/1280);
		value2.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaler.screenWidth*37/1280);
		value3.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaler.screenWidth*37/1280);
		detail1.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaler.screenWidth*37/1280);
		detail2.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaler.screenWidth*37/1280);
		detail3.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaler.screenWidth*37/1280);
		
		// The close icon only finishes this screen and returns no result.
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// Prefixing an empty string turns each stored number into text. The values are read once
		// here and are not refreshed while the screen stays open.
		chipValue.setText(""+PreferenceManager.getChips());
		value1.setText(""+	PreferenceManager.getPlayed());
		value2.setText(""+PreferenceManager.getWon());
		value3.setText(""+PreferenceManager.getBiggest());
		
		// The banner is set up only when ads are not removed, with the bar hidden until the
		// handler gets a message whose what is 123. Unlike the result screen, no loaded flag is
		// kept because nothing else here touches the bar.
		if(!PreferenceManager.isRemoveAds()) {
			adBar.setVisibility(View.GONE);
			handler = new Handler( new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					if(msg.what==123)
						adBar.setVisibility(View.VISIBLE);
					// Returning false lets the Handler's own handleMessage run after this
					// callback.
					return false;
				}
			});
			
			AdView adView = new AdView(this);
			adView.setAdUnitId(getResources().getString(R.string.banner_id));
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdListener(new BannerAdListener(this,handler));
			FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
			params3.topMargin = scaler.screenHeight*5/720;
			// The banner is centred horizontally in the bar with a small top margin from the
			// height scale, 5px at a height of 720.
			adBar.addView(adView,params3);
			AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
			AdRequest adRequest = adRequestBuilder.build();
			adView.loadAd(adRequest);
		}
	}
}
