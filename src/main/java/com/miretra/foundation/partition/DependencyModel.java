package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.hiView.CodeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The dependency graph a partitioning works on, and which of its nodes take part.
 */
public class DependencyModel {

	private final Graph graph;

	private final boolean externals;

	/**
	 * @param externals whether nodes standing for external items take part
	 */
	public DependencyModel(Graph graph, boolean externals) {
		this.graph = graph;
		this.externals = externals;
	}

	public Graph getGraph() {
		return graph;
	}

	/**
	 * The nodes that take part, in graph order.
	 */
	public List<GraphNode> getNodes() {
		List<GraphNode> out = new ArrayList<>();
		for (NodeIterator i = graph.nodes(); i.hasNext();) {
			GraphNode n = i.next();
			if (externals || !(n.data instanceof CodeNode) || !((CodeNode) n.data).isExternal()) {
				out.add(n);
			}
		}
		return out;
	}
}
