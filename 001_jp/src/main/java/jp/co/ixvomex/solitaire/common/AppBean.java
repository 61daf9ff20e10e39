package jp.co.ixvomex.solitaire.common;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;

import jp.co.ixvomex.solitaire.manager.SoundEffectController;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Application class holding one shared music player and a lazily made sound effect controller.
 */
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
        // Volume is the system volume scaled by the BGM percentage, e.g. 0.8 * 50 / 100 = 0.4.
        float systemVolume = MyHelpers.getSystemVolume();
        GameOptions gm = GameOptions.getInstance();
        float volume = systemVolume * gm.volumeBgm / 100F;
        boolean isBgmOn = gm.bgmEnabled;
        // Does nothing while music is already loaded, so repeated calls do not stack players.
        if(!MyHelpers.isSoundMuted() && musicPlayer == null && isBgmOn && volume != 0.0F)
        {
        	musicPlayer = MediaPlayer.create(context, res);
        	musicPlayer.setLooping(true);
        	musicPlayer.setVolume(volume, volume);
        	musicPlayer.seekTo(0);
        	musicPlayer.start();
        }
    }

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
     * Double-checked lazy start; the volatile field makes the fully loaded controller visible to
     * other threads.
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
                    seController.loadSound("se_ok_l", 2131034126);
                    seController.loadSound("se_ok_s", 2131034127);
                    seController.loadSound("se_start", 2131034128);
                    seController.loadSound("se_touch", 2131034130);
                    seController.loadSound("se_cancel", 2131034115);
                    seController.loadSound("se_erace", 2131034117);
                    seController.loadSound("se_hint", 2131034123);
                    seController.loadSound("se_clear", 2131034116);
                    seController.loadSound("se_levelup", 2131034124);
                    seController.loadSound("se_timeup", 2131034129);
                    seController.loadSound("se_nomove", 2131034125);
                    seController.loadSound("se_erace_chain", 2131034118);
                    seController.loadSound("se_erace_magical", 2131034119);
                    seController.loadSound("se_erace_princess", 2131034120);
                    seController.loadSound("se_erace_special", 2131034121);
                    seController.loadSound("se_erace_time", 2131034122);
                    seController.loadSound("bgm_default", 2131034112);
                    seController.loadSound("bgm_play_jewelry", 2131034114);
                    seController.loadSound("bgm_pet", 2131034113);
                    AppBean.seController = seController;
                }
            }
        }
        return seController;
    }

    public void onCreate()
    {
        super.onCreate();
        MyHelpers.context = MyHelpers.appContext = getApplicationContext();
    }
}
