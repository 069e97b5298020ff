package com.miretra.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Hands out uids that are unique within this process. They start at 2^40, so they stay clear of
 * model node ids (and of -1, which callers use for "no uid").
 */
public final class UidGenerator {

	private static final AtomicLong next = new AtomicLong(1L << 40);

	private UidGenerator() {
	}

	public static long nextUid() {
		return next.getAndIncrement();
	}
}
