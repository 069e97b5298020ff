package com.miretra.foundation.hiView;

import com.miretra.foundation.graph.GraphNode;

/**
 * The node of an item outside the code base (e.g. a library class).
 */
public class ExternalNode extends GraphCodeNode {

	public ExternalNode(GraphNode graphNode) {
		super(graphNode);
	}

	public boolean isExternal() {
		return true;
	}
}
