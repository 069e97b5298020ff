package com.miretra.foundation.graph;

import java.util.Iterator;
import java.util.List;

/**
 * Iterates over a snapshot of graph nodes.
 */
public class NodeIterator {

	private final List<GraphNode> nodes;

	private final Iterator<GraphNode> it;

	NodeIterator(List<GraphNode> nodes) {
		this.nodes = nodes;
		this.it = nodes.iterator();
	}

	public boolean hasNext() {
		return it.hasNext();
	}

	public GraphNode next() {
		return it.next();
	}

	/**
	 * @return The number of nodes iterated over in all.
	 */
	public int size() {
		return nodes.size();
	}
}
