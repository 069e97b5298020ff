package com.miretra.util;

/**
 * Helpers for ints used as sets of one-bit fields.
 */
public final class BitFields {

	private BitFields() {
	}

	/**
	 * Returns bits with the given bit (0 = lowest) set or cleared.
	 */
	public static int set(int bits, int bit, boolean value) {
		return value ? bits | (1 << bit) : bits & ~(1 << bit);
	}
}
