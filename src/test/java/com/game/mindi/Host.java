/*
 * Test helper for the device side of Robolectric runs. plugIn creates StandInBillingService with
 * the app's seven products and makes bindService for the billing action hand it back. It also
 * reports this app's task as in front. launch then starts the activity that the manifest's
 * launcher entry names and idles the main looper. Tests call plugIn before launch so that the app
 * finds the service when it starts.
 */
package com.game.mindi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.StandInBillingService;

import java.time.Duration;
import java.util.Collections;

import org.robolectric.Robolectric;

/**
 * The phone's side of a run under Robolectric: the Play store's billing service (the stand-in)
 * bound where the app asks for it, this app reported as the running task, and the app launched
 * from its manifest's launcher entry.
 */
final class Host {

	/**
	 * The six chip packs followed by removeads. The index also sets each price in plugIn.
	 */
	static final String[] PACKS = { "mindiofflinechippack1", "mindiofflinechippack2", "mindiofflinechippack3",
			"mindiofflinechippack4", "mindiofflinechippack5", "mindiofflinechippack6", "removeads" };

	/** Registers the billing stand-in, knowing the app's products, and returns it. */
	static StandInBillingService plugIn(Application app) {
		StandInBillingService store = new StandInBillingService(app);
		for (int i = 0; i < PACKS.length; i++)
			store.addProduct(PACKS[i], "Rs." + (i + 1) + "99", PACKS[i]);
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// The intent carries the action and package the app binds with, so that the shadow hands
		// this service to that bind.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "InAppBillingService"), store);
		taskInFront(app, app.getPackageName());
		return store;
	}

	/** Reports the task in front as one of the given package's, as the phone's task list does. */
	static void taskInFront(Context context, String pkg) {
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(pkg, pkg + ".Main");
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
	}

	/** Starts the activity that the manifest names as the launcher, as a phone's home screen does. */
	static Activity launch(Application app) throws ClassNotFoundException {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Throws ClassNotFoundException if the launcher entry names a class that is not on the
		// test classpath.
		Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs the lifecycle up to visible, and the idle after it lets posted start-up work
		// run.
		Activity activity = Robolectric.buildActivity(type, launch).setup().get();
		idle(100);
		return activity;
	}

	static void idle(long millis) {
		// Runs everything due on the main looper within the given span of Robolectric's clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
