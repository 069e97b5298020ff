package com.miretra.widgets.properties;

/**
 * A property holding free text. Empty text counts as no value.
 */
public class TextProperty extends Property {

    /** The text, or null */
    private String text = null;

    public TextProperty(String name) {
        super(name);
    }

    @Override
    public Object getValue() {
        return text;
    }

    @Override
    protected boolean setValue(Object value, boolean isUserInput) {
        text = (value == null || value.toString().length() == 0) ? null : value.toString();
        return true;
    }
}
