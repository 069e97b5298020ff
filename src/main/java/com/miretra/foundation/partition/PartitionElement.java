package com.miretra.foundation.partition;

import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.hiView.CodeNode;

/**
 * An element of a partition group: a sub-group, or a single node.
 */
public class PartitionElement {

	private final PartitionGroup subGroup;

	private final GraphNode node;

	PartitionElement(PartitionGroup subGroup, GraphNode node) {
		this.subGroup = subGroup;
		this.node = node;
	}

	public PartitionGroup getSubGroup() {
		return subGroup;
	}

	/**
	 * This element when it is a single node, else null.
	 */
	public PartitionElement getNode() {
		return node != null ? this : null;
	}

	public GraphNode getGraphNode() {
		return node;
	}

	public String getDisplayName(boolean qualified) {
		return node.data instanceof CodeNode ? ((CodeNode) node.data).getDisplayName(qualified) : node.getFqName();
	}
}
