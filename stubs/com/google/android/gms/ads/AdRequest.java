/*
 * Stand-in for Google Mobile Ads' AdRequest and its Builder (not Google's code): an empty request,
 * as the app builds it with no options.
 */
package com.google.android.gms.ads;

public final class AdRequest {
	AdRequest() {
	}

	/**
	 * This builder takes no options, unlike the library's.
	 */
	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
