package jp.co.ixvomex.solitaire.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.Date;
import java.util.HashMap;

import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * {@link SoundPool}に対するファサード。
 * {@link SoundPool}の抽象度を少し上げて扱いやすくする。
 * このクラスが想定するSoundPoolの仕様は以下の通り。<br>
 * ・音源は1つのSoundPoolにロードする。<br>
 * ・IDと、ロード元となるリソースのIDを管理する（タグ）。<br>
 * ・同じIDを指定して複数回ロード可能。<br>
 * @see SoundPool
 */
public class SoundEffectController {
	
	private Context context;
	
	/**
	 * サウンドプール
	 */
	private SoundPool soundPool;
	
	/**
	 * 今までロードしたサウンドのタグとID番号。
	 */
	private HashMap soundIds;
	
	/**
	 * 最後に再生した時刻
	 */
	private Date lastPlayTime;
	
	
	public SoundEffectController(Context cont) {
		this.context = cont;
		
		final int maxLoadCount = 10;
		// At most 10 streams play at once; past that, SoundPool stops lower-priority streams.
		soundPool = new SoundPool(maxLoadCount, AudioManager.STREAM_MUSIC, 0);
		
		//タグ管理
		soundIds  = new HashMap();
	}

	/**
	 * オーディオを読み込む。
	 * 以前同じタグで音源をロードしていた場合は、最初に古いものが
	 * アンロードされる。
	 * @param tag ロードした音源に対して付けるタグ
	 * @param resId ロードする音源のリソースID
	 * @return 読み込んだ音源ID
	 * @see SoundPool#load(Context, int, int)
	 */
	public final int loadSound(String tag, int resId) {
		
		//これまでのものは一旦削除
		Integer out = (Integer)soundIds.get(tag);
		// Unload first, because the earlier sample's ID is lost once the tag is overwritten.
		if (out != null) {
			soundPool.unload(out);
		}
		// Loading is asynchronous, so playing this tag right away may fail until decoding
		// finishes.
		out = soundPool.load(context, resId, 1);
		soundIds.put(tag, out);
		
		return out;
	}
	
	/**
	 * 指定されたタグが付けられた使用音源を再生する。
	 * @param tag 音源に付けたタグ
	 * @see SoundPool#play(int, float, float, int, int, float)
	 */
	public final void playSound(String tag) {
		Integer soundId = (Integer)soundIds.get(tag);
		if (soundId != null) {
			//音源を再生
			lastPlayTime = new Date();
			
			//SE音量設定
			float playVolume = MyHelpers.getMasterVolume() * GameOptions.getInstance().volumeSe / 100.0F;
			
			// A master volume of 1.0 and volumeSe of 50 give 0.5 on both channels. Plays once at
			// normal rate; returns 0 on failure.
			int streamId = soundPool.play(soundId, playVolume, playVolume, 1, 0, 1.0f);
			
			String strForLog = "失敗なら0だけど\uff65\uff65\uff65→"+streamId;
		}
	}

}
