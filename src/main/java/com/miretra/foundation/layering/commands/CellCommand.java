package com.miretra.foundation.layering.commands;

import com.miretra.foundation.layering.CodeCell;

/**
 * A change to one cell of a diagram.
 */
public abstract class CellCommand extends ModelActivity {

	protected final CodeCell cell;

	protected CellCommand(CodeCell cell) {
		super(cell.getRow().getOwner().getModel());
		this.cell = cell;
	}

	/**
	 * Null or blank text counts as no value.
	 */
	static String text(String value) {
		return value == null || value.trim().length() == 0 ? null : value.trim();
	}
}
