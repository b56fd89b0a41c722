/*
 * Keeps track of which string keys have been marked as tracked, in a 200-entry LRU cache shared
 * process-wide. Once older keys are evicted they count as untracked again, and a null key is never
 * tracked.
 */
package com.taobao.trip.home.ut;

import android.support.v4.util.LruCache;

public class UTViewTrackSpec {

	private static LruCache viewCache = new LruCache(200);

	public static boolean isTracked(String key) {
		if (key != null) {
			if (viewCache.get(key) != null)
				return true;

		}
		return false;
	}

	public static void markTracked(String key) {
		viewCache.put(key, new Boolean(true));
	}

	public static void clearTracked(String key) {
		if (key != null) {
			viewCache.remove(key);
		}

	}
}
