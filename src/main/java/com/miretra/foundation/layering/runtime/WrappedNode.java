package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.hiView.CodeNode;

/**
 * A node of a meta model that stands in for a node of the model.
 */
public class WrappedNode extends CodeNode {

	public final CodeNode node;

	public WrappedNode(CodeNode node) {
		super(node.getName(), node.getType());
		this.node = node;
	}
}
