package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.layering.CodeCell;

/**
 * Opens a cell that has children; optionally its closed ancestors too, so it shows.
 */
public class ExpandCellAction extends CodemapAction {

	private final CodeCell cell;
	private final boolean withAncestors;

	public ExpandCellAction(CodeCell cell, boolean withAncestors) {
		this.cell = cell;
		this.withAncestors = withAncestors;
	}

	@Override
	public String execute() {
		if (withAncestors) {
			cell.expandAncestors();
		}
		cell.setExpanded(true);
		return null;
	}
}
