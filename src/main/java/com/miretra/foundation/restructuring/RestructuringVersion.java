package com.miretra.foundation.restructuring;

/**
 * Version of the action set format this program reads and writes.
 */
public final class RestructuringVersion {

	public static final int CURRENT = 1;

	private RestructuringVersion() {
	}
}
