package com.miretra.foundation.tree.item;

/**
 * An item of a tree that stands for a value (e.g. a model node shown in a tree view).
 */
public interface TreeItem {

	Object getValue();
}
