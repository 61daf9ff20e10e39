/*
 * Stand-in for AdMob's ad request (com.google.ads, not the maker's code): it carries nothing and
 * asks for nothing.
 */
package com.google.ads;

public class AdRequest {

	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	/**
	 * No constants here, though AdMob's ErrorCode lists failure reasons such as NO_FILL.
	 */
	public enum ErrorCode {
	}

	public void addTestDevice(String deviceId) {
	}
}
