/*
 * Keeps the game's settings and player statistics in one private SharedPreferences file that is
 * opened when the application process starts. onCreate must run before any static accessor,
 * because every getter and setter goes through the static prefs and editor fields, which stay null
 * until then. Each setter commits at once, and each getter returns a default when its key has
 * never been written.
 */
package util;

import android.app.Application;
import android.content.SharedPreferences;

public class PreferenceManager extends Application {

	/**
	 * Shared by all the static accessors and set once per process in onCreate.
	 */
	static SharedPreferences prefs = null;
	static SharedPreferences.Editor editor = null;

	@Override
	public void onCreate() {
		super.onCreate();
		prefs = getSharedPreferences("Mindi", MODE_PRIVATE);
		editor = prefs.edit();
	}

	public static void setVibrate(boolean b) {
		editor.putBoolean("VIBRATE", b).commit();
	}

	public static boolean isVibrate() {
		return prefs.getBoolean("VIBRATE", true);
	}

	public static void setSound(boolean b) {
		editor.putBoolean("SOUND", b).commit();
	}

	public static boolean isSound() {
		return prefs.getBoolean("SOUND", true);
	}

	public static void setNotification(boolean b) {
		editor.putBoolean("NOTI", b).commit();
	}

	public static boolean isNotification() {
		return prefs.getBoolean("NOTI", true);
	}

	public static void setChips(long chips) {
		editor.putLong("CHIPS", chips).commit();
	}

	public static long getChips() {
		// A new player starts with 15000 chips until setChips is first called.
		return prefs.getLong("CHIPS", 15000l);
	}

	public static void setPlayed(int played) {
		editor.putInt("PLAYED", played).commit();
	}

	public static int getPlayed() {
		return prefs.getInt("PLAYED", 0);
	}

	public static void setWon(int won) {
		editor.putInt("WON", won).commit();
	}

	public static int getWon() {
		return prefs.getInt("WON", 0);
	}

	public static void setBiggest(int biggest) {
		editor.putInt("BIGGEST", biggest).commit();
	}

	public static int getBiggest() {
		return prefs.getInt("BIGGEST", 0);
	}

	public static void setRemoveAds() {
		editor.putBoolean("REMOVE", true).commit();
	}

	public static boolean isRemoveAds() {
		return prefs.getBoolean("REMOVE", false);
	}

}
