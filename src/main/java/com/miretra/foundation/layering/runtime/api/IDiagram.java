package com.miretra.foundation.layering.runtime.api;

import com.miretra.foundation.layering.LayeringModel;

/**
 * A layering diagram, as handed to an IDE.
 */
public interface IDiagram {

	String getName();

	String getDescription();

	int getViolationCount();

	/**
	 * The diagram itself, or null if its grid could not be read.
	 */
	LayeringModel getModel();
}
