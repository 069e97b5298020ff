package com.miretra.foundation.layering.runtime.api;

/**
 * A violation of a diagram, as handed to an IDE.
 */
public interface IViolation {

	String getDiagram();

	String getSource();

	String getTarget();

	String getSourceCell();

	String getTargetCell();

	int getWeight();
}
