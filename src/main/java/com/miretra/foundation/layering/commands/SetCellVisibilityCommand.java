/*
 * On execute, accepts only the trimmed text "public" or "private", matched case-sensitively, as
 * the cell's visibility. Null, blank or any other text leaves the cell unchanged and returns an
 * error message.
 */
package com.miretra.foundation.layering.commands;

import com.miretra.foundation.layering.CodeCell;

/**
 * Sets a cell's visibility ("public" or "private").
 */
public class SetCellVisibilityCommand extends CellCommand {

	private final String value;

	public SetCellVisibilityCommand(CodeCell cell, String value) {
		super(cell);
		this.value = value;
	}

	public String execute() {
		if (!"public".equals(text(value)) && !"private".equals(text(value))) {
			return "Visibility must be public or private";
		}
		cell.setVisibility(text(value));
		return null;
	}
}
