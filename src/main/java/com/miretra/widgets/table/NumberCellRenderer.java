/*
 * Right-aligned cell renderer that formats Number values with the given NumberFormat, shows other
 * values through toString and shows null as an empty cell.
 */
package com.miretra.widgets.table;

import java.text.NumberFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws numbers right-aligned in the given format.
 */
public class NumberCellRenderer extends DefaultTableCellRenderer {

	private final NumberFormat format;

	public NumberCellRenderer(NumberFormat format) {
		this.format = format;
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

	@Override
	protected void setValue(Object value) {
		setText(value instanceof Number ? format.format(value) : value == null ? "" : value.toString());
	}
}
