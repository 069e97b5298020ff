package com.miretra.foundation.metrics;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.NodeFilter;
import com.miretra.foundation.hiView.layout.FilterScheme;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * The metrics of a model kind with their thresholds. As a metric, its value for a node is the
 * node's excess over the thresholds (see {@link ThresholdSet#excess}).
 */
public class MetricSet extends Metric {

	private final FilterScheme scheme;

	private final List<Metric> metrics = new ArrayList<Metric>();

	private ThresholdSet thresholds;

	public MetricSet(FilterScheme scheme) {
		super("XS");
		this.scheme = scheme;
	}

	/** A standard metric by name (see {@link MetricRegistry}). */
	protected Metric metric(String name) {
		return MetricRegistry.getDefault().getMetric(name);
	}

	/**
	 * A metric computed by the function for the nodes the filter accepts (null elsewhere).
	 */
	protected Metric define(String name, final NodeFilter filter, final MetricFunction function) {
		return new Metric(name) {
			public Number compute(CodeNode node) {
				return filter.accept(node) ? function.compute(node) : null;
			}
		};
	}

	protected void add(Metric m) {
		metrics.add(m);
	}

	public int size() {
		return metrics.size();
	}

	public Metric get(int i) {
		return metrics.get(i);
	}

	/**
	 * The thresholds, made by {@link #configureThresholds} on first use.
	 */
	public ThresholdSet getThresholds() {
		if (thresholds == null) {
			thresholds = new ThresholdSet(getName(), new ArrayList<ThresholdEntry>());
			configureThresholds(thresholds);
		}
		return thresholds;
	}

	/** Adds the thresholds of the set; none by default. */
	protected void configureThresholds(ThresholdSet table) {
	}

	/**
	 * Adds a threshold for the metric of the set (or standard metric) with the name.
	 *
	 * @param weight the % of the excess that counts
	 * @param limit  the highest value that is no excess
	 */
	protected void setThreshold(ThresholdSet table, String name, NodeFilter scope, int weight, double limit) {
		Metric m = null;
		for (Metric x : metrics)
			if (x.getName().equalsIgnoreCase(name) || x.getLabel().equalsIgnoreCase(name))
				m = x;
		if (m == null)
			m = MetricRegistry.getDefault().findMetric(name);
		if (m == null) {
			HeadwayLogger.warning("No metric " + name + " for a threshold of " + getName());
			return;
		}
		table.add(new ThresholdEntry(m, limit, scope, weight));
	}

	public Number compute(CodeNode node) {
		return getThresholds().excess(node);
	}
}
