/*
 * Stand-in for Google Mobile Ads' AdListener (not Google's code): the one callback the app
 * overrides, called by the AdView stand-in when its banner has loaded.
 */
package com.google.android.gms.ads;

/**
 * The library's AdListener also has onAdFailedToLoad, onAdOpened and onAdClosed.
 */
public abstract class AdListener {
	public void onAdLoaded() {
	}
}
