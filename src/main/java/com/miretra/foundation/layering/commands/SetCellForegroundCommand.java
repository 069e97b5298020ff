/*
 * On execute, passes the stored colour unchanged to the cell's foreground setter and returns null,
 * which means success.
 */
package com.miretra.foundation.layering.commands;

import com.miretra.foundation.layering.CodeCell;

import java.awt.Color;

/**
 * Sets a cell's foreground colour.
 */
public class SetCellForegroundCommand extends CellCommand {

	private final Color value;

	public SetCellForegroundCommand(CodeCell cell, Color value) {
		super(cell);
		this.value = value;
	}

	public String execute() {
		cell.setFgColor(value);
		return null;
	}
}
