/*
 * Text property row whose editability is fixed when it is built; it is editable only if built so
 * and it currently holds a non-null value.
 */
package com.miretra.widgets.proptable;

/**
 * A text row, editable or not.
 */
public class TextProperty extends Property {

	private final boolean editable;

	private Object value;

	public TextProperty(String name, boolean editable) {
		super(name);
		this.editable = editable;
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public void setValue(Object value) {
		this.value = value;
	}

	@Override
	public boolean isEditable() {
		return editable && super.isEditable();
	}
}
