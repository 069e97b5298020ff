/*
 * RowTableModel whose setRows sorts a copy of the given rows by the sort column's keys before
 * storing them; setSortColumn re-sorts the current items by passing them back through setRows.
 */
package com.miretra.widgets.table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A {@link RowTableModel} of {@link DataColumn}s whose rows are kept sorted by one column's sort
 * keys (rows without a key last).
 */
public class DataTableModel extends RowTableModel {

	private int sortColumn = -1;

	private boolean ascending = true;

	public DataTableModel(boolean showHeader) {
		super(showHeader);
	}

	public void setSortColumn(boolean ascending, int column) {
		this.ascending = ascending;
		this.sortColumn = column;
		List rows = new ArrayList();
		for (int i = 0; i < getItemCount(); i++)
			rows.add(getItem(i));
		setRows(rows);
	}

	@Override
	public void setRows(List rows) {
		List sorted = new ArrayList(rows);
		// A sort column of -1, or one past the last column, keeps the rows in the given order.
		if (sortColumn >= 0 && sortColumn < getColumnCount()) {
			final DataColumn c = (DataColumn) getColumn(sortColumn);
			Collections.sort(sorted, new Comparator() {
				@Override
				public int compare(Object a, Object b) {
					Comparable ka = c.getSortKey(c.getValue(a)), kb = c.getSortKey(c.getValue(b));
					// Null keys are not negated, so they sort last in both directions: keys "b",
					// null, "a" descending give "b", "a", null.
					if (ka == null || kb == null)
						return ka == null ? (kb == null ? 0 : 1) : -1;
					int r = ka.compareTo(kb);
					return ascending ? r : -r;
				}
			});
		}
		super.setRows(sorted);
	}
}
