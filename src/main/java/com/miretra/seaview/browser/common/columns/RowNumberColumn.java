/*
 * Adds a narrow, right-aligned column that numbers the table's rows from 1, whatever each row
 * holds.
 */
package com.miretra.seaview.browser.common.columns;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.table.TableColumnSpec;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The number of the row (from 1), whatever the row holds.
 */
public class RowNumberColumn extends TableColumnSpec {

	final BrowserController controller;

	public RowNumberColumn(BrowserController controller) {
		this.controller = controller;
		setTitle("");
		setPreferredWidth(40);
		setMaxWidth(60);
		DefaultTableCellRenderer r = new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable t, Object v, boolean s, boolean f, int row, int col) {
				// The cell value is ignored and replaced by the view row index plus one. Row 0
				// shows 1, so the numbers follow the order currently displayed, not the model
				// order.
				return super.getTableCellRendererComponent(t, Integer.valueOf(row + 1), s, f, row, col);
			}
		};
		r.setHorizontalAlignment(SwingConstants.RIGHT);
		setRenderer(r);
	}

	@Override
	public Object getValue(Object row) {
		// The row itself is returned, not a number; only the renderer produces the shown count.
		return row;
	}
}
