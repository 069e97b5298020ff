package com.miretra.foundation.hiView.nodes;

import com.miretra.foundation.hiView.CodeNode;

/**
 * An entry (e.g. of a list or table) that stands for a node.
 */
public class NodeEntry {

	public final CodeNode node;

	public NodeEntry(CodeNode node) {
		this.node = node;
	}

	@Override
	public String toString() {
		return String.valueOf(node);
	}
}
