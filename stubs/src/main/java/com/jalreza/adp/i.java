/*
 * Stand-in for AdStir's AdPapri banner listener (com.jalreza.adp, not the maker's code).
 */
package com.jalreza.adp;

public interface i {
	void onReceived();

	void onFailed();

	void onError(h error);
}
