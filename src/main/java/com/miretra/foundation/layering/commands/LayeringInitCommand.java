package com.miretra.foundation.layering.commands;

import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.LayeringSystem;

/**
 * Adds a new diagram to a layering system.
 */
public class LayeringInitCommand extends ModelActivity {

	private final LayeringSystem system;

	private final boolean recordState;

	/**
	 * @param recordState if true, the diagram's current state becomes the first undo state
	 */
	public LayeringInitCommand(LayeringSystem system, LayeringModel model, boolean recordState) {
		super(model);
		this.system = system;
		this.recordState = recordState;
	}

	@Override
	public boolean isImmediate() {
		return true;
	}

	public String execute() {
		if (model == null) {
			return "No diagram to add";
		}
		if (recordState) {
			model.ensureInitialized();
		}
		system.addLayeringModel(model);
		return null;
	}
}
