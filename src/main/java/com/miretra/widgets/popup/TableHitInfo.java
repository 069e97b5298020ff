package com.miretra.widgets.popup;

import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * Stores the hit information for interaction with a JTable
 */
public class TableHitInfo {

    /**
     * The table hit
     */
    final JTable table;

    /**
     * The row
     */
    final int row;

    /**
     * The column (model index)
     */
    final int column;

    /**
     * Constructs <code>TableHitInfo</code>
     * 
     * @param e The mouse event
     */
    public TableHitInfo(MouseEvent e) {
        table = (JTable) e.getComponent();
        // rowAtPoint gives -1 when the point is below the last row.
        row = table.rowAtPoint(e.getPoint());

        int vi = table.getColumnModel().getColumnIndexAtX(e.getX());
        // Converted to a model index so that reordered columns still read the right model column.
        column = table.getColumnModel().getColumn(vi).getModelIndex();
    }

    /**
     * Returns the value in the hit cell
     * 
     * @return The value
     */
    public Object getCellValue() {
        return table.getModel().getValueAt(table.convertRowIndexToModel(row), column);
    }

    /**
     * Selects the hit row unless it is already selected
     */
    public void selectRow() {
        try {
            // An already selected row is left alone, so a multi-row selection that contains it
            // survives the popup. Failures, such as a row of -1, are ignored.
            if (!table.getSelectionModel().isSelectedIndex(row))
                table.getSelectionModel().setSelectionInterval(row, row);
        } catch (Exception ignore) {
            // ignore
        }
    }

}
