/*
 * On execute, makes the diagram strict only when the trimmed text is "true", in any case; null,
 * blank or any other text turns strictness off.
 */
package com.miretra.foundation.layering.commands;

import com.miretra.foundation.layering.LayeringModel;

/**
 * Sets whether a diagram is strict ("true").
 */
public class SetDiagramStrictCommand extends ModelActivity {

	private final String value;

	public SetDiagramStrictCommand(LayeringModel model, String value) {
		super(model);
		this.value = value;
	}

	public String execute() {
		model.setStrict(Boolean.parseBoolean(CellCommand.text(value)));
		return null;
	}
}
