package com.miretra.foundation.data;

/**
 * Wraps a value (e.g. a model node) for display.
 */
public interface DataWrapper {

	Object getValue();
}
