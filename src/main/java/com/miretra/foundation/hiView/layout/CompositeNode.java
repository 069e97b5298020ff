package com.miretra.foundation.hiView.layout;

import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.hiView.GraphCodeNode;

/**
 * The tree node of a composite (see {@link CompositeSpec}); found in the tree by its spec.
 */
public class CompositeNode extends GraphCodeNode {

	private final CompositeSpec spec;

	public CompositeNode(GraphNode graphNode, CompositeSpec spec) {
		super(graphNode);
		this.spec = spec;
	}

	public Object getKey() {
		return spec;
	}

	public String title() {
		return spec.name;
	}

	public boolean isComposite() {
		return true;
	}
}
