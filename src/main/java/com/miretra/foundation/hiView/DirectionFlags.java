package com.miretra.foundation.hiView;

/**
 * Classifies dependency flags by direction.
 */
public final class DirectionFlags {

	public static final int NONE = 0;

	public static final int FORWARD = 1;

	public static final int BACKWARD = 2;

	public static final int BOTH = 3;

	private DirectionFlags() {
	}

	/**
	 * @return FORWARD if the flags have the forward bit, BACKWARD if the backward bit, BOTH if
	 *         both, else NONE
	 */
	public static int classify(int flags, int forwardFlag, int backwardFlag) {
		return ((flags & forwardFlag) != 0 ? FORWARD : 0) | ((flags & backwardFlag) != 0 ? BACKWARD : 0);
	}
}
