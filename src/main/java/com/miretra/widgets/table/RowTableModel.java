package com.miretra.widgets.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of row objects shown through {@link Column}s. Without rows, a table with a title
 * shows the title as its only (message) row.
 */
public class RowTableModel extends AbstractTableModel implements ItemTableModel {

	private final List<Column> columns = new ArrayList<Column>();

	private List rows = new ArrayList();

	private String title;

	/** Whether the column headers are shown */
	final boolean showHeader;

	public RowTableModel(boolean showHeader) {
		this.showHeader = showHeader;
	}

	public void addColumn(Column column) {
		columns.add(column);
		fireTableStructureChanged();
	}

	public Column getColumn(int col) {
		return columns.get(col);
	}

	public void setRows(List rows) {
		this.rows = new ArrayList(rows);
		fireTableDataChanged();
	}

	public Object getRow(int row) {
		return rows.get(row);
	}

	/** Message shown as the only row while there are no rows */
	public void setTitle(String title) {
		this.title = title;
		fireTableDataChanged();
	}

	public String getTitle() {
		return title;
	}

	@Override
	public int getItemCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int row) {
		return row < rows.size() ? rows.get(row) : null;
	}

	@Override
	public int getRowCount() {
		return rows.isEmpty() && title != null ? 1 : rows.size();
	}

	@Override
	public int getColumnCount() {
		return columns.size();
	}

	@Override
	public String getColumnName(int col) {
		return columns.get(col).getHeader();
	}

	@Override
	public Class<?> getColumnClass(int col) {
		return rows.isEmpty() ? Object.class : columns.get(col).getColumnClass();
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		return row < rows.size() && columns.get(col).isEditable();
	}

	@Override
	public Object getValueAt(int row, int col) {
		if (row >= rows.size())
			return col == 0 ? title : null;
		return columns.get(col).getValue(rows.get(row));
	}
}
