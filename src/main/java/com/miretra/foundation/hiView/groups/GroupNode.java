package com.miretra.foundation.hiView.groups;

import com.miretra.foundation.hiView.CodeNode;

/**
 * A virtual node grouping nodes (e.g. by a grouping strategy); bound when it stands for a named
 * set of nodes rather than for whatever is left over.
 */
public class GroupNode extends CodeNode {

	private final boolean bound;

	public GroupNode(String name, boolean bound) {
		super(name, "group");
		this.bound = bound;
	}

	public boolean isBound() {
		return bound;
	}
}
