package com.miretra.foundation.graph;

/**
 * The two sides of a dependency.
 */
public final class Sides {

	public static final byte SOURCE = 0;

	public static final byte TARGET = 1;

	private Sides() {
	}

	public static int opposite(byte side) {
		return side == SOURCE ? TARGET : SOURCE;
	}
}
