package com.miretra.widgets.properties;

import java.awt.Color;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * A property that holds a color
 */
public class ColorProperty extends Property {

    /**
     * Stores the value
     */
    private Color color = null;

    /**
     * Constructs <code>ColorProperty</code>
     * 
     * @param name See superclass
     */
    public ColorProperty(String name) {
        super(name);
    }

    /**
     * Returns the object set for the property
     */
    @Override
    public Object getValue() {
        return color;
    }

    /**
     * Attempts to set property
     */
    @Override
    public boolean setValue(Object o, boolean isUserInput) {
        // Values that are neither Color nor null leave the color unchanged. The result is true in
        // every case.
        if (o instanceof Color)
            color = (Color) o;
        else if (o == null)
            color = null;
        return true;
    }

    /**
     * Always true
     * 
     * @return true
     */
    @Override
    public boolean hasValue() {
        // True even when no color is set.
        return true;
    }

    /**
     * Returns a color editor for the table
     */
    @Override
    public TableCellEditor getCellEditor(JTable table) {
        // A new editor is created for each call.
        return new com.miretra.widgets.editors.ColorCellEditor(table);
    }

}
