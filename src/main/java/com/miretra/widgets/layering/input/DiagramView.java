package com.miretra.widgets.layering.input;

import java.awt.Component;
import java.awt.geom.Point2D;

/**
 * The selection of a diagram canvas together with its drag-connect state: while dragConnecting,
 * a line runs from the drag source to the drag point and the next drop or press connects the
 * source to the item under the pointer.
 */
public class DiagramView extends DiagramSelection {

	public boolean dragConnecting = false;

	public DiagramItem dragSource = null;

	/**
	 * The end of the drag line, in canvas coordinates.
	 */
	Point2D dragPoint = null;

	/**
	 * Selects attached items in their own way; when null they are selected like other items.
	 */
	public AttachedSelector attachedItemSelector = null;

	public interface AttachedSelector {

		void select(AttachedItem item, boolean toggle);
	}

	public DiagramView(DiagramCanvas canvas, ActionDispatcher actions) {
		super(canvas, actions);
	}

	public void setDragSource(DiagramItem source) {
		dragSource = source;
	}

	public void setDragPoint(Point2D p) {
		dragPoint = p;
	}

	/**
	 * The component the diagram is drawn on.
	 */
	public Component getDisplay() {
		return view;
	}
}
