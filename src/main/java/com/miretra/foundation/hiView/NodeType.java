package com.miretra.foundation.hiView;

import com.miretra.foundation.tree.item.TreeItem;
import com.miretra.util.properties.PropertyMap;

/**
 * A kind of tree node a language pack knows, with its names and the separator its names use.
 */
public abstract class NodeType {

	public abstract String key();

	public abstract String displayName();

	public abstract String label();

	public abstract String separator();

	/** Reads the type's settings (e.g. "separator"). */
	public abstract void configure(PropertyMap properties);

	public abstract void setSeparator(String separator);

	/**
	 * The name of the item when it is of this type, else null.
	 */
	protected abstract String nameOf(TreeItem item);
}
