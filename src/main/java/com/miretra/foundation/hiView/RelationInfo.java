package com.miretra.foundation.hiView;

import com.miretra.foundation.graph.GraphEdge;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Classifies relations for display.
 */
public final class RelationInfo {

	private RelationInfo() {
	}

	/**
	 * 0 for no dependencies, 1 when they go one way, 2 when some item is on both sides (the
	 * dependencies go both ways, i.e. they are tangled).
	 */
	public static int getPlacement(Relation r) {
		List<GraphEdge> edges = r.getEdges();
		if (edges.isEmpty())
			return 0;
		Set<Object> from = new HashSet<Object>(), to = new HashSet<Object>();
		for (GraphEdge e : edges) {
			from.add(e.from);
			to.add(e.to);
		}
		from.retainAll(to);
		return from.isEmpty() ? 1 : 2;
	}

	/** True for a relation whose dependencies go both ways. */
	public static boolean isViolation(Relation r) {
		return getPlacement(r) == 2;
	}
}
