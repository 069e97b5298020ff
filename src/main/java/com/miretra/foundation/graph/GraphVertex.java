package com.miretra.foundation.graph;

/**
 * A node as a vertex of an analysed node set (see analysis.GraphAnalyzer).
 */
public class GraphVertex {

	public final GraphNode node;

	public GraphVertex(GraphNode node) {
		this.node = node;
	}
}
