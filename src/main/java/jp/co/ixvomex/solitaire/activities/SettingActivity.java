package jp.co.ixvomex.solitaire.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import jp.co.ixvomex.princesspuzzle.R;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Sound settings: music and sound effects on or off, and the volume of each (0 to 100).
 */
public class SettingActivity extends SolitaireBaseActivity implements SeekBar.OnSeekBarChangeListener
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		GameOptions options = GameOptions.getInstance();
		((CheckBox)findViewById(R.id.settingBgm)).setChecked(options.bgmEnabled);
		((CheckBox)findViewById(R.id.settingSe)).setChecked(options.seEnabled);
		SeekBar bgmVolume = (SeekBar)findViewById(R.id.settingBgmVolume);
		bgmVolume.setProgress(options.volumeBgm);
		bgmVolume.setOnSeekBarChangeListener(this);
		SeekBar seVolume = (SeekBar)findViewById(R.id.settingSeVolume);
		seVolume.setProgress(options.volumeSe);
		seVolume.setOnSeekBarChangeListener(this);
	}

	public void onClickBgm(View v)
	{
		GameOptions.getInstance().setBgmEnabled(((CheckBox)v).isChecked());
		// Turning music on plays this screen's tune, which is the default tune unless isPlayGame
		// is set.
		if(((CheckBox)v).isChecked())
		{
			AppBean.playMusic(getApplicationContext(), getBgm());
		}
		else
		{
			AppBean.stopMusic();
		}
	}

	public void onClickSe(View v)
	{
		GameOptions.getInstance().setSeEnabled(((CheckBox)v).isChecked());
		// Played after the setting is saved, so turning effects on is heard at once.
		AppBean.playSe("se_ok_s");
	}

	/**
	 * fromUser is not checked, so setProgress in onCreate also lands here when the stored value
	 * isn't 0. Opening the screen stores the volume again and may start the music.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		if(seekBar.getId() == R.id.settingBgmVolume)
		{
			GameOptions.getInstance().setVolumeBgm(progress);
			// playMusic makes no player at volume 0, so one is made when the volume comes back up.
			AppBean.setMusicVolume(MyHelpers.getSystemVolume() * progress / 100F);
			if(!AppBean.isMusicPlaying())
			{
				AppBean.playMusic(getApplicationContext(), getBgm());
			}
		}
		else
		{
			GameOptions.getInstance().setVolumeSe(progress);
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	/**
	 * The sound effect volume is heard once the slider is let go.
	 */
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		// Only the effect slider plays a sample here. The music slider is heard live through
		// onProgressChanged.
		if(seekBar.getId() == R.id.settingSeVolume)
		{
			AppBean.playSe("se_ok_s");
		}
	}
}
