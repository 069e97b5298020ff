/*
 * Renders property values in a table: a Boolean gives one shared check box, and any other value is
 * drawn as text by the default label renderer. Both are disabled when the row's property can't be
 * edited.
 */
package com.miretra.widgets.properties;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders property values: booleans as check boxes, anything else as its text. Values of
 * properties that can't be edited are greyed.
 */
public class PropertyValueRenderer extends DefaultTableCellRenderer {

    /**
     * The same check box serves every Boolean cell, so each call resets its selection, background,
     * enabled state and border.
     */
    private final JCheckBox check = new JCheckBox();

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Only a PropertyTable can map a row to its property; in any other table the property is
        // null and the cell counts as enabled.
        Property property = table instanceof PropertyTable ? ((PropertyTable) table).getProperty(row) : null;
        boolean enabled = property == null || property.isEditable();
        if (value instanceof Boolean) {
            check.setSelected(((Boolean) value).booleanValue());
            check.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
            check.setEnabled(enabled);
            check.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 0));
            return check;
        }
        super.getTableCellRendererComponent(table, value == null ? "" : value.toString(), isSelected, hasFocus, row, column);
        setEnabled(enabled);
        setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
        return this;
    }
}
