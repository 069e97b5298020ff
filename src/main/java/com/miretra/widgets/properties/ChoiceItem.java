package com.miretra.widgets.properties;

import org.jdom2.Element;

/**
 * An object holder used by combobox-style properties
 */
public class ChoiceItem {

    /**
     * Unique identifier for some item
     */
    private final int key;

    /**
     * Description of the item
     */
    private final String display;

    /**
     * Constructor same as the one below but takes the key and display string as attributes in an XML element.
     * 
     * @param element The XML element
     */
    public ChoiceItem(Element element) {
        // A missing or non-numeric key attribute throws NumberFormatException. A missing display
        // attribute leaves the display null.
        this.key = Integer.parseInt(element.getAttributeValue("key"));
        this.display = element.getAttributeValue("display");
    }

    /**
     * Constructor. The keys are always unsigned integers and their values must be unique in any given list of choices.
     * 
     * @param key A unique id associated with the item
     * @param display A message describing the item which need not be unique in any list of items used in the context of a single combo box
     */
    public ChoiceItem(int key, String display) {
        this.key = key;
        this.display = display;
    }

    /**
     * A unique id associated with the item
     * 
     * @return The id
     */
    public int getKey() {
        return key;
    }

    /**
     * An item description which need not be unique in any list of items
     * 
     * @return The item description
     */
    public String getDisplay() {
        return display;
    }

    /**
     * The display is returned
     */
    @Override
    public String toString() {
        return display;
    }

    /**
     * Equal to an item with the same key, or to a string equal to the display
     */
    @Override
    public boolean equals(Object o) {
        // Items are matched on key only, so two items with different keys but the same
        // display are not equal. JComboBox selection by item relies on this equals.
        if (o instanceof ChoiceItem) {
            // Only the keys are compared; the display does not take part.
            return ((ChoiceItem) o).getKey() == getKey();
        } else if (o instanceof String)

            try {
                // Strings are compared with the display, not with the key.
                if (((String) o).equals(getDisplay()))
                    return true;
            } catch (Exception e) {
                // ok: return false
            }

        return false;
    }

}
