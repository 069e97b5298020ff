package com.miretra.widgets.table;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws a value as text, with the text as its tooltip (for cells too narrow to show it).
 */
public class TextCellRenderer extends DefaultTableCellRenderer {

	@Override
	protected void setValue(Object value) {
		String s = value == null ? "" : value.toString();
		setText(s);
		setToolTipText(s.isEmpty() ? null : s);
	}
}
