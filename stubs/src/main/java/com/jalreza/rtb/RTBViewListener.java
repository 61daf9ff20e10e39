/*
 * Stand-in for AdStir's RTB banner listener (com.jalreza.rtb, not the maker's code): the two
 * callbacks an RTBView reports.
 */
package com.jalreza.rtb;

public interface RTBViewListener {
	void onReceived();

	void onFailed();
}
