package com.miretra.foundation.metrics;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.hiView.CodeNode;

/**
 * A "fat" metric: for a container, the number of dependencies among its children (how much is
 * going on inside it); for a leaf, the sum of the part metrics (e.g. its size or cyclomatic
 * complexity).
 */
public class CompositeMetric extends Metric {

	private final Metric[] parts;

	public CompositeMetric(String name, Metric[] parts) {
		super(name);
		this.parts = parts;
	}

	public Number compute(CodeNode node) {
		if (node.isContainer())
			return dependencyCount(node);
		double sum = 0;
		boolean any = false;
		for (Metric m : parts) {
			Number v = m.compute(node);
			if (v != null) {
				sum += v.doubleValue();
				any = true;
			}
		}
		return any ? (Number) Integer.valueOf((int) Math.round(sum)) : null;
	}

	/** The number of edges among the children of the node. */
	static int dependencyCount(CodeNode node) {
		Graph g = node.getChildGraph(false);
		return g.getEdges().size();
	}

	/** The total weight of the edges among the children of the node. */
	static int dependencyWeight(Graph g) {
		int w = 0;
		for (GraphEdge e : g.getEdges())
			w += e.getWeight();
		return w;
	}
}
