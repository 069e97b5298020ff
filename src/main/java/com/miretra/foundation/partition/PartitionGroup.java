package com.miretra.foundation.partition;

import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.hiView.ElementIterator;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of a partitioning: its elements are single nodes and sub-groups.
 */
public class PartitionGroup {

	private final List<PartitionElement> elements = new ArrayList<>();

	void add(PartitionElement e) {
		elements.add(e);
	}

	public boolean hasChildren() {
		return !elements.isEmpty();
	}

	public ElementIterator children() {
		return new ElementIterator(elements);
	}

	/**
	 * The nodes in this group and its sub-groups.
	 */
	public List<GraphNode> getGraphNodes() {
		List<GraphNode> out = new ArrayList<>();
		for (PartitionElement e : elements) {
			if (e.getSubGroup() != null) {
				out.addAll(e.getSubGroup().getGraphNodes());
			} else {
				out.add(e.getGraphNode());
			}
		}
		return out;
	}
}
