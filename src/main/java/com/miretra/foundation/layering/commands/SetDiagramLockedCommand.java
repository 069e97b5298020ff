/*
 * On execute, locks the diagram only when the trimmed text is "true", in any case; null, blank or
 * any other text unlocks it.
 */
package com.miretra.foundation.layering.commands;

import com.miretra.foundation.layering.LayeringModel;

/**
 * Sets whether a diagram is locked ("true").
 */
public class SetDiagramLockedCommand extends ModelActivity {

	private final String value;

	public SetDiagramLockedCommand(LayeringModel model, String value) {
		super(model);
		this.value = value;
	}

	public String execute() {
		model.setLocked(Boolean.parseBoolean(CellCommand.text(value)));
		return null;
	}
}
