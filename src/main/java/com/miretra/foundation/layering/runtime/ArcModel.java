package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.CodeCell;
import com.miretra.foundation.layering.LayeringRelation;

/**
 * A dependency arc between two cells of a diagram, as drawn: permitted by the diagram or not, and
 * part of a cycle or not.
 */
public class ArcModel implements LayeringRelation {

	protected final CodeCell from;

	protected final CodeCell to;

	private final boolean cyclic;

	private final boolean permitted;

	/**
	 * Direction flags of the dependencies the arc stands for, and how many of them run in reverse
	 * (target to source) or stay within one cell.
	 */
	protected int flags, reverseCount, loopCount;

	public ArcModel(CodeCell from, CodeCell to, boolean cyclic, boolean permitted) {
		this.from = from;
		this.to = to;
		this.cyclic = cyclic;
		this.permitted = permitted;
	}

	public boolean isCyclic() {
		return cyclic;
	}

	public boolean isPermitted() {
		return permitted;
	}

	public int getFlags() {
		return flags;
	}

	public int getReverseCount() {
		return reverseCount;
	}

	public int getLoopCount() {
		return loopCount;
	}
}
