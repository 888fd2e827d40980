/*
 * Shows the out-of-chips screen, which offers 1000 chips for watching a rewarded video or a move
 * to the Store screen. onCreate starts a video load, sizes the views from the shared
 * InterstitialManager screen size, sets the title from the "Free" or "Enough" extra, and adds a
 * banner when PreferenceManager.isRemoveAds() is false. A tap on the free option shows the video
 * if it has loaded. Otherwise it reloads and polls once a second through retryLoadAd, for up to
 * eight checks. The reward listener adds the chips and closes the screen.
 */
package com.game.mindi;

import ads.InterstitialManager;
import banner.BannerAdListener;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import util.PreferenceManager;

public class NoCHips extends Activity implements OnClickListener{
	InterstitialManager settings=InterstitialManager.getInstance();
	TextView titleView,chipValue;
	TextView[] headings=new TextView[2];
	ImageView chipIcon;
	ImageView[] chipIcons=new ImageView[2];
	TextView[] chipValues=new TextView[2];

	LinearLayout freeLayout,buyLayout;
	LinearLayout chipLayout;
	ImageView line1Image,line2Image,line3Image;
	ImageView closeButton;
    
	/**
	 * Loaded in onCreate and again on a tap that finds it not ready; the retry timer only checks
	 * it.
	 */
	RewardedVideoAd rewardedAd;
	/**
	 * Counts one-second checks since the last tap; polling stops after the eighth.
	 */
	int retryCount=0;
    CountDownTimer retryTimer;
    FrameLayout adBar;
    /**
     * Passed to BannerAdListener; it makes adBar visible on a message whose what is 123.
     */
    Handler handler;
   
    ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.no_chips);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Use an activity context to get the rewarded video instance.
		rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
		rewardedAd.setRewardedVideoAdListener(rewardListener);
		// Loading at once gives the video time to arrive before the player taps the free option.
		rewardedAd.loadAd(getResources().getString(R.string.video_id),new AdRequest.Builder().build());

		titleView=(TextView) findViewById(R.id.title);
		 
		freeLayout=(LinearLayout)findViewById(R.id.free_linear);
		headings[0]=(TextView) findViewById(R.id.heading1);
		chipIcons[0]=(ImageView)findViewById(R.id.chip_icon1);
		chipValues[0]=(TextView)findViewById(R.id.chip_value1);
		line1Image=(ImageView)findViewById(R.id.line1);
		chipLayout=(LinearLayout)findViewById(R.id.chip_linear);
		chipIcon=(ImageView)findViewById(R.id.chip_icon);
		chipValue=(TextView) findViewById(R.id.chip_value);
		line2Image=(ImageView)findViewById(R.id.line2);
		line3Image=(ImageView)findViewById(R.id.line3);
		buyLayout=(LinearLayout)findViewById(R.id.buy_linear);
		headings[1]=(TextView) findViewById(R.id.heading2);
		chipIcons[1]=(ImageView)findViewById(R.id.chip_icon2);
		chipValues[1]=(TextView)findViewById(R.id.chip_value2);
		closeButton=(ImageView)findViewById(R.id.close);
		adBar=(FrameLayout) findViewById(R.id.adbar);	
		
		int width=settings.screenWidth*921/1280;
		int height=width*94/921;
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(width,height);
		params.topMargin=settings.screenHeight*15/720;
		params.bottomMargin=settings.screenHeight*40/720;
		titleView.setLayoutParams(params);
		
		width=settings.screenWidth*122/1280;
		height=width*118/122;
		LinearLayout.LayoutParams params1=new LinearLayout.LayoutParams(width,height);		
		params1.topMargin=settings.screenHeight*20/720;
		params1.bottomMargin=settings.screenHeight*20/720;
		chipIcons[0].setLayoutParams(params1);
		chipIcons[1].setLayoutParams(params1);
		
		width=settings.screenWidth*179/1280;
		height=width*74/179;
		LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams(width,height);
		chipValues[0].setLayoutParams(params2);
		chipValues[1].setLayoutParams(params2);
		
		width=settings.screenWidth*350/1280;
		LinearLayout.LayoutParams params3=new LinearLayout.LayoutParams(width,LayoutParams.WRAP_CONTENT);
		freeLayout.setLayoutParams(params3);
		buyLayout.setLayoutParams(params3);
		
		width=settings.screenWidth*170/1280;
		height=width*3/170;
		LinearLayout.LayoutParams params4=new LinearLayout.LayoutParams(width,height);
		params4.topMargin=params4.bottomMargin=settings.screenHeight*10/720;
		line1Image.setLayoutParams(params4);
		line2Image.setLayoutParams(params4);

		width=settings.screenWidth*4/1280;
		// Height comes from the truncated width, so the 4:348 divider keeps its ratio only where
		// the width divides evenly. screenWidth 1280 gives 4 by 348 px, while 1000 gives width 3
		// and height 261.
		height=width*348/4;
		LinearLayout.LayoutParams params5=new LinearLayout.LayoutParams(width,height);
		params5.rightMargin=params5.leftMargin=settings.screenWidth*100/1280;
		line3Image.setLayoutParams(params5);

		width=settings.screenWidth*72/1280;
		height=width*69/72;
		FrameLayout.LayoutParams params6=new FrameLayout.LayoutParams(width,height,Gravity.TOP|Gravity.RIGHT);
		params6.topMargin=settings.screenHeight*15/720;
		// Both offsets use screenHeight, so the button is inset equally from the top and the
		// right.
		params6.rightMargin=settings.screenHeight*15/720;
		closeButton.setLayoutParams(params6);

		titleView.setTypeface(settings.typeface);
		chipValue.setTypeface(settings.typeface);
		headings[0].setTypeface(settings.typeface);
		headings[1].setTypeface(settings.typeface);
		chipValues[0].setTypeface(settings.typeface);
		chipValues[1].setTypeface(settings.typeface);

		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.screenWidth*40/1280);
		chipValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.screenWidth*35/1280);
		headings[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.screenWidth*38/1280);
		headings[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.screenWidth*38/1280);
		chipValues[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.screenWidth*25/1280);
		chipValues[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.screenWidth*25/1280);

		// The "Free" extra hides the buy half and its divider, while "Enough" only changes the
		// title. With neither extra, the layout's own title stays and both halves show.
		if(getIntent().hasExtra("Free")){
			titleView.setText("Free Chips");
			buyLayout.setVisibility(View.GONE);
			line3Image.setVisibility(View.GONE);
		}
		else if(getIntent().hasExtra("Enough")){
			titleView.setText("Not Enough Chips");
		}
		closeButton.setOnClickListener(this);
		chipValues[0].setOnClickListener(this);
		chipValues[1].setOnClickListener(this);
		
		// The bar is hidden first and revealed only by the handler, so it stays hidden until a
		// message with what 123 arrives.
		if(!PreferenceManager.isRemoveAds()){
			adBar.setVisibility(View.GONE);
			handler=new Handler(new Handler.Callback(){
				@Override
				public boolean handleMessage(Message msg) {
					if(msg.what==123){
					    adBar.setVisibility(View.VISIBLE);
					}
					// Returning false leaves the message unclaimed, so the Handler's own
					// handleMessage also runs.
					return false;
				}
			});
			AdView adView = new AdView(this);
		    adView.setAdUnitId(getResources().getString(R.string.banner_id));
		    adView.setAdSize(AdSize.SMART_BANNER);
		    adView.setAdListener(new BannerAdListener(this,handler));
		    FrameLayout.LayoutParams adParams= new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
		    adParams.topMargin=settings.screenHeight*5/720;
		    adBar.addView(adView,adParams);
		    AdRequest adRequest=new AdRequest.Builder()
		    .build();
		    adView.loadAd(adRequest);
		}
		// Called in every case after setup, whether or not the banner was added.
		settings.maybeShowAd(getApplicationContext());
	}
	 
	@Override
	public void onClick(View view) {
		if(view==closeButton){
			finish();
		}
		else if(view==chipValues[0]){
			// Without a connection only a toast appears, and no load is started.
			if(InterstitialManager.isNetworkConnected(getApplicationContext())){
				// A loaded video is shown straight away, and onRewarded then grants the chips.
				if (rewardedAd.isLoaded()) {
					rewardedAd.show();
				}
				else{
					// The video is not loaded yet (the last load failed, or its video was shown), so a
					// new load is requested and a loading dialog is shown while polling.
					// retryCount is reset so every tap gets the full number of checks.
					progressDialog=ProgressDialog.show(this, "", "Loading...");
					rewardedAd.loadAd(getResources().getString(R.string.video_id),new AdRequest.Builder().build());
					retryCount=0;
			        retryLoadAd();
				}
			}
			else{
				Toast.makeText(this, "Please check your internet connection!", Toast.LENGTH_SHORT).show();
			}
		}
		else if(view==chipValues[1]){
			// The store replaces this screen rather than opening above it.
			startActivity(new Intent(getApplicationContext(),Store.class));
			finish();
		}
	}
	
	/**
	 * Each call cancels any running timer and starts a one-shot 1000 ms timer, so only one poll
	 * runs at a time. onFinish calls back here to chain the checks.
	 */
	final void retryLoadAd() {
        cancelRetryTimer();
        retryTimer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {              
            	// Counted before the check: the eighth failed check gives retryCount 8, which
            	// passes the > 7 test and ends polling after about eight seconds.
            	retryCount++;
                if (rewardedAd.isLoaded()){
                	cancelRetryTimer();
                	try{
                		// Any exception from dismissing is printed and ignored, so the video still
                		// shows.
                		progressDialog.dismiss();
                	}
                	catch(Exception e){
                		e.printStackTrace();
                	}
                	rewardedAd.show();
                }
                else{
                	// No new loadAd is issued here. Polling only checks whether the load requested
                	// at the tap has finished.
                	if(retryCount>7){
                		try{
                    		progressDialog.dismiss();
                    	}
                    	catch(Exception e){
                    		e.printStackTrace();
                    	}
                		// Polling ends here. The load requested at the tap may still finish, and a
                		// later tap would then show the video at once.
                		Toast.makeText(NoCHips.this, "Sorry! No video available. Please try again!", Toast.LENGTH_SHORT).show();
                	}
                	else{
                		retryLoadAd();
                	}
                }
            }
        }.start();
    }
    @Override
    protected void onDestroy() {
        // A poll left running would show its toast or video for a closed screen.
        cancelRetryTimer();
        super.onDestroy();
    }

    /**
     * Clearing the field after cancel makes repeated calls and onDestroy do nothing when no timer
     * is active.
     */
    private void cancelRetryTimer() {
        if (retryTimer != null) {
        	retryTimer.cancel();
            retryTimer = null;
        }
    }
    
    /**
     * The field initializer runs before onCreate, so the listener exists when onCreate registers
     * it.
     */
    RewardedVideoAdListener rewardListener=new RewardedVideoAdListener() {
        @Override
        public void onRewarded(com.google.android.gms.ads.reward.RewardItem rewardItem) {
        	// Adds 1000 to the stored balance for each reward, then closes the screen.
        	PreferenceManager.setChips(PreferenceManager.getChips()+1000L);
        	finish();
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {}

        @Override
        public void onRewardedVideoAdClosed() {}

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {}

        @Override
        public void onRewardedVideoAdLoaded() {}

        @Override
        public void onRewardedVideoAdOpened() {}

		@Override
		public void onRewardedVideoStarted() {}

		
    };       
}
