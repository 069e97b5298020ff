package com.miretra.widgets.table;

import javax.swing.JTable;

/**
 * Table helpers.
 */
public final class TableUtils {

	private TableUtils() {
	}

	/** Scrolls the table so the row is visible */
	public static void scrollToRow(JTable table, int row) {
		table.scrollRectToVisible(table.getCellRect(row, 0, true));
	}
}
