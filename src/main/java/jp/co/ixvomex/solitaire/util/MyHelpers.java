package jp.co.ixvomex.solitaire.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import java.lang.reflect.Method;

import jp.co.ixvomex.solitaire.common.AppBean;

/**
 * Shared helpers of the game: the UI handler, the application context, the current screen (under
 * both names its callers use), display metrics, preferences, sound levels and dialogs.
 */
public abstract class MyHelpers
{
	public static Handler handler = new Handler(Looper.getMainLooper());
	public static Activity activity;
	public static Activity currentActivity;
	public static Context context;
	public static Context appContext;

	/**
	 * Takes the application context from the current screen when the application has not set it.
	 */
	public static void initialize()
	{
		if(appContext == null && currentActivity != null)
		{
			appContext = currentActivity.getApplicationContext();
		}
		if(context == null)
		{
			context = appContext;
		}
	}

	public static Context getContext()
	{
		initialize();
		return context;
	}

	public static Context getAppContext()
	{
		initialize();
		return appContext;
	}

	private static DisplayMetrics getMetrics()
	{
		return getAppContext().getResources().getDisplayMetrics();
	}

	public static float getDensity()
	{
		return getMetrics().density;
	}

	/**
	 * Scale from the 320-pixel-wide design of the assets to the screen.
	 */
	public static float getScale()
	{
		return getMetrics().widthPixels / 320F;
	}

	public static int[] getScreenSize()
	{
		DisplayMetrics metrics = getMetrics();
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}

	public static boolean isDebuggable()
	{
		Context ctx = getAppContext();
		return ctx != null && (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static void playErrorSound()
	{
		AppBean.playSe("se_cancel");
	}

	/**
	 * Either side may be null; the result is a new rect.
	 */
	public static Rect unionRect(Rect a, Rect b)
	{
		if(a == null)
		{
			return b == null ? null : new Rect(b);
		}
		Rect result = new Rect(a);
		if(b != null)
		{
			result.union(b);
		}
		return result;
	}

	public static void showMessage(final String message)
	{
		handler.post(new Runnable()
		{
			public void run()
			{
				new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("OK", null).show();
			}
		});
	}

	public static void showConfirm(final String message, final Runnable onOk)
	{
		handler.post(new Runnable()
		{
			public void run()
			{
				new AlertDialog.Builder(activity).setMessage(message)
						.setPositiveButton("OK", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								onOk.run();
							}
						}).setNegativeButton("Cancel", null).show();
			}
		});
	}

	public static Method findMethod(Object target, String name, Class[] types)
	{
		try
		{
			return target.getClass().getMethod(name, types);
		}
		catch(NoSuchMethodException e)
		{
			return null;
		}
	}

	public static Object invokeMethod(Object target, Method method)
	{
		if(method == null)
		{
			return null;
		}
		try
		{
			return method.invoke(target);
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Runs the public no-argument method of that name on the current screen.
	 */
	public static void startAction(String name)
	{
		invokeMethod(currentActivity, findMethod(currentActivity, name, new Class[0]));
	}

	private static SharedPreferences.Editor editPreferences()
	{
		return PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
	}

	public static void putIntPreference(String key, int value)
	{
		editPreferences().putInt(key, value).commit();
	}

	public static void putBooleanPreference(String key, boolean value)
	{
		editPreferences().putBoolean(key, value).commit();
	}

	public static void saveInt(String key, int value)
	{
		putIntPreference(key, value);
	}

	private static AudioManager getAudioManager()
	{
		return (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
	}

	public static boolean isSoundMuted()
	{
		return getAudioManager().getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
	}

	/**
	 * Music stream volume as a fraction of its maximum.
	 */
	public static float getSystemVolume()
	{
		AudioManager audioManager = getAudioManager();
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		return max == 0 ? 0F : (float)audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / max;
	}

	public static float getMasterVolume()
	{
		return getSystemVolume();
	}

	public static void setupWebView(WebView webView)
	{
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
	}

	public static String getVersionName()
	{
		try
		{
			Context ctx = getAppContext();
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		}
		catch(Exception e)
		{
			return "";
		}
	}
}
