package com.miretra.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Hands out ids that are unique within this process.
 */
public final class IdGenerator {

	private static final AtomicLong next = new AtomicLong(1);

	private IdGenerator() {
	}

	public static long nextId() {
		return next.getAndIncrement();
	}
}
