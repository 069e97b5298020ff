/*
 * On execute, passes the stored colour unchanged to the cell's background setter and returns null,
 * which means success.
 */
package com.miretra.foundation.layering.commands;

import com.miretra.foundation.layering.CodeCell;

import java.awt.Color;

/**
 * Sets a cell's background colour.
 */
public class SetCellBackgroundCommand extends CellCommand {

	private final Color value;

	public SetCellBackgroundCommand(CodeCell cell, Color value) {
		super(cell);
		this.value = value;
	}

	public String execute() {
		cell.setBgColor(value);
		return null;
	}
}
