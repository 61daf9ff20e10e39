/*
 * Application subclass that stores the application context in MyHelpers at start-up and keeps
 * static audio state for the whole process. That state is one looping MediaPlayer for background
 * music and a lazily built sound-effect controller. playMusic creates and starts a player only
 * when none exists, sound is not muted, BGM is enabled and the computed volume is nonzero.
 * stopMusic releases the player and clears the field, which lets a later playMusic start a new
 * track. playSe checks the GameOptions flags and the mute state before handing the id to the
 * controller.
 */
package jp.co.ixvomex.solitaire.common;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;

import jp.co.ixvomex.princesspuzzle.R;
import jp.co.ixvomex.solitaire.manager.SoundEffectController;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public class AppBean extends Application
{
    private static MediaPlayer musicPlayer;
    private static volatile SoundEffectController seController;

    public AppBean()
    {
    }

    public static void stopMusic()
    {
        if(musicPlayer != null)
        {
            musicPlayer.stop();
            musicPlayer.release();
            musicPlayer = null;
        }
    }
    
    public static void setMusicVolume(float vol)
    {
        if(musicPlayer != null)
        {
            musicPlayer.setVolume(vol, vol);
        }
    }

    public static void playMusic(Context context, int res)
    {
        float systemVolume = MyHelpers.getSystemVolume();
        GameOptions gm = GameOptions.getInstance();
        // The percentage setting scales the system volume: a system volume of 0.8 with volumeBgm
        // 50 gives 0.4 for both channels.
        float volume = systemVolume * gm.volumeBgm / 100F;
        boolean isBgmOn = gm.bgmEnabled;
        // Because of the null check, a second call while music exists does nothing; to change
        // tracks, call stopMusic first.
        if(!MyHelpers.isSoundMuted() && musicPlayer == null && isBgmOn && volume != 0.0F)
        {
        	musicPlayer = MediaPlayer.create(context, res);
        	musicPlayer.setLooping(true);
        	musicPlayer.setVolume(volume, volume);
        	musicPlayer.seekTo(0);
        	musicPlayer.start();
        }
    }

    /**
     * id must be one of the names registered in getSeController.
     */
    public static void playSe(String id)
    {
        GameOptions gm = GameOptions.getInstance();
        if(gm.seEnabled && gm.volumeSe != 0 && !MyHelpers.isSoundMuted())
        {
            getSeController().playSound(id);
        }
    }

    public static boolean isMusicPlaying()
    {
        if(musicPlayer != null)
        {
            return musicPlayer.isPlaying();
        } else
        {
            return false;
        }
    }

    /**
     * Double-checked locking: the volatile field is read once without the lock, then read again
     * inside it, so only one thread builds the controller.
     */
    private static SoundEffectController getSeController()
    {
        if(seController == null)
        {
            synchronized (SoundEffectController.class)
            {
                if(seController == null)
                {
                    // Loaded through this local, so the field shows the controller only once
                    // every sound is in.
                    SoundEffectController seController = new SoundEffectController(MyHelpers.getContext());
                    seController.loadSound("se_ok_l", R.raw.se_ok_l);
                    seController.loadSound("se_ok_s", R.raw.se_ok_s);
                    seController.loadSound("se_start", R.raw.se_start);
                    seController.loadSound("se_touch", R.raw.se_touch);
                    seController.loadSound("se_cancel", R.raw.se_cancel);
                    seController.loadSound("se_erace", R.raw.se_erace);
                    seController.loadSound("se_hint", R.raw.se_hint);
                    seController.loadSound("se_clear", R.raw.se_clear);
                    seController.loadSound("se_levelup", R.raw.se_levelup);
                    seController.loadSound("se_timeup", R.raw.se_timeup);
                    seController.loadSound("se_nomove", R.raw.se_nomove);
                    seController.loadSound("se_erace_chain", R.raw.se_erace_chain);
                    seController.loadSound("se_erace_magical", R.raw.se_erace_magical);
                    seController.loadSound("se_erace_princess", R.raw.se_erace_princess);
                    seController.loadSound("se_erace_special", R.raw.se_erace_special);
                    seController.loadSound("se_erace_time", R.raw.se_erace_time);
                    seController.loadSound("bgm_default", R.raw.bgm_default);
                    seController.loadSound("bgm_play_jewelry", R.raw.bgm_play_jewelry);
                    seController.loadSound("bgm_pet", R.raw.bgm_pet);
                    AppBean.seController = seController;
                }
            }
        }
        return seController;
    }

    public void onCreate()
    {
        super.onCreate();
        // Both MyHelpers context fields get the application context here, before any activity
        // runs.
        MyHelpers.context = MyHelpers.appContext = getApplicationContext();
    }
}
