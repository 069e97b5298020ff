package com.miretra.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Source of increasing stamps: a later call always gives a larger value.
 */
public final class StampSource {

	private static final AtomicLong last = new AtomicLong();

	private StampSource() {
	}

	public static long next() {
		return last.incrementAndGet();
	}
}
