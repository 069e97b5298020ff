/*
 * A strategy that groups nothing: it ignores the graph and returns a new list of the same items in
 * their order.
 */
package com.miretra.foundation.grouping;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hiView.CodeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Leaves the items ungrouped.
 */
public class NoGrouping extends GroupingStrategy {

	@Override
	public String getName() {
		return "none";
	}

	@Override
	public List<CodeNode> group(List<CodeNode> nodes, Graph graph) {
		return new ArrayList<>(nodes);
	}
}
