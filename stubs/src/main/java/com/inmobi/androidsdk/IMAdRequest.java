/*
 * Stand-in for InMobi's ad request (com.inmobi.androidsdk, not the maker's code): it asks for
 * nothing.
 */
package com.inmobi.androidsdk;

public class IMAdRequest {

	public enum ErrorCode {
	}

	public void setTestMode(boolean testMode) {
	}
}
