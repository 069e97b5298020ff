package com.miretra.widgets.proptable;

/**
 * A named row of a {@link PropertyTableModel} holding one value. A cleared property (no value)
 * can't be edited.
 */
public abstract class Property {

	private final String name;

	private String toolTip;

	protected Property(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getToolTip() {
		return toolTip;
	}

	public void setToolTip(String toolTip) {
		this.toolTip = toolTip;
	}

	public abstract Object getValue();

	public abstract void setValue(Object value);

	/** Removes the value */
	public void clear() {
		setValue(null);
	}

	/** The value as text, or null */
	public String getValueText() {
		return getValue() == null ? null : getValue().toString();
	}

	public boolean isEditable() {
		return getValue() != null;
	}
}
