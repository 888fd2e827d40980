/*
 * Robolectric tests of InterstitialManager.maybeShowAd. Only some calls pass a random gate. Each
 * pass shows the ad loaded before, loads a new one and starts a cooldown. The remove-ads
 * preference stops loading altogether.
 */
package ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.ads.InterstitialAd;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.PreferenceManager;

/** When the screens' interstitial chance shows an ad. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialManagerTest {

	/**
	 * The Robolectric application, passed as the Context to every call.
	 */
	Context context = RuntimeEnvironment.getApplication();

	/** Calls until the coin lets one attempt through, and returns the ad it then loaded. */
	private InterstitialAd attempt(InterstitialManager ads) {
		InterstitialAd before = ads.interstitial;
		// The 64-call cap ends the loop if the gate never opens, so the assert below fails instead
		// of the test hanging.
		for (int i = 0; i < 64 && ads.interstitial == before; i++)
			ads.maybeShowAd(context);
		assertFalse(ads.interstitial == before);
		return ads.interstitial;
	}

	@Test
	public void anAttemptShowsTheLoadedAdThenWaitsEightSeconds() {
		InterstitialManager ads = new InterstitialManager();
		InterstitialAd first = attempt(ads);
		assertTrue(first.isLoaded());
		// within the cooldown every call returns at once
		for (int i = 0; i < 16; i++)
			ads.maybeShowAd(context);
		assertSame(first, ads.interstitial);
		assertTrue(first.isLoaded());
		// Idling the main looper for 9 s moves past the 8 s cooldown the test name gives, so the
		// gate can let the next attempt through.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		attempt(ads);
		// The second attempt showed the first ad, which is why that ad no longer reports loaded.
		assertFalse(first.isLoaded());
	}

	@Test
	public void removedAdsShowNone() {
		// Set before the manager is built. With it, 64 calls never create an interstitial.
		PreferenceManager.setRemoveAds();
		InterstitialManager ads = new InterstitialManager();
		for (int i = 0; i < 64; i++)
			ads.maybeShowAd(context);
		assertNull(ads.interstitial);
	}
}
