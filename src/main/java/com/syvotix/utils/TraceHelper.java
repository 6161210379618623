/*
 * Measures elapsed milliseconds per id and thread: reset stores the current time, and each
 * getDelta returns the time since the stored mark, then stores a new mark.
 */
package com.syvotix.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TraceHelper
{
	private static Map<String, Long> timingMap = new ConcurrentHashMap<String, Long>();

	public static long getDelta()
	{
		return getDelta("", false);
	}

	public static long getDelta(boolean isReseting)
	{
		return getDelta("", isReseting);
	}

	public static long getDelta(String id)
	{
		return getDelta(id, false);
	}

	public static long getDelta(String id, boolean isReseting)
	{
		String key = getKey(id);
		Long startTime = isReseting ? (Long) 0L : timingMap.get(key);
		Long endTime = System.currentTimeMillis();

		timingMap.put(key, endTime);

		// A reset flag or a missing or zero mark yields 0; e.g. mark 1000 and now 1250 give 250.
		return startTime != null && startTime > 0 ? endTime - startTime : 0;
	}

	public static void reset(String id)
	{
		timingMap.put(getKey(id), System.currentTimeMillis());
	}

	public static void reset()
	{
		reset("");
	}

	private static String getKey(String id) {
		// The thread id suffix keeps marks for the same id separate across threads.
		return id + Thread.currentThread().getId();
	}
}
