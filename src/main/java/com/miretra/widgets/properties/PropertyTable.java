package com.miretra.widgets.properties;

import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

/**
 * A table to support property values and edit any property cells as required
 */
public class PropertyTable extends JTable  {

    /** Sets up the renderers and the table state */
    public PropertyTable () {
        super ();
        
        // Rows are 5 pixels taller than the default; for example, 16 becomes 21.
        setRowHeight (getRowHeight()+5);
        getSelectionModel().setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
        // Column 0 reports String.class and column 1 Object.class in PropertyTableModel, so these
        // pick the name and value renderers.
        setDefaultRenderer (String.class, new PropertyCellRenderer ());
        setDefaultRenderer (Object.class, new PropertyValueRenderer ());
        
        // Double-clicks on toggle values are handled by this listener instead of a cell editor.
        addMouseListener (new PropertyTableMouseListener (this));
    }
    
    /** The underlying model */
    PropertyTableModel model;
    
    /** Indicates whether the table is editable */
    boolean editable = true;
    
    /** @return The model as a property table model */
    public PropertyTableModel getPropertyModel() {
        return model;
    }
    
    /** 
     * Returns the property at the given row or null if the model is not set
     * 
     * @param row The row
     * @return The property
     */
    public Property getProperty (int row) {
        return model==null ? null : model.getProperty (row);
    }
    
    /** @return Indicates whether the table is editable */
    public boolean isEditable() {
        return editable;
    }
    
    /** 
     * Sets the editability of the table, repainting if there is a status change
     * 
     * @param editable Set to true if this is to be an editable property table
     */
    public void setEditable (boolean editable) {
        if (this.editable!=editable) {
            this.editable = editable;
            // Repaints only on an actual change.
            repaint();
        }
    }
    
    /** 
     * Records the model if it is a property table model
     */
    @Override
    public void setModel (TableModel model) {
        // Other models are passed to JTable but not recorded, so getProperty keeps using the last
        // PropertyTableModel set.
        if (model instanceof PropertyTableModel)
            this.model = (PropertyTableModel)model;
        super.setModel (model);
    }
    
    /**
     * @param row The row
     * @param column The column
     * @return True only if the cell is in the value column and the property is editable - and the table is editable as a whole
     */
    @Override
    public boolean isCellEditable (int row, int column) {
        // A non-editable table overrides every property.
        if (!editable) return false;
        
        boolean isEditable = false;
        
        if (column==1) {
            Property property = getProperty (row);
            // Toggles are never edited through a cell editor; a double-click cycles their value
            // instead.
            if (property instanceof ToggleProperty)
                isEditable = false;
            else if (property!=null && property.isEditable()) 
                isEditable = true;
        }
        
        return isEditable;
    }
    
    /** @return The cell editor for the relevant property */
    @Override
    public TableCellEditor getCellEditor (int row, int column) {
        Property property = getProperty (row);
        // Only properties that are editable get an editor; others get null.
        return property==null || !property.isEditable() ? null : property.getCellEditor (this);
    }
    
    /** @return The tool tip text for the event */
    @Override
    public String getToolTipText (MouseEvent e) {
        return getCellTooltip (rowAtPoint (e.getPoint()), columnAtPoint (e.getPoint()));
    }
    
    /** 
     * Returns the tool tip text for the cell at the given row and column if there is text to display
     * 
     * @return The property tool tip if there is one or the property value if it is longer than 20 characters
     */
    public String getCellTooltip (int row, int column) {
        Property property = getProperty (row);
        if (property==null)
            return null;
        else if (column==0)
            return property.getToolTip();
        else {
            String text = property.getText();
            // Long values get a tooltip: 21 characters or more shows the text, while 20 or fewer
            // gives none.
            return text !=null && text.length()> 20 ? text : null;
        }
    }
}
