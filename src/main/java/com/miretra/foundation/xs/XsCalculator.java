package com.miretra.foundation.xs;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.MetricValue;
import com.miretra.foundation.metrics.Metric;
import com.miretra.foundation.metrics.ThresholdEntry;
import com.miretra.foundation.metrics.ThresholdSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Computes the metrics of a threshold set for the nodes of a tree and their XS ("excess"
 * complexity): the sum, over the thresholds that apply to a node, of the weighted amount by which
 * the node's value exceeds the limit. The values are stored on the nodes as {@link MetricValue}s;
 * XS under {@link #getXsMetric()}.
 */
public class XsCalculator {

	private final ThresholdSet thresholds;

	private final double minimum;

	private final List<Metric> metrics = new ArrayList<Metric>();

	private final Metric xsMetric = new Metric("XS") {
		public Number compute(CodeNode node) {
			return thresholds.excess(node);
		}
	};

	/**
	 * @param minimum XS values below it are stored as 0
	 */
	public XsCalculator(ThresholdSet thresholds, double minimum) {
		this.thresholds = thresholds;
		this.minimum = minimum;
		for (int i = 0; i < thresholds.size(); i++) {
			Metric m = thresholds.get(i).getMetric();
			if (!metrics.contains(m))
				metrics.add(m);
		}
		xsMetric.setDescription("Excess complexity over the thresholds of " + thresholds.getName());
	}

	public ThresholdSet getThresholds() {
		return thresholds;
	}

	/** The metric XS values are stored under. */
	public Metric getXsMetric() {
		return xsMetric;
	}

	/**
	 * Computes and stores the values for the node and, if deep, all nodes below it.
	 *
	 * @param includedOnly if true, excluded nodes (and all below them) are skipped
	 * @return The XS of the node and all nodes computed below it
	 */
	public double calculate(CodeNode node, boolean deep, boolean includedOnly) {
		if (includedOnly && !node.isIncluded())
			return 0;
		double total = 0;
		if (deep)
			for (CodeNode c : node.getChildren())
				total += calculate(c, true, includedOnly);
		double xs = 0;
		for (Metric m : metrics) {
			Number v = m.compute(node);
			node.setMetricValue(new MetricValue(m, v));
			for (int i = 0; i < thresholds.size(); i++) {
				ThresholdEntry e = thresholds.get(i);
				if (e.getMetric() == m && e.applies(node))
					xs += e.excess(v);
			}
		}
		if (xs < minimum)
			xs = 0;
		node.setMetricValue(new MetricValue(xsMetric, xs));
		return total + xs;
	}
}
