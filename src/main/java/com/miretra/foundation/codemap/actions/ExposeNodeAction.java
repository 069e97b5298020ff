package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.grouping.Group;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.layering.CodeCell;
import com.miretra.foundation.layering.LayerContainer;

/**
 * Opens the cells down to the one showing a node, so that it is visible. Groups (partitions) on
 * the way are opened only when asked; otherwise the group's cell stands for the node.
 */
public class ExposeNodeAction extends CodemapAction {

	protected final CodeNode node;
	protected final LayerContainer root;
	private final boolean expandPartitions;
	private final boolean expandTarget;
	private final int levels;
	private final boolean focus;

	/**
	 * @param expandTarget whether the node's own cell is opened too (levels deep)
	 * @param focus        whether the node is added to the map's focus
	 */
	public ExposeNodeAction(CodeNode node, LayerContainer root, boolean expandPartitions, boolean expandTarget, int levels,
			boolean focus) {
		this.node = node;
		this.root = root;
		this.expandPartitions = expandPartitions;
		this.expandTarget = expandTarget;
		this.levels = levels;
		this.focus = focus;
	}

	@Override
	public String execute() {
		CodeCell cell = expose();
		if (cell == null) {
			return "Not in the map: " + node.getDisplayName(true);
		}
		if (focus) {
			runtimeOf(root).layering.addFocus(node.getId());
		}
		return null;
	}

	/**
	 * The cell that shows the node, or its nearest visible stand-in; null when no cell holds it.
	 */
	protected CodeCell expose() {
		LayerContainer layer = root;
		CodeCell found = null;
		while (layer != null) {
			CodeCell next = null;
			for (CodeCell c : layer.getCells(false)) {
				CodeNode item = c.getBinding() != null ? c.getBinding().getItem() : null;
				if (item != null && item.contains(node)) {
					next = c;
					break;
				}
			}
			if (next == null) {
				return found;
			}
			found = next;
			CodeNode item = next.getBinding().getItem();
			if (item == node || (item instanceof Group && !expandPartitions)) {
				if (expandTarget && item == node) {
					new ExpandLeafAction(root, next, levels, false).execute();
				}
				return next;
			}
			next.setExpanded(true);
			layer = next.getContainer();
		}
		return found;
	}
}
