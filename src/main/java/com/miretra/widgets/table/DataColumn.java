package com.miretra.widgets.table;

import javax.swing.table.TableCellRenderer;

/**
 * A {@link Column} of a {@link DataTableModel}: besides the value it gives a row's text, its sort
 * key, a renderer and the header's tooltip.
 */
public abstract class DataColumn extends Column {

	private TableCellRenderer renderer;

	private String toolTip;

	public void setName(String name) {
		setHeader(name);
	}

	public TableCellRenderer getRenderer() {
		return renderer;
	}

	public void setRenderer(TableCellRenderer renderer) {
		this.renderer = renderer;
	}

	public String getToolTip() {
		return toolTip;
	}

	public void setToolTip(String toolTip) {
		this.toolTip = toolTip;
	}

	/** The text shown for a value of this column */
	public String getText(Object value) {
		return value == null ? null : value.toString();
	}

	/** The key the column sorts a value by: its text */
	public Comparable getSortKey(Object value) {
		return getText(value);
	}
}
