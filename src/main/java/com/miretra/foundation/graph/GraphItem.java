package com.miretra.foundation.graph;

/**
 * Base of the nodes and edges of a {@link Graph}. Each item carries a user data object.
 */
public abstract class GraphItem {

	/** The user data: a model item for nodes, a dependency object or null for edges. */
	public Object data;

	final Graph graph;

	GraphItem(Graph graph, Object data) {
		this.graph = graph;
		this.data = data;
	}

	/**
	 * @return The graph this item belongs to.
	 */
	public final Graph graph() {
		return graph;
	}

	/**
	 * Removes this item from its graph (a node takes its edges with it).
	 */
	public abstract void remove();
}
