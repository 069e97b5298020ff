/*
 * On execute, turns the diagram's enforcement on only when the trimmed text is "true", in any
 * case; null, blank or any other text turns it off.
 */
package com.miretra.foundation.layering.commands;

import com.miretra.foundation.layering.LayeringModel;

/**
 * Sets whether a diagram is enforced ("true").
 */
public class SetDiagramEnforceCommand extends ModelActivity {

	private final String value;

	public SetDiagramEnforceCommand(LayeringModel model, String value) {
		super(model);
		this.value = value;
	}

	public String execute() {
		model.setEnforce(Boolean.parseBoolean(CellCommand.text(value)));
		return null;
	}
}
