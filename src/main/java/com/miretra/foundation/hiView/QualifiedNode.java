package com.miretra.foundation.hiView;

/**
 * A node whose pattern in a diagram cell is built from a qualified value (not just its name).
 */
public interface QualifiedNode {

	String getPattern(boolean qualified);

	/** The pattern by the node's value. */
	String getValuePattern(boolean qualified);
}
