/*
 * Stand-in for Google Mobile Ads' InterstitialAd (not Google's code): no network, no ad. It is
 * loaded once loadAd is called; show() uses the loaded ad up and shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Unlike the library, no listener hears the ad open or close.
	 */
	public void show() {
		loaded = false;
	}
}
