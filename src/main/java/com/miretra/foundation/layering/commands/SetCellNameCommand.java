/*
 * On execute, sets the cell's title to the trimmed text, or to null when the text is null or
 * blank.
 */
package com.miretra.foundation.layering.commands;

import com.miretra.foundation.layering.CodeCell;

/**
 * Sets a cell's name.
 */
public class SetCellNameCommand extends CellCommand {

	private final String value;

	public SetCellNameCommand(CodeCell cell, String value) {
		super(cell);
		this.value = value;
	}

	public String execute() {
		cell.setTitle(text(value));
		return null;
	}
}
