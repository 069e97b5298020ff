package com.miretra.foundation.hiView;

import com.miretra.foundation.dependency.Dependency;
import com.miretra.foundation.graph.GraphEdge;

/**
 * Resolves an edge of the model graph to the dependency between the tree nodes of its ends.
 */
public class EdgeResolver {

	private final ModelTree tree;

	private final GraphEdge edge;

	public EdgeResolver(ModelTree tree, GraphEdge edge) {
		this.tree = tree;
		this.edge = edge;
	}

	/** The dependency, or null when an end has no tree node (e.g. it was removed). */
	public Dependency resolve() {
		CodeNode from = tree.getCodeNode(edge.from);
		CodeNode to = tree.getCodeNode(edge.to);
		return from == null || to == null ? null : new Dependency(from, to, false);
	}
}
