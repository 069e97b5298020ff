/*
 * Property row holding a Color; setValue casts, so a value that is neither a Color nor null throws
 * ClassCastException.
 */
package com.miretra.widgets.proptable;

import java.awt.Color;

/**
 * A color row.
 */
public class ColorProperty extends Property {

	private Color value;

	public ColorProperty(String name) {
		super(name);
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public void setValue(Object v) {
		value = (Color) v;
	}
}
