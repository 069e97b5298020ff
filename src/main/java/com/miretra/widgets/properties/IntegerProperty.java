package com.miretra.widgets.properties;

/**
 * Holds an integer value only.
 */
public class IntegerProperty extends TextProperty {

    /**
     * Constructs <code>IntegerProperty</code>
     * 
     * @param name as in superclass
     */
    public IntegerProperty(String name) {
        super(name);
    }

    /**
     * Tests to see if the parsed input is an integer
     */
    @Override
    public boolean hasValue() {
        // The text must parse as a decimal int: "42" and "-7" pass, while "4.2", " 42" and values
        // beyond int range fail.
        // An empty value is valid only where one may be left out.
        if (getValue() == null)
            return super.hasValue();
        if (super.hasValue())
            try {
                Integer.parseInt(getValue().toString());
                return true;
            } catch (NumberFormatException e) {
                // deliberately ignore
            }
        return false;
    }

}
