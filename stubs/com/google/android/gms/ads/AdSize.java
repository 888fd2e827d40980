/*
 * Stand-in for Google Mobile Ads' AdSize (not Google's code): only the banner size SMART_BANNER that
 * the app uses, here a plain 320x50 dp, and getHeightInPixels(Context).
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Unlike the library's SMART_BANNER, which spans the screen width, every size here is fixed.
 */
public final class AdSize {
	/** The banner size, 320x50 dp. */
	public static final AdSize SMART_BANNER = new AdSize(320, 50);

	final int width;
	final int height;

	AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** The height in pixels on this context's screen. */
	public int getHeightInPixels(Context context) {
		return (int) (height * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
