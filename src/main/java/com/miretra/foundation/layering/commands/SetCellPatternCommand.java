/*
 * On execute, the trimmed text becomes the cell's pattern. Null or blank text clears the pattern
 * rather than setting an empty one. Returns null.
 */
package com.miretra.foundation.layering.commands;

import com.miretra.foundation.layering.CodeCell;

/**
 * Sets a cell's pattern; blank text clears it.
 */
public class SetCellPatternCommand extends CellCommand {

	private final String value;

	public SetCellPatternCommand(CodeCell cell, String value) {
		super(cell);
		this.value = value;
	}

	public String execute() {
		if (text(value) == null) {
			cell.clearPattern();
		} else {
			cell.setPattern(text(value));
		}
		return null;
	}
}
