package com.miretra.foundation.graph;

/**
 * A directed edge between two nodes. Its flags are the OR of the dependency type codes added to
 * it and its weight is the number of dependencies it stands for.
 */
public class GraphEdge extends GraphItem {

	public final GraphNode from;

	public final GraphNode to;

	private int flags;

	private int weight;

	GraphEdge(Graph graph, GraphNode from, GraphNode to) {
		super(graph, null);
		this.from = from;
		this.to = to;
	}

	/**
	 * Records one more dependency of the given type code on this edge.
	 */
	public GraphEdge addType(int type) {
		flags |= type;
		weight++;
		return this;
	}

	public int getFlags() {
		return flags;
	}

	public boolean hasFlag(int flag) {
		return (flags & flag) != 0;
	}

	public int getWeight() {
		return weight;
	}

	public void remove() {
		graph.removeEdge(this);
	}

	public String toString() {
		return from + " -> " + to;
	}
}
