/*
 * Wraps each node of a list in a new vertex, returning them through one shared instance with no
 * state. The array keeps the list's order.
 */
package com.miretra.foundation.graph.analysis;

import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.graph.GraphVertex;

import java.util.List;

/**
 * Analyses sets of graph nodes.
 */
public final class GraphAnalyzer {

	private static final GraphAnalyzer INSTANCE = new GraphAnalyzer();

	public static GraphAnalyzer getInstance() {
		return INSTANCE;
	}

	/** The vertices of the nodes. */
	public GraphVertex[] getVertices(List<GraphNode> nodes) {
		// Slot i gets the vertex of nodes.get(i); an empty list gives an empty array.
		GraphVertex[] v = new GraphVertex[nodes.size()];
		for (int i = 0; i < v.length; i++)
			v[i] = new GraphVertex(nodes.get(i));
		return v;
	}
}
