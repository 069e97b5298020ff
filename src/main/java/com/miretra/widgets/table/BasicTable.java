package com.miretra.widgets.table;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A JTable with its own scroll pane that sizes its columns from {@link Column} widths of a
 * {@link RowTableModel} and gives the item of a row.
 */
public class BasicTable extends JTable {

	private final JScrollPane scrollPane;

	public BasicTable(boolean fillViewport) {
		scrollPane = new JScrollPane(this);
		setFillsViewportHeight(fillViewport);
	}

	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	/** The item shown in the row, or null for a message row */
	public Object getRowItem(int row) {
		TableModel m = getModel();
		return m instanceof ItemTableModel ? ((ItemTableModel) m).getItem(convertRowIndexToModel(row)) : null;
	}

	@Override
	public void setModel(TableModel model) {
		super.setModel(model);
		if (model instanceof RowTableModel) {
			RowTableModel rm = (RowTableModel) model;
			if (getTableHeader() != null)
				getTableHeader().setVisible(rm.showHeader);
			TableColumnModel cols = getColumnModel();
			for (int i = 0; i < cols.getColumnCount() && i < rm.getColumnCount(); i++)
				cols.getColumn(i).setPreferredWidth(rm.getColumn(i).getWidth());
		}
	}
}
