package com.miretra.widgets.property;

import com.miretra.widgets.properties.Property;
import com.miretra.widgets.properties.ToggleProperty;

/**
 * A true/false property, shown as a check box and toggled by double-clicking it.
 */
public class BooleanProperty extends Property implements ToggleProperty {

    private Boolean value = Boolean.FALSE;

    public BooleanProperty(String name) {
        super(name);
    }

    @Override
    public Object getValue() {
        return value;
    }

    /** Accepts Booleans and text ("true", ignoring case, is true); null is false */
    @Override
    protected boolean setValue(Object o, boolean isUserInput) {
        value = o instanceof Boolean ? (Boolean) o : Boolean.valueOf(o != null && Boolean.parseBoolean(o.toString()));
        return true;
    }

    @Override
    public Object getDisplayValue() {
        return value;
    }

    @Override
    public Object getNextValue() {
        return Boolean.valueOf(!value.booleanValue());
    }
}
