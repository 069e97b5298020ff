/*
 * BasicTable for a DataTableModel: after each model change it installs each DataColumn's renderer
 * on its view column, and its header shows the tooltip of the column under the mouse.
 */
package com.miretra.widgets.table;

import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * A {@link BasicTable} that draws the columns of a {@link DataTableModel} with their renderers and
 * shows their tooltips on the header.
 */
public class DataTable extends BasicTable {

	public DataTable(boolean fillViewport) {
		super(fillViewport);
		setTableHeader(new JTableHeader(getColumnModel()) {
			@Override
			public String getToolTipText(MouseEvent e) {
				int col = columnAtPoint(e.getPoint());
				TableModel m = DataTable.this.getModel();
				if (col >= 0 && m instanceof DataTableModel) {
					// The view column is converted to its model index, so the tooltip stays with
					// its column after the user drags columns into a new order.
					Column c = ((DataTableModel) m).getColumn(convertColumnIndexToModel(col));
					if (c instanceof DataColumn)
						return ((DataColumn) c).getToolTip();
				}
				// Off any column, under another model or over a plain Column, the header shows no
				// tooltip.
				return null;
			}
		});
	}

	@Override
	public void setModel(TableModel model) {
		super.setModel(model);
		if (model instanceof DataTableModel) {
			DataTableModel m = (DataTableModel) model;
			for (int i = 0; i < getColumnModel().getColumnCount() && i < m.getColumnCount(); i++) {
				TableColumn tc = getColumnModel().getColumn(i);
				Column c = m.getColumn(i);
				if (c instanceof DataColumn && ((DataColumn) c).getRenderer() != null)
					tc.setCellRenderer(((DataColumn) c).getRenderer());
			}
		}
	}
}
