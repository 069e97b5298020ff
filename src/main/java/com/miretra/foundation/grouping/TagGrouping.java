/*
 * Collects the flagged items of a scope into one bound group named Tagged. Unless strict, it also
 * takes items with a flagged descendant or ancestor. The group sits where its first collected
 * member stood, and with no match the items come back unchanged.
 */
package com.miretra.foundation.grouping;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hiView.CodeNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Groups the tagged (flagged) items; unless strict, items that contain tagged items or lie
 * inside a tagged item are taken too.
 */
public class TagGrouping extends GroupingStrategy {

	private final boolean strict;

	public TagGrouping(boolean strict) {
		this.strict = strict;
	}

	@Override
	public String getName() {
		return strict ? "tagged" : "tagged plus enclosed";
	}

	@Override
	public List<CodeNode> group(List<CodeNode> nodes, Graph graph) {
		List<CodeNode> tagged = new ArrayList<>();
		for (CodeNode n : nodes) {
			// Strict mode tests only the item's own flag; otherwise a flag anywhere below
			// (searched depth-first through children) or above (up to the root) also counts.
			if (n.isFlagged() || (!strict && (hasTagged(n) || hasTaggedAncestor(n)))) {
				tagged.add(n);
			}
		}
		if (tagged.isEmpty()) {
			return new ArrayList<>(nodes);
		}
		return replace(nodes, Collections.singletonList(new Group("Tagged", "Tagged", true, tagged)));
	}

	private static boolean hasTagged(CodeNode n) {
		for (CodeNode c : n.getChildren()) {
			if (c.isFlagged() || hasTagged(c)) {
				return true;
			}
		}
		return false;
	}

	private static boolean hasTaggedAncestor(CodeNode n) {
		for (CodeNode p = n.getParent(); p != null; p = p.getParent()) {
			if (p.isFlagged()) {
				return true;
			}
		}
		return false;
	}
}
