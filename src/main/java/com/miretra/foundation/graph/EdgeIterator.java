/*
 * Wraps an iterator over the given list; Graph.edges passes a copy, so later edge changes leave
 * iteration unaffected.
 */
package com.miretra.foundation.graph;

import java.util.Iterator;
import java.util.List;

/**
 * Iterates over a snapshot of graph edges.
 */
public class EdgeIterator {

	private final Iterator<GraphEdge> it;

	EdgeIterator(List<GraphEdge> edges) {
		this.it = edges.iterator();
	}

	public boolean hasNext() {
		return it.hasNext();
	}

	public GraphEdge next() {
		return it.next();
	}
}
