package com.miretra.foundation.metrics;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.NodeFilter;

/**
 * A limit for a metric in a scope: the value above the limit is excess, counted with the
 * weight (in %).
 */
public class ThresholdEntry {

	private final Metric metric;

	private final double limit;

	private final NodeFilter scope;

	private final int weight;

	public ThresholdEntry(Metric metric, double limit, NodeFilter scope) {
		this(metric, limit, scope, 100);
	}

	public ThresholdEntry(Metric metric, double limit, NodeFilter scope, int weight) {
		this.metric = metric;
		this.limit = limit;
		this.scope = scope;
		this.weight = weight;
	}

	public Metric getMetric() {
		return metric;
	}

	public int getWeight() {
		return weight;
	}

	/** True if the threshold applies to the node. */
	public boolean applies(CodeNode node) {
		return scope == null || scope.accept(node);
	}

	/** The weighted excess of a value over the limit (0 if none). */
	public double excess(Number value) {
		if (value == null || value.doubleValue() <= limit)
			return 0;
		return (value.doubleValue() - limit) * weight / 100.0;
	}
}
