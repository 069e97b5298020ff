/*
 * Closes a cell and, when recursive, every cell inside its container at any depth; execute always
 * returns null.
 */
package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.layering.CodeCell;

/**
 * Closes a cell; recursively also the cells inside it.
 */
public class CollapseCellAction extends CodemapAction {

	private final CodeCell cell;
	private final boolean recursive;

	public CollapseCellAction(CodeCell cell, boolean recursive) {
		this.cell = cell;
		this.recursive = recursive;
	}

	@Override
	public String execute() {
		cell.setExpanded(false);
		// Without a container there are no inner cells to close.
		if (recursive && cell.hasContainer()) {
			new CollapseModelAction(cell.getContainer()).execute();
		}
		return null;
	}
}
