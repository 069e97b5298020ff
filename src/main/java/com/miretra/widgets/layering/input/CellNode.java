package com.miretra.widgets.layering.input;

import com.miretra.foundation.layering.CodeCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.Override;
import com.miretra.foundation.layering.actions.LayeringAction;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

/**
 * The node of a cell: a box with the cell's title, holding the nested rows of an expanded cell.
 * A cell node can be connected to another, which adds an override between their cells.
 */
public class CellNode extends LayerNode {

	private static final int PAD = 6;

	private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

	private final DiagramCanvas canvas;

	/**
	 * The layout of the nested rows while the cell is expanded, else null.
	 */
	private final ItemLayout nested;

	CellNode(ItemLayout owner, CodeCell cell, PNode parent) {
		super(cell, owner.baseOrder);
		this.canvas = owner.canvas;
		// keep the selection the cell had before the rebuild
		DiagramItem old = (DiagramItem) owner.selection.getCachedItem(cell);
		if (old != null && old.isSelected()) {
			setSelected(true);
		}
		owner.selection.addItem(this);
		parent.addChild(this);
		if (cell.hasChildGrid()) {
			event = new LayerEvent(this, LayeringAction.PRIMARY);
			owner.selection.addItem(event);
		}
		nested = cell.isExpanded() && cell.hasChildGrid()
				? new ItemLayout(canvas, owner.selection, this, owner.baseOrder + 1, this) : null;
		if (event != null) {
			addChild(event);
		}
	}

	private Font font() {
		return nested != null ? LayeringItem.boldLabelFont : LayeringItem.labelFont;
	}

	private Rectangle2D textBounds() {
		return font().getStringBounds(cell.getDisplayTitle(), FRC);
	}

	int getPreferredWidth() {
		int w = (int) textBounds().getWidth() + 2 * PAD + (event != null ? 12 : 0);
		return nested != null ? Math.max(w, nested.getContentWidth()) : w;
	}

	int getPreferredHeight() {
		return nested != null ? nested.getContentHeight() : (int) textBounds().getHeight() + 2 * PAD;
	}

	/**
	 * Places the node and its nested rows.
	 */
	void place(int x, int y, int w, int h) {
		setBounds(x, y, w, h);
		if (event != null) {
			event.setBounds(x + 3, y + 3, 9, 9);
		}
		if (nested != null) {
			nested.layoutItems(x, new Rectangle(x, y + h, w, h));
		}
	}

	/**
	 * Adds an override from this node's cell to the other's (unless there is one) and redraws the
	 * diagram.
	 * 
	 * @return the override, or null when the other node is this one
	 */
	public Override connectTo(CellNode other) {
		if (other == this) {
			return null;
		}
		Override o = cell.connect(other.cell);
		if (canvas != null) {
			canvas.refresh();
		}
		return o;
	}

	@java.lang.Override
	protected void paint(PPaintContext pc) {
		Graphics2D g = pc.getGraphics();
		Rectangle2D b = getBoundsReference();
		g.setColor(cell.getBgColor(isHighlighted()));
		g.fill(b);
		g.setStroke(new BasicStroke(isSelected() ? 2f : 1f));
		g.setColor(isSelected() ? LayeringItem.selectionColor : Color.GRAY);
		g.draw(b);
		g.setFont(font());
		g.setColor(cell.isIllegal() ? Color.RED : cell.getFgColor(false));
		Rectangle2D t = textBounds();
		float tx = (float) (b.getCenterX() - t.getWidth() / 2);
		float ty = (float) (nested != null ? b.getY() + PAD - t.getY() : b.getCenterY() - t.getCenterY());
		g.drawString(cell.getDisplayTitle(), tx, ty);
	}
}
