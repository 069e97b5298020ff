/*
 * On execute, sets the diagram's description to the trimmed text, using the cell commands' rule
 * that null or blank text becomes null.
 */
package com.miretra.foundation.layering.commands;

import com.miretra.foundation.layering.LayeringModel;

/**
 * Sets a diagram's description.
 */
public class SetDiagramDescriptionCommand extends ModelActivity {

	private final String value;

	public SetDiagramDescriptionCommand(LayeringModel model, String value) {
		super(model);
		this.value = value;
	}

	public String execute() {
		model.setDescription(CellCommand.text(value));
		return null;
	}
}
