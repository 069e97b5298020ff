/*
 * Narrows a wrapped relation to the edges whose source or target node, looked up in the wrapped
 * relation's tree, is contained by one of the given nodes. Context, endpoints and the text-only
 * flag pass through unchanged.
 */
package com.miretra.foundation.hiView.relations;

import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.hiView.Relation;

import java.util.ArrayList;
import java.util.List;

/**
 * The dependencies of a relation with an end at or below one of the given nodes.
 */
public class FilteredRelation implements Relation {

	private final Relation relation;

	private final CodeNode[] nodes;

	private List<GraphEdge> edges;

	public FilteredRelation(Relation relation, CodeNode[] nodes) {
		this.relation = relation;
		this.nodes = nodes;
		reload();
	}

	public void reload() {
		// The wrapped relation reloads first, so the filter sees its current edges; with no tree
		// the list stays empty.
		relation.reload();
		edges = new ArrayList<GraphEdge>();
		ModelTree t = getContext();
		for (GraphEdge e : relation.getEdges())
			if (t != null && (under(t.getCodeNode(e.from)) || under(t.getCodeNode(e.to))))
				edges.add(e);
	}

	/**
	 * An edge end the tree maps to no node counts as outside.
	 */
	private boolean under(CodeNode n) {
		for (CodeNode f : nodes)
			if (n != null && f.contains(n))
				return true;
		return false;
	}

	public List<GraphEdge> getEdges() {
		return edges;
	}

	public ModelTree getContext() {
		return relation.getContext();
	}

	public CodeNode[] getEndpoints(byte side) {
		return relation.getEndpoints(side);
	}

	public boolean isTextOnly() {
		return relation.isTextOnly();
	}
}
