package com.miretra.widgets.properties;

import com.miretra.logging.HeadwayLogger;

/**
 * A property that has ONLY a name and can never store a value.
 */
public class HeaderProperty extends Property {

    /**
     * Constructs <code>HeaderProperty</code>
     * 
     * @param name See superclass
     */
    public HeaderProperty(String name) {
        super(name);
    }

    /**
     * Returns the object set for the property
     */
    @Override
    public Object getValue() {
        // Always null; nothing is ever stored.
        return null;
    }

    /**
     * Only logs a message because the value should never be set. The parameters are ignored.
     */
    @Override
    public boolean setValue(Object o, boolean isUserInput) {
        HeadwayLogger.info("Probable logic error - HeaderProperty::setValue invoked");
        // Returns true although nothing is stored.
        return true;
    }

    /**
     * Returns true because "there is no value required"
     *@return true
     */
    @Override
    public boolean hasValue() {
        return true;
    }

    /**
     * Always false
     * 
     * @return false
     */
    @Override
    public boolean isEditable() {
        // A header stays read-only whether or not it was edited. PropertyCellRenderer draws it
        // bold with a small indent.
        return false;
    }

}
