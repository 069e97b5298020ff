package com.miretra.widgets.table;

import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * A {@link BasicTable} that draws the columns of a {@link ColumnTableModel} with their own
 * renderers and maximum widths, sorting the rows on a header click if the model is sortable.
 */
public class ColumnTable extends BasicTable {

	public ColumnTable(boolean fillViewport) {
		super(fillViewport);
	}

	@Override
	public void setModel(TableModel model) {
		super.setModel(model);
		if (model instanceof ColumnTableModel) {
			ColumnTableModel m = (ColumnTableModel) model;
			setAutoCreateRowSorter(m.sortable);
			for (int i = 0; i < getColumnModel().getColumnCount() && i < m.getColumnCount(); i++) {
				TableColumn tc = getColumnModel().getColumn(i);
				ColumnSpec spec = m.getColumnSpec(i);
				if (spec.getRenderer() != null)
					tc.setCellRenderer(spec.getRenderer());
				tc.setMaxWidth(spec.getMaxWidth());
			}
		}
	}

	/** The row's object (see {@link #getRowItem(int)}) */
	public Object getRowObject(int row) {
		return getRowItem(row);
	}
}
