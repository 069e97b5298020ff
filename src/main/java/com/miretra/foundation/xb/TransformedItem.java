package com.miretra.foundation.xb;

/**
 * A model item renamed (transformed) by a restructuring: it knows its real and its new name.
 */
public interface TransformedItem {

	String getRealName();

	String getTransformedName();

	boolean isTransformed();

	/** True if the new name clashed with another item's and was made unique. */
	boolean getClashResolved();
}
