package com.miretra.foundation.xb;

/**
 * An item of a model graph (the data of a graph node): a module, class, file and the like.
 */
public interface XBItem {

	/** The id the graph indexes the item by. */
	Object getId();

	String getLabel();

	/** True for an item without parent item. */
	boolean isRoot();

	String getTypeName();

	String getKey(boolean qualified);

	String getDisplayName(boolean qualified);
}
