package com.miretra.widgets.table;

import javax.swing.table.TableModel;

/**
 * A table model whose rows are items.
 */
public interface ItemTableModel extends TableModel {

	int getItemCount();

	Object getItem(int row);
}
