/*
 * Static Android helpers: the carrier name and a carrier-based locale from the telephony service,
 * date formatting and parsing with fixed locales, a main-thread check, a reflective public-method
 * lookup, saving a Bundle to an app-private file, and the app's version name. The methods share no
 * state and take everything they need as arguments.
 */
package jp.co.ixvomex.ad.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcel;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class MyHelpers {

	/**
	 * Returns null when the telephony service is unavailable, otherwise whatever network operator
	 * name it reports.
	 */
	public static String getCarrierName(Context context) {
		String carrierName = null;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			carrierName = tm.getNetworkOperatorName();
		}
		return carrierName;
	}

	/**
	 * Returns the SIM's country (else the network's) as a locale in the form "ll_CC", the language
	 * being Japanese for a Japanese carrier and the device's language otherwise; null when there is
	 * no telephony service or no country.
	 */
	public static String getCarrierLocale(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null) {
			return null;
		}
		String country = tm.getSimCountryIso();
		if (country == null || country.length() == 0) {
			country = tm.getNetworkCountryIso();
		}
		if (country == null || country.length() == 0) {
			return null;
		}
		// Upper-casing with Locale.US keeps the result the same whatever the device locale is. For
		// example, "jp" becomes "ja_JP", and "us" on a French-language device becomes "fr_US".
		country = country.toUpperCase(Locale.US);
		String language = "JP".equals(country) ? "ja" : Locale.getDefault().getLanguage();
		return language + "_" + country;
	}

	// JP 日本設定で日付を文字列化する
	public static String formatDate(Date d, String format) {
		// A new formatter is built on each call, so no SimpleDateFormat instance is shared between
		// threads.
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.JAPAN);
		String dataStr = sdf.format(d);
		String.format("stringWithDate %s->%s",d.toString(),dataStr);
		return dataStr;
	}

	public static boolean isMainThread(Context context) {
		// True when the calling thread is the thread behind the context's main Looper.
		return Thread.currentThread().equals(context.getMainLooper().getThread());
	}
	
    // --------------------------------------------- ref //

    // もしかしたら、メソッドは無いかも
    public static Method findMethod(Object object,String name,Class[]  parameterTypes) {
    	Method retMethod = null;
    	try {
    		// getMethod finds only public methods, inherited ones included. A missing method or a
    		// security denial is rethrown as an unchecked RuntimeException, so a normal return
    		// always carries a Method.
    		retMethod = object.getClass().getMethod(name, parameterTypes);
    	} catch (SecurityException e) {
    		Log.e("ERROR","getMethod "+object.toString()+" "+name,e);
    		e.printStackTrace();
    		throw new RuntimeException("getDeclaredMethod error",e);
        } catch (NoSuchMethodException e) {
        	e.printStackTrace();
        	throw new RuntimeException("getDeclaredMethod error",e);
		}
    	return retMethod;
    }
	
	public static Date parseDate(String dateStr,String format) {
		// On a ParseException this falls back to the current time instead of null, so callers
		// always receive a Date.
		SimpleDateFormat sdf = new SimpleDateFormat(format,Locale.US);
		Date d = null;
		try {
			d = sdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
			d = new Date();
		}
		return d;
	}
	
	static public boolean saveBundle(Context context,String fileName,Bundle b) {
		// The Bundle is marshalled through a Parcel and the raw bytes replace the file's content.
		// The result is true only after the write succeeds. The finally block recycles the Parcel
		// and closes the stream on every path, including the early return.
		Parcel p = Parcel.obtain();
		b.writeToParcel(p, 0);
		byte [] bs = p.marshall();
		FileOutputStream fos = null;
		try {
			fos = context.openFileOutput(fileName,Context.MODE_PRIVATE);
			fos.write(bs);
			String.format("write  siz %d",bs.length);
			return true;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			p.recycle();
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}
	
	static public String getAppVersionName(Context context) {
		// Used only when the package lookup throws NameNotFoundException.
		String versionName = "1.0.0";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}
	
	
	static final int[]  intTableA = {9,3,6,2,4,9,-3,10,6,3,5,1,5,7};
	static final int[]  intTableB = {3,9,-4,-6,7,2,2,4,-6,14,-2,8,10,5};
	
}
