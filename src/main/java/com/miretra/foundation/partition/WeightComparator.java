package com.miretra.foundation.partition;

import com.miretra.foundation.graph.GraphEdge;

import java.util.Comparator;

/**
 * Orders dependency edges by weight: the number of dependencies, or the number of dependency
 * types.
 */
public class WeightComparator implements Comparator<GraphEdge> {

	private final boolean heaviestFirst;

	private final boolean byTypes;

	public WeightComparator(boolean heaviestFirst, boolean byTypes) {
		this.heaviestFirst = heaviestFirst;
		this.byTypes = byTypes;
	}

	public int weight(GraphEdge e) {
		return byTypes ? Integer.bitCount(e.getFlags()) : e.getWeight();
	}

	@Override
	public int compare(GraphEdge a, GraphEdge b) {
		int c = Integer.compare(weight(a), weight(b));
		return heaviestFirst ? -c : c;
	}
}
