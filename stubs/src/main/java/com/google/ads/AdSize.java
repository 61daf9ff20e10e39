/*
 * Stand-in for AdMob's banner sizes (com.google.ads, not the maker's code): the two sizes the code
 * names.
 */
package com.google.ads;

/**
 * AdMob's AdSize carries a width and height; these carry neither.
 */
public final class AdSize {
	public static final AdSize BANNER = new AdSize();
	public static final AdSize SMART_BANNER = new AdSize();
}
