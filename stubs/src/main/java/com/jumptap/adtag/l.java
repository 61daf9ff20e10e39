/*
 * Stand-in for Jumptap's settings factory (com.jumptap.adtag, not the maker's code).
 */
package com.jumptap.adtag;

public class l {

	public static k a() {
		return new k();
	}
}
