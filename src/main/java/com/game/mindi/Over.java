/*
 * Shows the end-of-game result screen and sends the player's choice back to the screen that
 * started it. onCreate sizes every view from the InterstitialManager singleton's screen size
 * against a 1280x720 reference and starts two endless crown spins. It may attach a banner ad, then
 * fills the winner and loser panels from the launching intent's extras. The banner handler sets
 * adLoaded, which onClick reads later to keep the ad bar out of shared screenshots. Exit returns
 * RESULT_CANCELED, continue returns RESULT_OK, and onDestroy stops the spins.
 */
package com.game.mindi;

import ads.InterstitialManager;
import banner.BannerAdListener;
import util.PreferenceManager;
import util.SoundPlayer;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Over extends Activity implements View.OnClickListener {
	
	/**
	 * Shared singleton that supplies the screen width, height and typeface used for all sizing
	 * below; its maybeShowAd is called when the screen opens and again on exit.
	 */
	InterstitialManager scaler = InterstitialManager.getInstance();
	TextView titleView,winnerText,loserText,winnerHand,winnerMindi,looserHand,looserMindi;
	LinearLayout winnerLayout,looserLayout,mainLayout,contentLayout;
	ImageView dividerLine;
	/**
	 * Index i of these four arrays holds the views whose ids end in i+1, so slot 0 is user_frame1,
	 * user_image1 and so on.
	 */
	FrameLayout[] userFrames = new FrameLayout[4];
	ImageView[] userImages = new ImageView[4];
	ImageView[] userBacks = new ImageView[4];
	TextView[] userNames = new TextView[4];
	ImageView[] crowns = new ImageView[2];
	FrameLayout bottomFrame,adBar;
	Button exitButton,shareButton,continueButton;
	/**
	 * Path of the last screenshot written by the share button; every share writes the same file.
	 */
	String imagePath;
	SoundPlayer soundPlayer;
	Handler handler;
	/** The crowns' endless turns, cancelled when the screen is destroyed. */
	ObjectAnimator anim, anim2;
	/**
	 * Only the banner handler sets this to true, so it stays false when ads are removed and share
	 * then leaves the bar alone.
	 */
	boolean adLoaded=false; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.over);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		
		
		soundPlayer = SoundPlayer.getInstance(getApplicationContext());
		
		mainLayout = (LinearLayout)findViewById(R.id.FrameLayout1);
		titleView = (TextView)findViewById(R.id.title);
		contentLayout = (LinearLayout)findViewById(R.id.linear);
		
		winnerText = (TextView)findViewById(R.id.winner_text);
		winnerLayout = (LinearLayout)findViewById(R.id.winner_linear);
		winnerHand = (TextView)findViewById(R.id.winner_hand);
		winnerMindi = (TextView)findViewById(R.id.winner_mindi);
		
		dividerLine = (ImageView)findViewById(R.id.line2);
		
		loserText = (TextView)findViewById(R.id.loser_text);
		looserLayout = (LinearLayout)findViewById(R.id.looser_linear);
		looserHand = (TextView)findViewById(R.id.looser_hand);
		looserMindi = (TextView)findViewById(R.id.looser_mindi);
		
		crowns[0] = (ImageView)findViewById(R.id.user_taaj1);
		crowns[1] = (ImageView)findViewById(R.id.user_taaj2);
		
		bottomFrame = (FrameLayout)findViewById(R.id.bottom_frame);
		exitButton = (Button)findViewById(R.id.exit);
		shareButton = (Button)findViewById(R.id.share);
		continueButton = (Button)findViewById(R.id.continuee);
		
		adBar = (FrameLayout)findViewById(R.id.adbar);
		
		for(int i=0;i<userFrames.length;i++){
			// Ids are looked up by name at runtime, so the layout must define user_frame1 to
			// user_frame4 (and the matching image, back and name ids) for these lookups to find
			// views.
			userFrames[i] = (FrameLayout)findViewById(getResources().getIdentifier("user_frame"+(i+1), "id", getPackageName()));
			userImages[i] = (ImageView)findViewById(getResources().getIdentifier("user_image"+(i+1), "id", getPackageName()));
			userBacks[i] = (ImageView)findViewById(getResources().getIdentifier("user_back"+(i+1), "id", getPackageName()));
			userNames[i] = (TextView)findViewById(getResources().getIdentifier("user_name"+(i+1), "id", getPackageName()));
			// Sizes are pixels scaled from a 1280 reference width with integer division. For
			// example, a 1920 screen width gives 1920*30/1280 = 45px.
			userNames[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,scaler.screenWidth*30/1280);
			userNames[i].setTypeface(scaler.typeface);
		}
		
		// The width scales with screen width and the height with screen height. At 1280x720 this
		// gives 921 by 73 (720*94/921 truncates).
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(scaler.screenWidth*921/1280,scaler.screenHeight*94/921) ;
		params.topMargin = scaler.screenHeight*15/720;
		params.bottomMargin = scaler.screenHeight*10/720;
		titleView.setLayoutParams(params);
		
		// The height comes from the truncated width to keep a 410:260 shape. At 1280 this gives
		// 410x260; at 1920 it gives 615 by 615*260/410 = 390.
		params= new LinearLayout.LayoutParams(scaler.screenWidth*410/1280,scaler.screenWidth*410/1280*260/410) ;
		params.topMargin = scaler.screenHeight*7/720;
		params.bottomMargin = scaler.screenHeight*25/720;
		winnerLayout.setLayoutParams(params);
		// Both panels share one params object, so they always get the same size and margins.
		looserLayout.setLayoutParams(params);
		
		// The height is derived from the already truncated 3px width. A screen width of 1000 gives width
		// 2 and height 2*337/3 = 224, so the line shrinks in steps.
		params= new LinearLayout.LayoutParams(scaler.screenWidth*3/1280,scaler.screenWidth*3/1280*337/3) ;
		params.leftMargin = params.rightMargin =  scaler.screenWidth*85/1280;
		dividerLine.setLayoutParams(params);
		
		// Avatars are 100 square with a 55 bottom margin and their backs are 110 square with a 50
		// margin. At the reference size each back therefore spans 50..160 around an image spanning
		// 55..155, showing 5px on every side.
		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(scaler.screenWidth*100/1280, scaler.screenWidth*100/1280, Gravity.CENTER | Gravity.BOTTOM);
		params2.bottomMargin = scaler.screenHeight*55/720;
		userImages[0].setLayoutParams(params2);
		userImages[1].setLayoutParams(params2);
		userImages[2].setLayoutParams(params2);
		userImages[3].setLayoutParams(params2);
		
		params2 = new FrameLayout.LayoutParams(scaler.screenWidth*110/1280, scaler.screenWidth*110/1280, Gravity.CENTER | Gravity.BOTTOM);
		params2.bottomMargin = scaler.screenHeight*50/720;
		userBacks[0].setLayoutParams(params2);
		userBacks[1].setLayoutParams(params2);
		userBacks[2].setLayoutParams(params2);
		userBacks[3].setLayoutParams(params2);
		
		// Crowns keep a 110:93 shape, so they are 110x93 at a width of 1280, pinned to the top of
		// their frames.
		params2 = new FrameLayout.LayoutParams(scaler.screenWidth*110/1280, scaler.screenWidth*110/1280*93/110, Gravity.CENTER | Gravity.TOP);
		params2.topMargin = scaler.screenHeight*5/720;
		crowns[0].setLayoutParams(params2);
		crowns[1].setLayoutParams(params2);
		
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = scaler.screenHeight*25/720;
		bottomFrame.setLayoutParams(params);
		
		// All three buttons are 190x88 at the reference width: exit sits at the left, continue at
		// the right, both inset by 100 units, and share sits in the centre of bottomFrame.
		FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(scaler.screenWidth*190/1280, scaler.screenWidth*190/1280*88/190, Gravity.CENTER_VERTICAL | Gravity.LEFT);
		params3.leftMargin = scaler.screenWidth*100/1280;
		exitButton.setLayoutParams(params3);
		
		params3 = new FrameLayout.LayoutParams(scaler.screenWidth*190/1280, scaler.screenWidth*190/1280*88/190, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		params3.rightMargin = scaler.screenWidth*100/1280;
		continueButton.setLayoutParams(params3);
		
		params3 = new FrameLayout.LayoutParams(scaler.screenWidth*190/1280, scaler.screenWidth*190/1280*88/190, Gravity.CENTER);
		shareButton.setLayoutParams(params3);
		
		titleView.setTypeface(scaler.typeface);
		winnerText.setTypeface(scaler.typeface);
		loserText.setTypeface(scaler.typeface);
		winnerHand.setTypeface(scaler.typeface);
		winnerMindi.setTypeface(scaler.typeface);
		looserHand.setTypeface(scaler.typeface);
		looserMindi.setTypeface(scaler.typeface);
		exitButton.setTypeface(scaler.typeface);
		shareButton.setTypeface(scaler.typeface);
		continueButton.setTypeface(scaler.typeface);
		
		exitButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		continueButton.setOnClickListener(this);
		
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaler.screenWidth*40/1280);
		winnerText.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaler.screenWidth*35/1280);
		loserText.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaler.screenWidth*35/1280);
		winnerHand.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaler.screenWidth*33/1280);
		winnerMindi.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaler.screenWidth*33/1280);
		looserHand.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaler.screenWidth*33/1280);
		looserMindi.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaler.screenWidth*33/1280);
		exitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaler.screenWidth*30/1280);
		shareButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaler.screenWidth*30/1280);
		continueButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaler.screenWidth*30/1280);
		
		// The property is found by name, so the spin turns the crown about its vertical axis
		// through the view's rotationY setter.
		anim = ObjectAnimator.ofFloat(crowns[0], "rotationY", 0f, 360f);
	    anim.setDuration(3600);
	    // Repeats forever, one full Y turn every 3.6 seconds.
	    anim.setRepeatCount(ObjectAnimator.INFINITE);
	    anim.setInterpolator(new LinearInterpolator());
	    
	    anim2 = ObjectAnimator.ofFloat(crowns[1], "rotationY", 0f, 360f);
	    anim2.setDuration(3600);
	    anim2.setRepeatCount(ObjectAnimator.INFINITE);
	    anim2.setInterpolator(new LinearInterpolator());
	    
	    anim.start();
	    anim2.start();
	    
		scaler.maybeShowAd(getApplicationContext());
			
		// The banner is set up only when ads are not removed. The bar starts hidden and is shown
		// only when the handler gets a message whose what is 123; BannerAdListener is given this
		// handler.
		if(!PreferenceManager.isRemoveAds()) {
			adBar.setVisibility(View.GONE);
			handler = new Handler( new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					if(msg.what==123){
						adLoaded=true;
						adBar.setVisibility(View.VISIBLE);
					}
					// Returning false lets the Handler's own handleMessage run after this
					// callback.
					return false;
				}
			});
			
			AdView adView = new AdView(this);
			adView.setAdUnitId(getResources().getString(R.string.banner_id));
			
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdListener(new BannerAdListener(this,handler));
			FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
			params4.topMargin = scaler.screenHeight*5/720;
			adBar.addView(adView,params4);
			AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
			AdRequest adRequest = adRequestBuilder.build();
			adView.loadAd(adRequest);
		}
		
		// The panels are filled only when MY_HAND is present, otherwise they keep their layout
		// defaults. A caller that sends MY_HAND must also send the MY_MINDI and OPPO_MINDI arrays,
		// because the loops read their lengths.
		if(getIntent().hasExtra("MY_HAND")){
			int myHand = getIntent().getExtras().getInt("MY_HAND");
			int oppoHand = getIntent().getExtras().getInt("OPPO_HAND");
		    int[] myMindi = getIntent().getIntArrayExtra("MY_MINDI");
		    int[] oppoMindi = getIntent().getIntArrayExtra("OPPO_MINDI");
		    // One counter serves both sums and is reset between them. For example, myMindi {1,0,2}
		    // shows "Mindi : 3".
		    int mindiSum=0;
		    // The winning team always takes slots 0 and 1 with green backs and the losing team
		    // slots 2 and 3 with red backs. A loss therefore moves the player's picture and name
		    // to slot 2 and writes the player's totals into the loser panel.
		    if(getIntent().getExtras().getBoolean("WINNER")){
		    	SoundPlayer.playGameWin();
		    	titleView.setText("You Win");
		    	userBacks[0].setBackgroundResource(R.drawable.green_profile_back);
		    	userBacks[1].setBackgroundResource(R.drawable.green_profile_back);
		    	userBacks[2].setBackgroundResource(R.drawable.red_profile_back);
		    	userBacks[3].setBackgroundResource(R.drawable.red_profile_back);
		    	userImages[0].setImageResource(R.drawable.you);
		    	userImages[1].setImageResource(R.drawable.merry);
		    	userImages[2].setImageResource(R.drawable.tom);
		    	userImages[3].setImageResource(R.drawable.julia);
		    	userNames[1].setText("MARRY");
		    	userNames[3].setText("JULIA");
		    	userNames[2].setText("TOM");
		    	userNames[0].setText("YOU");
		    	for(int i=0;i<myMindi.length;i++){
		    		mindiSum = mindiSum+myMindi[i];
		    	}
		    	winnerHand.setText("Hands : "+myHand);
		    	winnerMindi.setText("Mindi : "+mindiSum);
		    	mindiSum=0;
		    	for(int i=0;i<oppoMindi.length;i++){
		    		mindiSum = mindiSum+oppoMindi[i];
		    	}
		    	looserHand.setText("Hands : "+oppoHand);
		    	looserMindi.setText("Mindi : "+mindiSum);
		    }else{
		    	SoundPlayer.playGameLost();
		    	titleView.setText("You Lost");
		    	userBacks[2].setBackgroundResource(R.drawable.green_profile_back);
		    	userBacks[3].setBackgroundResource(R.drawable.green_profile_back);
		    	userBacks[0].setBackgroundResource(R.drawable.red_profile_back);
		    	userBacks[1].setBackgroundResource(R.drawable.red_profile_back);
		    	userImages[2].setImageResource(R.drawable.you);
		    	userImages[3].setImageResource(R.drawable.merry);
		    	userImages[0].setImageResource(R.drawable.tom);
		    	userImages[1].setImageResource(R.drawable.julia);
		    	userNames[3].setText("MARRY");
		    	userNames[1].setText("JULIA");
		    	userNames[0].setText("TOM");
		    	userNames[2].setText("YOU");
		    	for(int i=0;i<myMindi.length;i++){
		    		mindiSum = mindiSum+myMindi[i];
		    	}
		    	looserHand.setText("Hands : "+myHand);
		    	looserMindi.setText("Mindi : "+mindiSum);
		    	mindiSum=0;
		    	for(int i=0;i<oppoMindi.length;i++){
		    		mindiSum = mindiSum+oppoMindi[i];
		    	}
		    	winnerHand.setText("Hands : "+oppoHand);
		    	winnerMindi.setText("Mindi : "+mindiSum);
		    }
		}
	}

	@Override
	protected void onDestroy() {
		// The spins repeat forever, so they must be cancelled here or the animators would keep
		// running after the screen is gone.
		anim.cancel();
		anim2.cancel();
		super.onDestroy();
	}

	/**
	 * Left empty, so the back key does nothing; the screen closes only through the exit or
	 * continue buttons.
	 */
	@Override
	public void onBackPressed() {
	
	}

	@Override
	public void onClick(View v) {
		if(v==exitButton){
			scaler.maybeShowAd(getApplicationContext());
			// RESULT_CANCELED tells the caller the player chose to exit rather than continue.
			setResult(RESULT_CANCELED);
			finish();
		}else if(v==shareButton){
			// The bar is hidden only for the drawing pass, so the ad stays out of the image, and
			// is shown again right after. When no ad loaded, the bar is already GONE and is left
			// that way.
			if(adLoaded)
				adBar.setVisibility(View.GONE);
			// The bitmap takes mainLayout's current laid-out size, and draw renders its whole view
			// tree into it synchronously.
			Bitmap screenshot = Bitmap.createBitmap(mainLayout.getWidth(), mainLayout.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(screenshot);
		    mainLayout.draw(canvas);
		    if(adLoaded)
		    	adBar.setVisibility(View.VISIBLE);
		    
		    // The image goes to a Mindi folder under the public Pictures directory, created on
		    // first use.
		    File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),"Mindi");
		    if(!folder.exists())
		        folder.mkdirs();
		    
		    imagePath = folder.getPath()+File.separator+"temp.png";
		    FileOutputStream fOut;
		    try {
		    	fOut = new FileOutputStream(imagePath);
		    	// PNG is lossless, so the quality value of 100 has no effect on the output.
		    	screenshot.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		    	fOut.flush();
		    	fOut.close();
		    	Intent share = new Intent();
		    	share.setAction(Intent.ACTION_SEND);
		    	share.setType("image/png");
		    	share.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id="+getPackageName());
		    	// The image is attached as a file URI built from the path just written, with the
		    	// store address of this package as the text.
		    	share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + imagePath));
		    	startActivity(Intent.createChooser(share, "Share Image by..."));
		    	
		    } catch (FileNotFoundException e) {
		    	e.printStackTrace();
		    } catch (IOException e) {
		    	e.printStackTrace();
		    }
		}else if(v==continueButton){
			// RESULT_OK tells the caller the player wants another game.
			setResult(RESULT_OK);
			finish();
		}
		
	}
}
