package com.miretra.seaview;

/**
 * Base of the helpers that prepare a project for a client.
 */
public abstract class HelperBase {

	/**
	 * @return the model settings a new project starts from.
	 */
	protected abstract ModelSettings getModelSettings();
}
