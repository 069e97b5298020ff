package com.miretra.widgets.table;

/**
 * A {@link ColumnSpec} whose subclasses give a row's value through {@link #getValue(Object)}.
 */
public abstract class TableColumnSpec extends ColumnSpec {

	@Override
	public abstract Object getValue(Object row);

	@Override
	public Object valueFor(Object row) {
		return getValue(row);
	}

	public void setType(Class<?> c) {
		setColumnClass(c);
	}

	public int getPreferredWidth() {
		return getWidth();
	}

	public void setPreferredWidth(int width) {
		setWidth(width);
	}
}
