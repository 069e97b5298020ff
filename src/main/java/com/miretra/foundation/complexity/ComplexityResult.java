package com.miretra.foundation.complexity;

import com.miretra.foundation.hiView.nodes.OrderedNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The tangles and fat items of a tree (see {@link ComplexityAnalyzer}); each as an OrderedNode
 * whose order is the measure (feedback weight of the tangle, fat of the item) and whose depth is
 * the node's depth.
 */
public class ComplexityResult {

	public final List<OrderedNode> tangles = new ArrayList<OrderedNode>();

	public final List<OrderedNode> fat = new ArrayList<OrderedNode>();

	double totalWeight;

	double tangledWeight;

	double totalFat;

	double excessFat;

	/** The fat above the limit in % of all fat. */
	public double getComplexity() {
		return totalFat == 0 ? 0 : 100.0 * excessFat / totalFat;
	}

	/** The feedback weight of all tangles in % of all dependency weight. */
	public double getTanglicity() {
		return totalWeight == 0 ? 0 : 100.0 * tangledWeight / totalWeight;
	}
}
