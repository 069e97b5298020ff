package com.miretra.widgets.proptable;

/**
 * A heading row that starts a group of properties; it has no value.
 */
public class PropertySection extends Property {

	public PropertySection(String title) {
		super(title);
	}

	@Override
	public Object getValue() {
		return null;
	}

	@Override
	public void setValue(Object value) {
	}
}
