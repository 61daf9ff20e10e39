/*
 * Tallies events in a static in-memory map, one entry per SDK name, SDK id and day, each holding a
 * running count per event type.
 */
package com.jalreza.sdk_data;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class EventCounter {
	static private Map<String, Map<Integer, Integer>> count = new HashMap<String, Map<Integer, Integer>>();

	/**
	* @param sdkName SDK name
	* @param eventType Event type
	* @param sdkId SDK ID
	*/
	static public void count(String sdkName, int sdkId, int eventType) {
		// Integer division truncates to the start of the UTC day in epoch seconds: 90,000,000 ms
		// gives day 1, then 86400.
		long timestamp = new Date().getTime() / 1000 / 60 / 60 / 24 * 60 * 60 * 24;

		String key = sdkName + ":" + String.valueOf(sdkId) + ":" + String.valueOf(timestamp);
		Map<Integer, Integer> value = (Map<Integer, Integer>) count.get(key);

		if (value==null) {
			value = new HashMap<Integer, Integer>();
			count.put(key, value);
		}

		if (value.get(Integer.valueOf(eventType)) == null) {
			value.put(Integer.valueOf(eventType), 0);
		}
		
		int c = ((Integer)value.get(Integer.valueOf(eventType))).intValue();
		value.put(Integer.valueOf(eventType), Integer.valueOf(c + 1));
	}
}
