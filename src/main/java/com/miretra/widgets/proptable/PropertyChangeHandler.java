package com.miretra.widgets.proptable;

/**
 * Told of each property a user edits in a {@link PropertyTableModel}.
 */
public interface PropertyChangeHandler {

	void propertyChanged(Property property, Object oldValue);
}
