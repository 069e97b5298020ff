package com.miretra.foundation.hiView;

/**
 * The dependencies from one tree node to another, as the data of a child-graph edge.
 */
public class CodeDependency {

	public final CodeNode from;

	public final CodeNode to;

	public CodeDependency(CodeNode from, CodeNode to) {
		this.from = from;
		this.to = to;
	}

	/** True if both ends are internal (not external) nodes. */
	public boolean isInternal() {
		return from.isInternal() && to.isInternal();
	}
}
