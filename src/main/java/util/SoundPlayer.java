/*
 * Plays the game's short sound effects through one SoundPool and loads each clip once, when
 * getInstance is first called. The pool and the sample ids are static, so the static play methods
 * rely on getInstance having run first. They also read PreferenceManager.isSound, so the
 * application's onCreate must have run as well. Each play method skips playback when sound is
 * turned off, and it prints any Exception instead of throwing it to the caller.
 */
package util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.game.mindi.R;

public final class SoundPlayer {
	public static SoundPool soundPool;
	static int timerStartSoundId;
	static int gameLostSoundId;
	static int gameWinSoundId;
	static int cardThrowSoundId;
	static int cardDealSoundId;
	static int hathCollectSoundId;
	static Context context;
	
	public static SoundPlayer instance;
	
	/**
	 * Creates the single instance lazily; later calls ignore their context argument and return the
	 * first instance.
	 */
	public static SoundPlayer getInstance(Context context){
		if(instance==null){
			instance = new SoundPlayer(context);
		}
		return instance;
	}
	
	@SuppressWarnings("deprecation")
	private SoundPlayer(Context context){
		// Up to 10 streams can play at once, on the music audio stream.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC,1);
		this.context = context;
		gameLostSoundId = soundPool.load(this.context, R.raw.game_lost, 1);
		timerStartSoundId = soundPool.load(this.context, R.raw.timer_start, 1);
		gameWinSoundId = soundPool.load(this.context, R.raw.game_win,1);
		cardThrowSoundId = soundPool.load(this.context, R.raw.card_throw, 1);
		cardDealSoundId = soundPool.load(this.context, R.raw.card_deal, 1);
		hathCollectSoundId = soundPool.load(this.context, R.raw.hath_collect, 1);
	}
	
	public static void playGameLost(){
		try {
			if(PreferenceManager.isSound())
				soundPool.play(gameLostSoundId, 100, 100, 1, 0, 1f);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void playTimerStart(){
		try {
			if(PreferenceManager.isSound())
				soundPool.play(timerStartSoundId, 100, 100, 1, 0, 1f);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void playGameWin(){
		try {
			if(PreferenceManager.isSound())
				soundPool.play(gameWinSoundId, 100, 100, 1, 0, 1f);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void playCardThrow(){
		try {
			if(PreferenceManager.isSound())
				soundPool.play(cardThrowSoundId, 100, 100, 1, 0, 1f);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void playCardDeal(){
		try {
			if(PreferenceManager.isSound())
				soundPool.play(cardDealSoundId, 100, 100, 1, 0, 1f);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void playHathCollect(){
		try {
			if(PreferenceManager.isSound())
				soundPool.play(hathCollectSoundId, 100, 100, 1, 0, 1f);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
