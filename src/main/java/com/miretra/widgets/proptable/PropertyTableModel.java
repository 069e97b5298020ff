/*
 * Two-column Swing table model over a list of Property rows: column 0 is the name, column 1 the
 * value. Only value cells of editable properties can be edited. An edit that changes the value is
 * stored in the property, then a cell update is fired, then the change handler gets the property
 * and its old value.
 */
package com.miretra.widgets.proptable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Rows of properties: column 0 the name, column 1 the value. Edits of the value column go to the
 * property and then to the change handler.
 */
public class PropertyTableModel extends AbstractTableModel {

	private final List<Property> rows = new ArrayList<Property>();

	private PropertyChangeHandler handler;

	public void addRow(Property property) {
		rows.add(property);
		fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
	}

	public Property getRow(int row) {
		return rows.get(row);
	}

	public void setChangeHandler(PropertyChangeHandler handler) {
		this.handler = handler;
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public String getColumnName(int col) {
		return col == 0 ? "Property" : "Value";
	}

	@Override
	public Object getValueAt(int row, int col) {
		Property p = rows.get(row);
		return col == 0 ? p.getName() : p.getValue();
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		return col == 1 && rows.get(row).isEditable();
	}

	@Override
	public void setValueAt(Object value, int row, int col) {
		Property p = rows.get(row);
		Object old = p.getValue();
		// Edits of the name column, and edits equal to the current value (null counts as equal to
		// null), are dropped, so the handler hears only real changes.
		if (col != 1 || (value == null ? old == null : value.equals(old)))
			return;
		p.setValue(value);
		fireTableCellUpdated(row, col);
		if (handler != null)
			handler.propertyChanged(p, old);
	}
}
