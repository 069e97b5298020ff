/*
 * On execute, marks the cell illegal only if the trimmed text is "true", in any case; null, blank
 * or other text clears the mark.
 */
package com.miretra.foundation.layering.commands;

import com.miretra.foundation.layering.CodeCell;

/**
 * Marks a cell illegal ("true") or not.
 */
public class SetCellIllegalCommand extends CellCommand {

	private final String value;

	public SetCellIllegalCommand(CodeCell cell, String value) {
		super(cell);
		this.value = value;
	}

	public String execute() {
		cell.setIllegal(Boolean.parseBoolean(text(value)));
		return null;
	}
}
