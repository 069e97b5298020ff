package com.miretra.widgets.properties;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * The property of some component
 */
public abstract class Property {
    
    /** The property is identified by this */
    protected final String name;
    
    /** Indicates whether the property has been edited */
    private boolean edited;
    
    /** Indicates whether the property must have a value for a result to be returned */
    private boolean required;
    
    
    /**
     * Constructs a required <code>Property</code>. Properties whose editability does not depend on editing must override the {@link #isEditable} method
     */
    public Property (String name) {
        // Properties are required unless the two-argument constructor says otherwise.
        this (name, true);
    }
    
    /**
     * Constructs <code>Property</code>. Properties whose editability does not depend on editing must override the {@link #isEditable} method
     *
     * @param name The name
     * @param required Set to true if a value must be set on the property before a result is returned
     */
    public Property (String name, boolean required) {
        this.name = name;
        this.required = required;
    }
    
    /** The value associated with the class */
    public abstract Object getValue();
    
    /** 
     * Tries to set the value - simply delegates to {@link #setValue(Object, boolean)} marking the call as user input
     */
    protected boolean trySetValue (Object value) {
        // The flag marks this as user input; the edited state is not changed.
        return setValue (value, true);
    }
    
    /** 
     * Attempts to set the current property. {@link #trySetValue(Object)} calls this as user input, while
     * {@link #setValueAndMark(Object)}, {@link #reset()} and {@link #setInitialValue(String)} call it as a program change.
     * 
     * @param   value    The value to attempt to set with
     * @param   isUserInput false if the call was by the program rather than a user event
     * @return A flag indicating whether the value was successfully set
     */
    protected abstract boolean setValue (Object value, boolean isUserInput);
    
    /** 
     * @return true if the property can be edited - reflects {@link #isEdited()}
     */
    public boolean isEditable() {
        // By default a property becomes editable only after setValueAndMark. Values loaded with
        // setInitialValue or cleared by reset stay read-only.
        return isEdited();
    }
    
    /** @return The table's default editor for strings */
    public TableCellEditor getCellEditor (JTable table) {
        return table.getDefaultEditor (String.class);
    }
    
    /** @return True if the property is required or has a non-null value */
    public boolean hasValue() {
        // A required property counts as having a value even when its value is null.
        return isRequired() || getValue()!= null;
    }
    
    /** 
     * Returns the property in java string format
     * 
     * @return The property value as a string if possible else null
     */
    public String getText() {
        // Null stays null instead of becoming "null".
        return getValue()==null ? null : getValue().toString();
    }
    
    /** @return The value to display, by default the text of the property */
    public Object getDisplayValue() {
    	return getText();
    }
    
    /** @return The name of the property */
    public final String getName() {
        return name;
    }
    
    /** 
     * Sets the value and marks the property as edited
     * 
     * @param   value    The value to permanently set
     */
    public final void setValueAndMark (Object value) {
    	// The property is marked edited even if setValue refuses the value.
    	setValue (value, false);
        edited = true;
    }
    
    /** Resets the property's edit state and the value to null */
    public final void reset () {
        edited = false;
        // Clears to null as a program change; the edited flag is already false at this point.
        setValue (null, false);        
    }
    
    /** Sets the initial value */
    public final void setInitialValue (String value) {
        // The value arrives as a String, and each subclass converts it. FileProperty makes a File,
        // and ComboBoxProperty matches it against the keys.
        setValue (value, false);
        // Cleared after setting, so an initial value never counts as an edit.
        edited = false;
    }
    
    /** @return Indicates whether the property has been edited */
    public final boolean isEdited() {
        return edited;
    }
    
    /** @return Indicates whether the property must have a value */
    public final boolean isRequired() {
        return required;
    }
    
    /** Sets the required status of the property */
    public final void setRequired (boolean required) {
        this.required = required;
    }
    
    /** @return The string used to describe a required field */
    public final String getRequiredLabel() {
        return "(required)";
    }
    
    /** the tool tip text for the property, if there is one */
    private String toolTip = null;
    
    /** Returns the tool tip text, if there is one */
    public String getToolTip () {
        return toolTip;
    }
    
    /** 
     * Sets the tool tip text
     * 
     * @param toolTip The tool tip text
     */
    public void setToolTip (String toolTip) {
        this.toolTip = toolTip;
    }
    
    /** @return [Property: name=value] */
    @Override
    public String toString() {
        return "[Property: " + name + "=" + getValue() + "]";
    }
    
}
