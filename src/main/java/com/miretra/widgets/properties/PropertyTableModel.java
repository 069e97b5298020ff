package com.miretra.widgets.properties;

import com.miretra.util.ObjectUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Property model
 */
public class PropertyTableModel extends AbstractTableModel {
    
    /** The properties associated with the table */
    private final List properties = new ArrayList();
    
    /** Listeners for value changes */
    private final List listeners = new ArrayList();
    
    /** Adds a new property to the list */
    public void addProperty (Property property) {
        // No table event is fired, so a table already showing the model does not see the new row
        // until another model event.
        properties.add (property);
    }
  
    /** 
     * Returns the number of properties in the model
     * 
     * @return The number of properties 
     */
    public int propertyCount () {
        return properties.size();
    }
    
    /** 
     * Returns the property of the specified row
     * 
     * @param row The row index
     * @return The property of that row
     */
    public Property getProperty (int row) {
        // An index outside 0 to propertyCount()-1 throws IndexOutOfBoundsException.
        return (Property)properties.get (row);
    }
    
    /** @return 2, those being the column of property names and property value */
    @Override
    public int getColumnCount() {
        return 2;
    }
    
    /** @return The appropriate value type for the column */
    @Override
    public Class getColumnClass (int columnIndex) {
        // PropertyTable chooses its renderers by these classes: String for the name column and
        // Object for the value column.
        return columnIndex == 0 ? String.class : Object.class;
    }
    
    /** @return "Property name" for column 0, otherwise "Property value" */
    @Override
    public String getColumnName (int columnIndex) {
        return   columnIndex == 0 ? "Property name" : "Property value";
    }
    
    /** @return The number of properties contained in the list */
    @Override
    public int getRowCount() {
        return properties.size();
    }
    
    /** @return The name or the value of the property having index rowIndex */
    @Override
    public Object getValueAt (int rowIndex, int columnIndex) {
        Property property = getProperty (rowIndex);
        
        if (columnIndex == 0) 
            return property.name;
        else if (property.isEdited() || property.getValue() == null)
            return property.getValue();
        else
            return property.getValue();
    }
    
    /** Sets the specified property to the given value if it changed. This method fires the change event and notifies the listeners. */
    @Override
    public void setValueAt (Object value, int rowIndex, int columnIndex) {
        Property property = getProperty (rowIndex);
        Object oldValue = property.getValue();
        
        // The old value is read before setting so listeners receive it. Equal values or a refused
        // set fire nothing. trySetValue does not change the edited flag.
        if (!ObjectUtil.equal (value, oldValue) && property.trySetValue (value)) {
            // The table is notified first, then the listeners in the order they were added.
            fireTableCellUpdated (rowIndex, columnIndex);
            for (int i=0; i<listeners.size(); i++)
                ((PropertyListener)listeners.get(i)).onValueChanged(property, oldValue);
        }
    }
    
    /** Adds a listener */
    public void addListener (PropertyListener listener) {
        listeners.add (listener);
    }
    
}
