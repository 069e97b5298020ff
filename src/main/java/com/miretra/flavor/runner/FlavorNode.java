/*
 * Wraps an ItemNode as a graph item. Its id is the item's title, its type name the icon's name,
 * and its key and display name come from the ItemNode's item field. A node gets its parent in one
 * of two ways: directly, as ModelXmlLoader does while nesting modules, or as a parent key that
 * FlavorReader.finish later resolves through setParent.
 */
package com.miretra.flavor.runner;

import com.miretra.runner.ItemNode;
import com.miretra.foundation.xb.XBItemBase;

/**
 * A node wraps an item data.
 */
public class FlavorNode extends XBItemBase {
	
	public final ItemNode data;
		
	public FlavorNode parent;
	
	/**
	 * Set only by the key constructor; nodes built with a parent object keep it null.
	 */
	private String parentKey;
	

	public FlavorNode(ItemNode data, FlavorNode parent) {
		this.data = data;
		this.parent = parent;
	}
	
	public FlavorNode(ItemNode data, String parentKey) {
		this.data = data;
		this.parentKey = parentKey;
	}

	public final String getParentKey() {
		return parentKey;
	}
	
	public final void setParent(FlavorNode parent) {
		this.parent = parent;
	}
	
	public final FlavorNode getParent() {
		return parent;
	}

	public final Object getId() {
		return data.title;
	}

	public final String getTypeName() {
		return data.icon.name();
	}

	public final String getKey(boolean qualified) {		
		return data.item.getSegmentName(data, qualified);
	}

	public final String getDisplayName(boolean qualified) {
		return data.item.getPath(data, qualified);
	}

	public final String toString() {
		return getDisplayName(true);
	}

	/**
	 * @see com.miretra.foundation.xb.XBItem#getLabel()
	 */
	public String getLabel() {
		return getDisplayName(true);
	}

	/**
	 * Flavor items are never hidden: the data file has no such state.
	 */
	public final boolean isHidden() {
		return false;
	}

	/**
	 * @see com.miretra.foundation.xb.XBItem#isRoot()
	 */
	public boolean isRoot() {
		// A node whose parent key matched no graph node also stays a root.
		return parent == null;
	}

}
