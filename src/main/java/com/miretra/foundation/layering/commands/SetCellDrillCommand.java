package com.miretra.foundation.layering.commands;

import com.miretra.foundation.layering.CodeCell;

/**
 * Turns drill-down of a cell on ("true") or off.
 */
public class SetCellDrillCommand extends CellCommand {

	private final String value;

	public SetCellDrillCommand(CodeCell cell, String value) {
		super(cell);
		this.value = value;
	}

	public String execute() {
		cell.setDrillEnabled(Boolean.parseBoolean(text(value)));
		return null;
	}
}
