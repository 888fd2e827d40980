/*
 * Stand-in for Google Mobile Ads' MobileAds (not Google's code): initialize does nothing, and the
 * rewarded video comes from getRewardedVideoAdInstance.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {
	public static void initialize(Context context) {
	}

	public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
		// A new ad comes back on each call; the library's is a singleton.
		return new RewardedVideoAd();
	}
}
