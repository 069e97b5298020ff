package com.miretra.foundation.grouping;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hiView.CodeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Partitions the items at one scope of a structure map (e.g. into tangles or clusters).
 */
public abstract class GroupingStrategy {

	public abstract String getName();

	/**
	 * The items in their order, with the grouped ones replaced by their {@link Group} (at the place
	 * of the group's first member).
	 *
	 * @param graph the dependencies among the nodes (vertex data are the nodes)
	 */
	public abstract List<CodeNode> group(List<CodeNode> nodes, Graph graph);

	/**
	 * Replaces the members of the groups by the groups.
	 */
	protected static List<CodeNode> replace(List<CodeNode> nodes, List<Group> groups) {
		List<CodeNode> out = new ArrayList<>();
		for (CodeNode n : nodes) {
			CodeNode item = n;
			for (Group g : groups) {
				if (g.members.contains(n)) {
					item = g;
				}
			}
			if (!out.contains(item)) {
				out.add(item);
			}
		}
		return out;
	}
}
