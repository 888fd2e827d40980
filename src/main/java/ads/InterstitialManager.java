/*
 * Keeps one shared instance holding a few game settings, and limits how often an interstitial ad
 * is shown. maybeShowAd returns early if PreferenceManager.isRemoveAds() is true or an 8-second
 * cooldown is running, and otherwise returns on a coin flip half the time. Past those checks it
 * restarts the cooldown, shows the ad loaded by the previous call if it is ready, and then loads a
 * new one. Because of this order, the first call that gets through only loads an ad.
 * isNetworkConnected is a separate check of whether Wi-Fi or mobile data is connected.
 */
package ads;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;

import com.game.mindi.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

import util.PreferenceManager;

public final class InterstitialManager {

	public int deckCount = 1;
	public int bet = 500;
	public String hukamMode = "H";
	public int screenHeight = 720;
	public int screenWidth = 1280;
	public int bannerHeight = 0;
	public static InterstitialManager instance = null;
	public Typeface typeface;
	
	
	public static InterstitialManager getInstance() {
		// The check is not synchronized, so the single instance holds only while calls come from
		// one thread.
		if (instance == null)
			instance = new InterstitialManager();

		return instance;
	}

	boolean canShow = true;
	CountDownTimer cooldownTimer = null;

	public InterstitialManager() {
	}

	public static boolean isNetworkConnected(Context context) {
		if (context == null) {
			return false;
		}
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
				&& cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)
			haveConnectedWifi = true;
		if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
				&& cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
						.getState() == NetworkInfo.State.CONNECTED)
			haveConnectedMobile = true;

		return haveConnectedWifi || haveConnectedMobile;
	}

	InterstitialAd interstitial = null;
	public final void maybeShowAd(final Context context) {
		if (PreferenceManager.isRemoveAds())
			return;
		if(!canShow)return;
		
		
		Random r = new Random();
		// nextInt(2) yields 0 or 1, so about half of the eligible calls end here without showing
		// or loading anything.
		if(!(r.nextInt(2)==1)){
			return;
		}
		
		try {
			if (cooldownTimer != null) {
				cooldownTimer.cancel();
				cooldownTimer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// canShow stays false until onFinish runs 8000 ms later, so calls made during the cooldown
		// return at the check above.
		canShow = false;
		cooldownTimer = new CountDownTimer(1000 * 8, 1000) {

			public void onTick(long millisUntilFinished) {

			}

			public void onFinish() {
				canShow = true;
			}
		}.start();
		
		try {
			if (interstitial != null && interstitial.isLoaded())
				interstitial.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// This replaces interstitial with a new unloaded instance even after a show, so the ad
		// shown is always one loaded by an earlier call.
		loadAd(context);
	}

	public final void loadAd(final Context context) {
		interstitial = new InterstitialAd(context);
		
		interstitial.setAdUnitId(context.getResources().getString(R.string.interstitial_id));

		interstitial.loadAd(new AdRequest.Builder().build());

	}

}
