package com.miretra.widgets.properties;

import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer that controls font state
 */
public class PropertyCellRenderer extends DefaultTableCellRenderer {

    /** Font for header */
    private Font font;
    
    /** Bordered/unbordered cache */
    private Border bordered = BorderFactory.createEmptyBorder (0, 2, 0, 0), plain = BorderFactory.createEmptyBorder (0, 10, 0, 0);
    
    /** Renders header properties in bold with a small indent and all other properties with a larger indent */
    @Override
    public Component getTableCellRendererComponent (JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The superclass sets text and colors first; the border and font are then replaced for
        // every cell.
        super.getTableCellRendererComponent (table, value, isSelected, hasFocus, row, column);
        
        Property property = null;
        // A table that is not a PropertyTable, or a bad row, leaves the property null and the cell
        // drawn plain.
        try {
            property = ((PropertyTable)table).getProperty (row);
        } catch (Exception e) {
            
        }
        
        // Headers get a 2-pixel indent and a bold font; all other rows get a 10-pixel indent and
        // the table font.
        if (property instanceof HeaderProperty) {
            setBorder (bordered);
            setFont (getHeaderFont(table));
        } else {
            setBorder (plain);
            setFont (table.getFont());
        }

        return this;
    }
    
    /** @return Bold font derived from the table default */
    protected Font getHeaderFont (JTable table) {
        // Derived from the first table's font and cached, so later font changes on the table are
        // not picked up.
        if (font==null)
            font = table.getFont().deriveFont (Font.BOLD);
        return font;
    }
    
}
