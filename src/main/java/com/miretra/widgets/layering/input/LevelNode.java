package com.miretra.widgets.layering.input;

import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.Row;
import com.miretra.widgets.layering.LayoutItem;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * The gap between two rows of a layout (or above the top row, below the bottom one): a wall item,
 * marked by a line while highlighted or selected.
 */
public class LevelNode extends DiagramItem implements LayoutItem {

	private final ItemLayout layout;

	/**
	 * The row above the gap and the row below it; either may be null.
	 */
	final Row above, below;

	public LevelNode(ItemLayout layout, DiagramSelection selection, Row above, Row below, int order,
			PNode parent) {
		super(order);
		this.layout = layout;
		this.above = above;
		this.below = below;
		selection.addItem(this);
		if (parent != null) {
			parent.addChild(this);
		}
	}

	/**
	 * A gap shows no model object.
	 */
	@Override
	public Object getModel() {
		return null;
	}

	@Override
	public Object getKey() {
		return this;
	}

	public int getItemWidth() {
		return 0;
	}

	public int getItemHeight() {
		return layout.getGap();
	}

	public void layout(Rectangle bounds, int innerWidth) {
		setBounds(bounds.x + layout.getMarginX(), bounds.y, innerWidth, bounds.height);
	}

	@Override
	protected void paint(PPaintContext pc) {
		if (isHighlighted() || isSelected()) {
			Graphics2D g = pc.getGraphics();
			Rectangle2D b = getBoundsReference();
			g.setColor(LayeringItem.selectionColor);
			g.draw(new Line2D.Double(b.getX(), b.getCenterY(), b.getMaxX(), b.getCenterY()));
		}
	}
}
