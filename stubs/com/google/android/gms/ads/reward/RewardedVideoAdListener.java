/*
 * Stand-in for Google Mobile Ads' RewardedVideoAdListener (not Google's code): the callbacks that
 * the app's listener defines, under the names it uses. The RewardedVideoAd stand-in calls
 * onRewarded when the video is shown and onRewardedVideoAdFailedToLoad when there is none.
 */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
	void onRewarded(RewardItem rewardItem);

	void onRewardedVideoAdFailedToLoad(int errorCode);

	void onRewardedVideoAdLeftApplication();

	void onRewardedVideoAdClosed();

	void onRewardedVideoAdLoaded();

	void onRewardedVideoAdOpened();

	void onRewardedVideoStarted();
}
