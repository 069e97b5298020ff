package com.miretra.foundation.layering;

/**
 * A filter of layer items.
 */
public interface LayerFilter {

	boolean matches(Object obj);

	boolean hasWildcards();

	boolean isMoreSpecificThan(LayerFilter other);
}
