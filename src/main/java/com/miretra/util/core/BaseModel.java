package com.miretra.util.core;

/**
 * Base of the application's data models. A model knows whether it holds changes that are not
 * saved yet.
 */
public abstract class BaseModel {

	/** True while the model holds unsaved changes */
	protected boolean modified;

	protected BaseModel(boolean modified) {
		this.modified = modified;
	}
}
