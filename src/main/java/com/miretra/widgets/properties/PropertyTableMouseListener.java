package com.miretra.widgets.properties;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Provides default mouse support.
 */
class PropertyTableMouseListener extends MouseAdapter {

    /** The table on which the listener listens */
    final PropertyTable table;
    
    /** Constructs <code>PropertyTableMouseListener</code> 
     * @param table The table
     */
    PropertyTableMouseListener (PropertyTable table) {
        this.table = table;
    }    
    
    /** Called when the user double-clicks on a value - if this table is not editable then the click is ignored */
    @Override
    public void mouseClicked (MouseEvent e) {
        // Acts only on a left double-click in an editable table that has a PropertyTableModel.
        if (table.editable && table.model != null && e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton (e)) {
            Point point = e.getPoint();
            
            int column = table.getColumnModel().getColumnIndexAtX (point.x);
            // Converted to a model index so a moved value column is still recognized.
            column = table.getColumnModel().getColumn (column).getModelIndex();
            
            if (column==1) {
                int row = table.rowAtPoint (point);
                Property property = table.model.getProperty (row);
                
                // Only edited toggles change. Going through the model fires the table update and
                // notifies listeners.
                if (property.isEdited() && property instanceof ToggleProperty) {
                    ToggleProperty toggle = (ToggleProperty)property;
                    // Sets the next toggle value at the clicked model column.
                    table.model.setValueAt (toggle.getNextValue(), row, column);
                }
            }
        }
    }
}
