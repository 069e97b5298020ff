/*
 * On execute, sets the cell's description to the trimmed text; null or blank text becomes a null
 * description. Returns null.
 */
package com.miretra.foundation.layering.commands;

import com.miretra.foundation.layering.CodeCell;

/**
 * Sets a cell's description.
 */
public class SetCellDescriptionCommand extends CellCommand {

	private final String value;

	public SetCellDescriptionCommand(CodeCell cell, String value) {
		super(cell);
		this.value = value;
	}

	public String execute() {
		cell.setDescription(text(value));
		return null;
	}
}
