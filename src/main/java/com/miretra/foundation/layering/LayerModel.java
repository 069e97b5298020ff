package com.miretra.foundation.layering;

/**
 * The model a cell belongs to, as far as its patterns need it: the separator of qualified names.
 */
public interface LayerModel {

	char getPathSeparator();
}
