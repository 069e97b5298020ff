package com.miretra.foundation.graph;

import com.miretra.foundation.xb.XBItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a {@link Graph}: holds its data object and its outgoing and incoming edges.
 */
public class GraphNode extends GraphItem {

	/** Number of nodes created so far (memory statistics). */
	public static final com.miretra.util.InstanceCounter instanceCounter = new com.miretra.util.InstanceCounter();

	final List<GraphEdge> outgoing = new ArrayList<GraphEdge>(2);

	final List<GraphEdge> incoming = new ArrayList<GraphEdge>(2);

	GraphNode(Graph graph, Object data) {
		super(graph, data);
		instanceCounter.count++;
	}

	/**
	 * The key the graph indexes this node under: the item id for model items, else the data.
	 */
	public Object getKey() {
		return keyOf(data);
	}

	static Object keyOf(Object data) {
		return data instanceof XBItem ? ((XBItem) data).getId() : data;
	}

	/**
	 * @return The fully qualified name of the item.
	 */
	public String getFqName() {
		return data instanceof XBItem ? ((XBItem) data).getDisplayName(true) : String.valueOf(data);
	}

	/**
	 * Returns the edge from this node to the given one, creating it when there is none.
	 */
	public GraphEdge edgeTo(GraphNode to) {
		for (GraphEdge e : outgoing) {
			if (e.to == to)
				return e;
		}
		return graph.addEdge(this, to);
	}

	/**
	 * @return The edges leaving this node (live list).
	 */
	public List<GraphEdge> getOutgoing() {
		return outgoing;
	}

	/**
	 * @return The edges entering this node (live list).
	 */
	public List<GraphEdge> getIncoming() {
		return incoming;
	}

	public void remove() {
		graph.removeNode(this);
	}

	public String toString() {
		return String.valueOf(data);
	}
}
