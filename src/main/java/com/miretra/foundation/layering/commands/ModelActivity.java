package com.miretra.foundation.layering.commands;

import com.miretra.foundation.layering.LayeringChange;
import com.miretra.foundation.layering.LayeringModel;

/**
 * A change to one layering model, submitted to the model's root map. Unless immediate, the
 * model's state after it is recorded for undo.
 */
public abstract class ModelActivity implements LayeringChange {

	protected final LayeringModel model;

	/**
	 * What the activity produced, if anything.
	 */
	protected Object result;

	protected ModelActivity(LayeringModel model) {
		this.model = model;
	}

	public LayeringModel getModel() {
		return model;
	}

	public boolean isImmediate() {
		return false;
	}
}
