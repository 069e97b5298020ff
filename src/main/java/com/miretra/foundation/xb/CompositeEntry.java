package com.miretra.foundation.xb;

/**
 * The data of a graph node that stands for a composite (see hiView.layout.CompositeNode).
 */
public interface CompositeEntry {

	/** The composite's key (its CompositeSpec). */
	Object key();
}
