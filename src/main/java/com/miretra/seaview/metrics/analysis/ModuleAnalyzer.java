package com.miretra.seaview.metrics.analysis;

import com.miretra.foundation.hiView.MetricValue;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.seaview.Analyzer;

/**
 * The analysis of a composite (fat) metric value of a module in a model tree.
 */
public class ModuleAnalyzer implements Analyzer {

	private final MetricValue value;

	private final ModelTree tree;

	public ModuleAnalyzer(MetricValue value, ModelTree tree) {
		this.value = value;
		this.tree = tree;
	}
}
