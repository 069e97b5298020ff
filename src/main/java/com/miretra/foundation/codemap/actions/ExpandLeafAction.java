package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.layering.CodeCell;
import com.miretra.foundation.layering.LayerContainer;

/**
 * Opens a cell whose children are not in the map yet: they are added, and opened down the given
 * number of levels (the whole subtree when the runtime expands all).
 */
public class ExpandLeafAction extends CodemapAction {

	private final LayerContainer root;
	private final CodeCell cell;
	private final int levels;
	private final boolean withAncestors;

	public ExpandLeafAction(LayerContainer root, CodeCell cell, int levels, boolean withAncestors) {
		this.root = root;
		this.cell = cell;
		this.levels = levels;
		this.withAncestors = withAncestors;
	}

	@Override
	public String execute() {
		if (withAncestors) {
			cell.expandAncestors();
		}
		open(cell, runtimeOf(root).isExpandAll() ? Integer.MAX_VALUE : Math.max(1, levels));
		return cell.hasContainer() ? null : "Item has no children";
	}

	private static void open(CodeCell c, int levels) {
		c.setExpanded(true);
		if (levels > 1 && c.hasContainer()) {
			for (CodeCell child : c.getContainer().getCells(false)) {
				open(child, levels - 1);
			}
		}
	}
}
