package com.miretra.widgets.layering.input;

import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * A control on a layer node that asks for a layering action of one kind (see
 * {@link com.miretra.foundation.layering.actions.LayeringAction}) on the node's cell; drawn as a
 * small box with "+" for a collapsed cell and "-" for an expanded one.
 */
public class LayerEvent extends DiagramItem {

	public final String kind;

	public final LayerNode node;

	public LayerEvent(LayerNode node, String kind) {
		super(node.order + 1);
		this.node = node;
		this.kind = kind;
	}

	/**
	 * Selecting the event selects the node's cell.
	 */
	@Override
	public Object getModel() {
		return node.getModel();
	}

	@Override
	public Object getKey() {
		return this;
	}

	@Override
	protected void paint(PPaintContext pc) {
		Graphics2D g = pc.getGraphics();
		Rectangle2D b = getBoundsReference();
		g.setColor(isHighlighted() ? Color.WHITE : new Color(245, 245, 245));
		g.fill(b);
		g.setColor(Color.DARK_GRAY);
		g.draw(b);
		int cx = (int) b.getCenterX(), cy = (int) b.getCenterY();
		g.drawLine(cx - 2, cy, cx + 2, cy);
		if (node.isCollapsed()) {
			g.drawLine(cx, cy - 2, cx, cy + 2);
		}
	}
}
