package com.miretra.widgets.table;

/**
 * A column of a {@link RowTableModel}: its header, class, preferred width and how a cell value
 * is read from a row.
 */
public abstract class Column {

	private String header = "";

	private Class<?> columnClass = Object.class;

	private int width = 75;

	public abstract Object getValue(Object row);

	public boolean isEditable() {
		return false;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public Class<?> getColumnClass() {
		return columnClass;
	}

	public void setColumnClass(Class<?> columnClass) {
		this.columnClass = columnClass;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
