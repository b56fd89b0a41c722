package com.taobao.trip.home.utils;

public class CommonUtils {

    /**
	 * @param start
	 *            old System.nanoTime
	 * @return elapsed time delta.
	 */
	public static long elapsedMillisSince(final long start) {
		return elapsedMillis(start, System.nanoTime());
	}

	/**
	 * Calculate the elapsed time.
	 * 
	 * @param now
	 *            System.nanoTime
	 * @param start
	 *            System.nanoTime
	 * @return elapsed time delta.
	 */
	public static long elapsedMillis(final long start, final long now) {
		// Both arguments must come from System.nanoTime(); the difference is truncated to whole
		// ms, e.g. 2999999 ns gives 2.
		return (now - start) / 1000000L;
	}
}
