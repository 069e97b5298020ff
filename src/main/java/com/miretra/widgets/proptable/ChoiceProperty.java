package com.miretra.widgets.proptable;

/**
 * A row whose value is one of a set of words (e.g. a visibility), edited as text.
 */
public class ChoiceProperty extends Property {

	private Object value;

	public ChoiceProperty(String name) {
		super(name);
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public void setValue(Object value) {
		this.value = value;
	}
}
