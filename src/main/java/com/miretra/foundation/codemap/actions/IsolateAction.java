package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.codemap.CodemapLayering;
import com.miretra.foundation.codemap.CodemapRuntime;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.layering.CodeCell;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows only the nodes with the given ids (and the dependencies among them); they become the
 * focus. A reset shows the whole map again.
 */
public class IsolateAction extends CodemapAction {

	private final CodemapRuntime runtime;
	private final CodemapLayering layering;
	private final String[] ids;
	private final boolean expandPartitions;
	private final boolean expandTarget;

	/**
	 * @param filter the client's filter values (passed on, not applied here)
	 */
	public IsolateAction(CodemapRuntime runtime, CodemapLayering layering, String[] ids, boolean expandPartitions,
			boolean expandTarget, String[] filter) {
		this.runtime = runtime;
		this.layering = layering;
		this.ids = ids;
		this.expandPartitions = expandPartitions;
		this.expandTarget = expandTarget;
	}

	@Override
	public String execute() {
		List<CodeNode> nodes = new ArrayList<>();
		for (String id : ids) {
			CodeNode n = runtime.tree.findById(Long.parseLong(id), false);
			if (n != null && !nodes.contains(n)) {
				nodes.add(n);
			}
		}
		if (nodes.isEmpty()) {
			return "No such node";
		}
		layering.reset(null, false);
		runtime.isolate(nodes);
		for (CodeCell c : layering.getRootLayer().getCells(false)) {
			if (c.isTyped() ? expandPartitions : expandTarget) {
				c.setExpanded(true);
			}
		}
		for (CodeNode n : nodes) {
			layering.addFocus(n.getId());
		}
		return null;
	}
}
