/*
 * Stand-in for Google Mobile Ads' RewardedVideoAd (not Google's code): no network, no video.
 * It is loaded once loadAd is called; showing it (show()) rewards the listener at once.
 * A test sets available to false for the case of no video to load: loadAd then reports a failed
 * load (error 3, no fill) and isLoaded stays false.
 */
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
	/** Whether a video can be loaded; set by a test only. */
	public static boolean available = true;

	RewardedVideoAdListener listener;
	boolean loaded;

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	public void loadAd(String adUnitId, AdRequest request) {
		// A successful load sends no onRewardedVideoAdLoaded, which the library sends.
		loaded = available;
		if (!loaded && listener != null)
			listener.onRewardedVideoAdFailedToLoad(3);
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** Shows the video: it is used up and its listener rewarded. */
	public void show() {
		if (!loaded)
			return;
		// The library also sends opened, started and closed.
		loaded = false;
		if (listener != null)
			listener.onRewarded(new RewardItem());
	}
}
