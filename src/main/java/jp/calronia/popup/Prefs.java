/*
 * Stores one int under a key in the SDK's private preferences file; commit writes it before the
 * method returns.
 */
package jp.calronia.popup;

import android.content.Context;
import android.content.SharedPreferences;

final class Prefs {
	final static void saveInt(final Context aContext, final String aKey, final int aValue) {
        final SharedPreferences pref = aContext.getSharedPreferences("jp.beyond.bead", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(aKey, aValue);
        editor.commit();
	}
}
