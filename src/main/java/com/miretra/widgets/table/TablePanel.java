/*
 * Wraps a ColumnTable in a BorderLayout panel whose centre holds the table's own scroll pane.
 * Models set here go straight to the table, so its renderer, width and sorting setup applies to
 * them.
 */
package com.miretra.widgets.table;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.table.TableModel;

/**
 * A panel showing a {@link ColumnTable} in its scroll pane.
 */
public class TablePanel {

	private final ColumnTable table;

	private final JPanel contentPanel = new JPanel(new BorderLayout());

	public TablePanel(boolean fillViewport) {
		table = new ColumnTable(fillViewport);
		contentPanel.add(table.getScrollPane(), BorderLayout.CENTER);
	}

	public void setModel(TableModel model) {
		table.setModel(model);
	}

	public ColumnTable getTable() {
		return table;
	}

	public JPanel getContentPanel() {
		return contentPanel;
	}
}
