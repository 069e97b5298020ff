package com.miretra.widgets.layering.input;

/**
 * An item attached to another item of the diagram (it is highlighted together with its owner).
 */
public abstract class AttachedItem extends DiagramItem {

	protected AttachedItem(int order) {
		super(order);
	}

	public abstract DiagramItem getOwnerItem();
}
