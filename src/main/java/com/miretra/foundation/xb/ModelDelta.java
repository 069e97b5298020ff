package com.miretra.foundation.xb;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphEdge;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The change of a model's dependencies against a baseline: dependencies are matched by the keys
 * of their ends, and the change is the sum of the differences of their weights.
 */
public class ModelDelta {

	private final int changed;

	private final int baselineWeight;

	public ModelDelta(Graph baseline, Graph current) {
		Map<String, Integer> before = weights(baseline), after = weights(current);
		Set<String> keys = new HashSet<String>(before.keySet());
		keys.addAll(after.keySet());
		int c = 0, b = 0;
		for (String k : keys)
			c += Math.abs(after.getOrDefault(k, 0) - before.getOrDefault(k, 0));
		for (int w : before.values())
			b += w;
		this.changed = c;
		this.baselineWeight = b;
	}

	private static Map<String, Integer> weights(Graph g) {
		Map<String, Integer> m = new HashMap<String, Integer>();
		for (GraphEdge e : g.getEdges())
			m.merge(e.from.getKey() + "\u0000" + e.to.getKey(), e.getWeight(), Integer::sum);
		return m;
	}

	/** The changed dependency weight in % of the baseline's (of 1 for an empty baseline). */
	public double getValue() {
		return 100.0 * changed / Math.max(1, baselineWeight);
	}
}
