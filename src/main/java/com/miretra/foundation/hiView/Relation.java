package com.miretra.foundation.hiView;

import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.Sides;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A set of item dependencies shown in the dependency browser, e.g. those between two selected
 * nodes. Side 0 is the source side, 1 the target side.
 */
public interface Relation {

	/** The item dependencies (model graph edges). */
	List<GraphEdge> getEdges();

	/** The tree the nodes are in; null if unknown. */
	ModelTree getContext();

	/** The nodes the relation was made for at the side (may be empty). */
	CodeNode[] getEndpoints(byte side);

	/** True if the relation can only be described, not listed. */
	boolean isTextOnly();

	/** Recomputes the dependencies after the model changed. */
	void reload();

	/** The tree nodes of the items at the side that take part. */
	default CodeNode[] getNodes(byte side) {
		ModelTree t = getContext();
		Set<CodeNode> out = new LinkedHashSet<CodeNode>();
		if (t != null)
			for (GraphEdge e : getEdges()) {
				CodeNode n = t.getCodeNode(side == Sides.SOURCE ? e.from : e.to);
				if (n != null)
					out.add(n);
			}
		return out.toArray(new CodeNode[out.size()]);
	}

	/** The number of item dependencies (their weights added). */
	default int getCount() {
		int n = 0;
		for (GraphEdge e : getEdges())
			n += e.getWeight();
		return n;
	}

	/**
	 * 1 if the source endpoints include containers (the dependencies of their items are
	 * aggregated), else 2 if the target endpoints do, else 0.
	 */
	default int getAggregation() {
		for (CodeNode n : getEndpoints(Sides.SOURCE))
			if (n.isContainer())
				return 1;
		for (CodeNode n : getEndpoints(Sides.TARGET))
			if (n.isContainer())
				return 2;
		return 0;
	}
}
