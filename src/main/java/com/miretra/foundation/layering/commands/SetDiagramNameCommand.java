/*
 * On execute, sets the diagram's name to the trimmed text, or to null when the text is null or
 * blank.
 */
package com.miretra.foundation.layering.commands;

import com.miretra.foundation.layering.LayeringModel;

/**
 * Sets a diagram's name.
 */
public class SetDiagramNameCommand extends ModelActivity {

	private final String value;

	public SetDiagramNameCommand(LayeringModel model, String value) {
		super(model);
		this.value = value;
	}

	public String execute() {
		model.setName(CellCommand.text(value));
		return null;
	}
}
