package com.miretra.widgets.layering.input;

import com.miretra.widgets.layering.DiagramModel;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;

/**
 * Outlines a rectangle of the diagram and draws a diagonal from it to a point (such as the mouse).
 * Not pickable.
 */
public abstract class OutlineNode extends PNode {

	protected final DiagramModel model;

	protected final Stroke[] strokes;

	protected final Stroke[] diagonalStrokes;

	protected OutlineNode(DiagramModel model) {
		this.model = model;
		float w = model != null && model.isCompact() ? 1f : 2f;
		strokes = new Stroke[] { new BasicStroke(w) };
		diagonalStrokes = new Stroke[] { new BasicStroke(w, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1f,
				new float[] { 3f, 3f }, 0f) };
		setPickable(false);
	}

	/**
	 * The rectangle to outline, or null.
	 */
	protected abstract Rectangle getSelectionBounds();

	/**
	 * The point the diagonal runs to, as a small rectangle, or null.
	 */
	protected abstract Rectangle getPointBounds();

	protected abstract void applyStroke(Graphics2D g2, boolean diagonal);

	/**
	 * Fits this node's bounds to the outline and the point.
	 */
	public void refreshOutline() {
		Rectangle s = getSelectionBounds(), p = getPointBounds();
		Rectangle u = s == null ? p : p == null ? s : s.union(p);
		if (u != null) {
			setBounds(u.x - 4, u.y - 4, u.width + 8, u.height + 8);
		}
	}

	@Override
	protected void paint(PPaintContext pc) {
		Graphics2D g2 = pc.getGraphics();
		Rectangle s = getSelectionBounds(), p = getPointBounds();
		if (s != null) {
			applyStroke(g2, false);
			g2.draw(s);
			if (p != null) {
				applyStroke(g2, true);
				g2.drawLine((int) s.getCenterX(), (int) s.getCenterY(), p.x, p.y);
			}
		}
	}
}
