package com.miretra.foundation.metrics;

import com.miretra.foundation.hiView.CodeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * A named list of thresholds, e.g. an XS configuration.
 */
public class ThresholdSet {

	private final String name;

	private final List<ThresholdEntry> entries;

	public ThresholdSet(String name, List<ThresholdEntry> entries) {
		this.name = name;
		this.entries = new ArrayList<ThresholdEntry>(entries);
	}

	public String getName() {
		return name;
	}

	public int size() {
		return entries.size();
	}

	public ThresholdEntry get(int i) {
		return entries.get(i);
	}

	public void add(ThresholdEntry entry) {
		entries.add(entry);
	}

	/**
	 * The node's excess: the sum of the weighted excesses of the thresholds that apply to it.
	 */
	public double excess(CodeNode node) {
		double xs = 0;
		for (ThresholdEntry e : entries)
			if (e.applies(node))
				xs += e.excess(e.getMetric().compute(node));
		return xs;
	}
}
