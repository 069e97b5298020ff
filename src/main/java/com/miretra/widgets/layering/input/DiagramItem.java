package com.miretra.widgets.layering.input;

import com.miretra.foundation.layering.LayeringItem;

import edu.umd.cs.piccolo.PNode;

/**
 * A node of the diagram canvas that shows one model object (a cell, a link, ...) and can be
 * selected and highlighted.
 */
public abstract class DiagramItem extends PNode {

	/**
	 * Stacking order among items picked at one point: higher wins.
	 */
	public final int order;

	private boolean selected = false;

	private boolean highlighted = false;

	protected DiagramItem(int order) {
		this.order = order;
	}

	/**
	 * The model object this item shows, or null.
	 */
	public abstract Object getModel();

	/**
	 * The key under which the selection tracks this item: its model.
	 */
	public Object getKey() {
		return getModel();
	}

	public boolean matches(LayeringItem item) {
		return item != null && item.equals(getModel());
	}

	/**
	 * A hidden item is dormant: it stands for nothing on the canvas.
	 */
	public boolean isDormant() {
		return !getVisible();
	}

	/**
	 * Takes this item off the canvas.
	 */
	public void release() {
		if (getParent() != null) {
			removeFromParent();
		}
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		invalidatePaint();
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
		invalidatePaint();
	}
}
