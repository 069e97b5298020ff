package com.miretra.foundation.graph.graphlet;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphNode;

import java.util.ArrayList;
import java.util.List;

/**
 * A part of a graph: some of its nodes, e.g. those of a tangle.
 */
public class Graphlet {

	private Graph graph;

	private List<GraphNode> nodes;

	public Graphlet(Graph graph, List<GraphNode> nodes) {
		this.graph = graph;
		this.nodes = new ArrayList<GraphNode>(nodes);
	}

	public Graph getGraph() {
		return graph;
	}

	public List<GraphNode> getNodes() {
		return nodes;
	}

	/** Drops the references to the graph. */
	public void release() {
		graph = null;
		nodes = new ArrayList<GraphNode>();
	}
}
