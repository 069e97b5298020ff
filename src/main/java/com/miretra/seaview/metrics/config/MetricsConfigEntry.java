/*
 * Wraps one named threshold set read from an xs-configuration element; its name is the set's own
 * name, looked up on each call.
 */
package com.miretra.seaview.metrics.config;

import com.miretra.foundation.metrics.ThresholdSet;

/**
 * One named XS configuration of the metrics configuration.
 */
public class MetricsConfigEntry {

	private final ThresholdSet metricSet;

	public MetricsConfigEntry(ThresholdSet metricSet) {
		this.metricSet = metricSet;
	}

	public String getName() {
		return metricSet.getName();
	}

	public ThresholdSet getMetricSet() {
		return metricSet;
	}
}
