package com.miretra.foundation.layering;

/**
 * Handles a layering model on behalf of its source (set on the model's root cell).
 */
public interface ModelHandler {

	/**
	 * A text describing where the model came from.
	 */
	String getText();
}
