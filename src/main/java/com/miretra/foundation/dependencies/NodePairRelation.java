/*
 * Collects the graph edges from items of the from node to items of the to node, taking either the
 * nodes' own items or, when deep, all items below them. A null end accepts any item. The list is
 * built in the constructor and rebuilt only by reload, so it shows the graph as of the last
 * reload.
 */
package com.miretra.foundation.dependencies;

import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.graph.Sides;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.hiView.Relation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The item dependencies from one node to another; a null node stands for any node.
 */
public class NodePairRelation implements Relation {

	private final CodeNode from;

	private final CodeNode to;

	private final boolean deep;

	private List<GraphEdge> edges;

	/**
	 * @param deep whether the items below the nodes count
	 */
	public NodePairRelation(CodeNode from, CodeNode to, boolean deep) {
		this.from = from;
		this.to = to;
		this.deep = deep;
		reload();
	}

	public void reload() {
		edges = new ArrayList<GraphEdge>();
		Set<GraphNode> src = items(from), dst = items(to);
		// When both ends are null the list stays empty rather than holding every edge.
		if (src == null && dst == null)
			return;
		// With a source set, its items' outgoing edges are walked and filtered by the target set.
		// With only a target set, its items' incoming edges are walked instead.
		for (GraphNode g : src != null ? src : dst)
			for (GraphEdge e : src != null ? g.getOutgoing() : g.getIncoming())
				if ((src == null || src.contains(e.from)) && (dst == null || dst.contains(e.to)))
					edges.add(e);
	}

	private Set<GraphNode> items(CodeNode n) {
		// The items are copied into a HashSet so that the contains checks in reload take constant
		// time.
		return n == null ? null : new HashSet<GraphNode>(deep ? n.getAllGraphNodes() : n.getGraphNodes());
	}

	public List<GraphEdge> getEdges() {
		return edges;
	}

	public ModelTree getContext() {
		return from != null ? from.tree() : to != null ? to.tree() : null;
	}

	public CodeNode[] getEndpoints(byte side) {
		CodeNode n = side == Sides.SOURCE ? from : to;
		// A null end gives an empty array, not an array holding null.
		return n == null ? new CodeNode[0] : new CodeNode[] { n };
	}

	public boolean isTextOnly() {
		return false;
	}
}
