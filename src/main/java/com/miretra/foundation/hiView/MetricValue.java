package com.miretra.foundation.hiView;

import com.miretra.foundation.metrics.Metric;

/**
 * The value of a metric for one node.
 */
public class MetricValue {

	private final Metric metric;

	private final Number value;

	public MetricValue(Metric metric, Number value) {
		this.metric = metric;
		this.value = value;
	}

	public Metric getMetric() {
		return metric;
	}

	/** The value, or null when the metric does not apply to the node. */
	public Number getValue() {
		return value;
	}

	public String toString() {
		return metric.getName() + "=" + value;
	}
}
