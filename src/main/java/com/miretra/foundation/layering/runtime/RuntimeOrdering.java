package com.miretra.foundation.layering.runtime;

/**
 * Ranks model items for ordering the cells of a runtime row; a higher rank goes first.
 */
public abstract class RuntimeOrdering {

	public abstract int rank(Object node);
}
