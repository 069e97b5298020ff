package com.miretra.widgets.properties;

/**
 * A property whose value is changed by double-clicking it rather than through an editor.
 */
public interface ToggleProperty {

    /** @return The value that follows the current one */
    Object getNextValue();
}
