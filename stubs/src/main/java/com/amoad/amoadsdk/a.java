/*
 * Stand-in for the AMoAd SDK's start call (com.amoad.amoadsdk, not the maker's code) that the top
 * screen makes once it is created. The network is not rebuilt: the call does nothing.
 */
package com.amoad.amoadsdk;

import android.content.Context;

public class a {

	public static void a(Context context) {
	}
}
