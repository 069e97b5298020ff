/*
 * Optionally switches the runtime to a new slicing, then exposes a node and opens it one level.
 * execute returns null on success, else a message: no map, or the node not in the map.
 */
package com.miretra.foundation.codemap.commands;

import com.miretra.foundation.codemap.CodemapRuntime;
import com.miretra.foundation.codemap.actions.ExposeNodeAction;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.slicing.Slicing;

/**
 * Opens the map down to a node and opens the node, so its children show (the top-level node,
 * depth 0, is always open).
 */
public class ExpandCommand {

	private final CodeNode node;
	private final CodemapRuntime runtime;
	private final boolean expandPartitions;
	private final int depth;
	private final Slicing slicing;

	public ExpandCommand(CodeNode node, CodemapRuntime runtime, boolean expandPartitions, int depth, Slicing slicing) {
		this.node = node;
		this.runtime = runtime;
		this.expandPartitions = expandPartitions;
		this.depth = depth;
		this.slicing = slicing;
	}

	public String execute() {
		if (runtime.getModel() == null) {
			return "No structure map";
		}
		// Another slicing changes what the top layer holds, so the view is rebuilt before
		// exposing.
		if (slicing != null && slicing != runtime.getSlicing()) {
			runtime.setSlicing(slicing);
			runtime.rebuildView();
		}
		// Depth 0 or no node asks only for the slicing change, since the top level is already
		// open.
		if (depth <= 0 || node == null) {
			return null;
		}
		return new ExposeNodeAction(node, runtime.getModel(), expandPartitions, true, 1, false).execute();
	}
}
