package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.CodeCell;

import java.util.Collections;
import java.util.List;

/**
 * The secondary action on cells: reveals them, expanding every cell around them.
 */
public class SecondaryCellAction extends LayeringAction {

	public SecondaryCellAction(CodeCell cell) {
		this(Collections.singletonList(cell));
	}

	public SecondaryCellAction(List<CodeCell> cells) {
		super(cells);
	}

	public String execute() {
		for (CodeCell c : cells) {
			c.expandAncestors();
		}
		return null;
	}
}
