/*
 * Forwards a Google Mobile Ads banner's load event to a screen's Handler as an empty message with
 * what 123, so the screen reacts on the Handler's thread.
 */
package banner;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;

/**
 * Tells a screen that its banner has loaded: message 123 to the screen's handler, on which the
 * screen shows its banner bar.
 */
public class BannerAdListener extends AdListener {
	final Handler handler;

	public BannerAdListener(Context context, Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onAdLoaded() {
		handler.sendEmptyMessage(123);
	}
}
