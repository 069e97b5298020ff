package com.miretra.widgets.properties;

/**
 * Listens for a change in a property table model's state.
 */
public interface PropertyListener {

    /**
     * An indication that there was a change in a property of some property table model
     * 
     * @param property The property that has changed
     * @param oldValue The old value (new value is obtainable by inspecting the property)
     */
    public void onValueChanged(Property property, Object oldValue);

}
