package com.miretra.widgets.table;

import javax.swing.table.TableCellRenderer;

/**
 * A {@link Column} that also says how its cells are drawn; the value of a row comes from
 * {@link #valueFor(Object)}. {@link ColumnTable} applies the renderer and widths.
 */
public abstract class ColumnSpec extends Column {

	private TableCellRenderer renderer;

	private int maxWidth = Integer.MAX_VALUE;

	public abstract Object valueFor(Object row);

	@Override
	public Object getValue(Object row) {
		return valueFor(row);
	}

	public void setTitle(String title) {
		setHeader(title);
	}

	public void setValueClass(Class<?> c) {
		setColumnClass(c);
	}

	public TableCellRenderer getRenderer() {
		return renderer;
	}

	public void setRenderer(TableCellRenderer renderer) {
		this.renderer = renderer;
	}

	public int getMaxWidth() {
		return maxWidth;
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}
}
