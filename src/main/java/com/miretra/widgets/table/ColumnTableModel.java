package com.miretra.widgets.table;

import java.util.Collections;
import java.util.List;

/**
 * A {@link RowTableModel} of {@link ColumnSpec}s, with column headers; a {@link ColumnTable} lets
 * the user sort the rows of a sortable model.
 */
public class ColumnTableModel extends RowTableModel {

	final boolean sortable;

	public ColumnTableModel(boolean sortable) {
		super(true);
		this.sortable = sortable;
	}

	public void addColumnSpec(ColumnSpec spec) {
		addColumn(spec);
	}

	public int getColumnSpecCount() {
		return getColumnCount();
	}

	/** Shows the rows; null shows none */
	@Override
	public void setRows(List rows) {
		super.setRows(rows == null ? Collections.emptyList() : rows);
	}

	public ColumnSpec getColumnSpec(int col) {
		return (ColumnSpec) getColumn(col);
	}
}
