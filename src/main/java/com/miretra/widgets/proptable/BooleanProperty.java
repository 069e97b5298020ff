package com.miretra.widgets.proptable;

/**
 * A yes/no row; text values are read as booleans ("true", ignoring case).
 */
public class BooleanProperty extends Property {

	private Boolean value;

	public BooleanProperty(String name) {
		super(name);
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public void setValue(Object v) {
		value = v == null || v instanceof Boolean ? (Boolean) v : Boolean.valueOf(v.toString());
	}
}
