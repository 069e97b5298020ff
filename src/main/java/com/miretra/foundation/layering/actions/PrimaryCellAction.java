package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.CodeCell;

import java.util.Collections;
import java.util.List;

/**
 * The primary action on cells: expands a collapsed cell that has nested cells, else collapses it.
 */
public class PrimaryCellAction extends LayeringAction {

	public PrimaryCellAction(CodeCell cell) {
		this(Collections.singletonList(cell));
	}

	public PrimaryCellAction(List<CodeCell> cells) {
		super(cells);
	}

	public String execute() {
		for (CodeCell c : cells) {
			c.setExpanded(!c.isExpanded() && c.hasChildGrid());
		}
		return null;
	}
}
