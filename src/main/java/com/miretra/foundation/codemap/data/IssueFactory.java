package com.miretra.foundation.codemap.data;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.nodes.OrderedNode;
import com.miretra.foundation.hiView.nodes.OverrideRecord;

import java.util.Map;

/**
 * Makes the build issues for the items found by the analyses.
 */
public final class IssueFactory {

	private IssueFactory() {
	}

	private static BuildIssue issue(CodeNode n, int measure, String kind) {
		BuildIssue i = new BuildIssue(n.getUid(), measure, n.getDescription(true), n.getTooltip(true), n.getTitle(), kind);
		i.setType(n.getType());
		i.setSingleNode(n.isSingleNode());
		return i;
	}

	/**
	 * A violation issue for an item that breaks a diagram, measured by its offending
	 * dependencies; null when there are none.
	 */
	public static BuildIssue violationIssue(OrderedNode node) {
		if (node == null || node.node == null || node.order <= 0) {
			return null;
		}
		return issue(node.node, node.order, "Violation");
	}

	/**
	 * A tangle issue; the issue is recorded in items under the tangle's node.
	 */
	public static BuildIssue tangleIssue(OrderedNode tangle, Map items) {
		BuildIssue i = issue(tangle.node, tangle.order, "Tangle");
		items.put(tangle.node, i);
		return i;
	}

	public static BuildIssue fatIssue(OrderedNode fat) {
		return issue(fat.node, fat.order, "Fat");
	}

	/**
	 * An issue for a manual override in effect ("Nd", a dependency allowed against the layering);
	 * the tooltip tells when its item also takes part in a tangle (see items).
	 */
	public static BuildIssue deltaIssue(OverrideRecord override, Map items) {
		BuildIssue i = issue(override.node, override.weight, "Nd");
		for (CodeNode n = override.node; n != null; n = n.getParent()) {
			if (items.get(n) != null) {
				i = new BuildIssue(i.getUid(), override.weight, i.getName(), i.getTooltip() + " (in a tangle)", i.getTitle(), "Nd");
				i.setType(override.node.getType());
				i.setSingleNode(override.node.isSingleNode());
				break;
			}
		}
		return i;
	}
}
