package com.miretra.widgets.layering.input;

import com.miretra.widgets.colors.Palette;
import com.miretra.widgets.layering.DiagramHost;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.ImageIcon;

/**
 * Draws a link as an arrow from the edge of its source's bounds to the edge of its target's (a
 * small loop when both are the same), and picks it only near the line. Subclasses give the ends
 * and the style.
 */
public abstract class AbstractLinkPainter extends PNode {

	protected final DiagramHost host;

	/**
	 * Each array: [0] for a normal link, [1] (dashed) for loops and reverse links.
	 */
	protected final Stroke[] plainStrokes = strokes(1.5f);

	protected final Stroke[] oneEndStrokes = strokes(2.5f);

	protected final Stroke[] bothEndsStrokes = strokes(3.5f);

	protected final Stroke[] cyclicStrokes = strokes(2f);

	/**
	 * Thin strokes when the diagram is not shown in full: [0] loops, [1] others.
	 */
	protected final Stroke[] overviewStrokes = { strokes(1f)[1], new BasicStroke(1f) };

	protected final Color allowedColor = Palette.COLORS[1];

	protected final Color disallowedColor = Palette.highlightColors[0];

	protected final Color loopColor = Palette.highlightColors[1];

	protected final Color reverseColor = Palette.accents[1];

	protected AbstractLinkPainter(DiagramHost host) {
		this.host = host;
	}

	private static Stroke[] strokes(float width) {
		return new Stroke[] { new BasicStroke(width),
				new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 6f, 4f }, 0f) };
	}

	protected abstract Rectangle getSourceBounds();

	protected abstract Rectangle getTargetBounds();

	/**
	 * Sets the stroke and colour; dash false asks for the overview style.
	 */
	protected abstract void applyStyle(Graphics2D g2, boolean dash);

	/**
	 * The icon drawn at the middle of a decorated link, or null.
	 */
	protected ImageIcon getIcon() {
		return null;
	}

	protected boolean shouldPaint(PPaintContext pc) {
		return isVisible();
	}

	protected boolean isVisible() {
		return getVisible();
	}

	protected boolean isDecorated() {
		return false;
	}

	protected boolean isPaintable() {
		return true;
	}

	/**
	 * Fits this painter's bounds to the line after the ends have moved.
	 */
	public void update() {
		if (isPaintable()) {
			Rectangle2D b = shape().getBounds2D();
			setBounds(b.getX() - 6, b.getY() - 6, b.getWidth() + 12, b.getHeight() + 12);
		}
		invalidatePaint();
	}

	private boolean isLoop() {
		return getSourceBounds().equals(getTargetBounds());
	}

	private java.awt.Shape shape() {
		Rectangle s = getSourceBounds();
		if (isLoop()) {
			return new Ellipse2D.Double(s.getMaxX() - 14, s.getY() - 8, 18, 16);
		}
		Rectangle t = getTargetBounds();
		Point2D a = new Point2D.Double(s.getCenterX(), s.getCenterY());
		Point2D b = new Point2D.Double(t.getCenterX(), t.getCenterY());
		return new Line2D.Double(edge(s, a, b), edge(t, b, a));
	}

	/**
	 * Where the segment from the centre of r toward p leaves r.
	 */
	private static Point2D edge(Rectangle r, Point2D c, Point2D p) {
		double dx = p.getX() - c.getX(), dy = p.getY() - c.getY();
		double f = 1;
		if (dx != 0) {
			f = Math.min(f, r.getWidth() / 2 / Math.abs(dx));
		}
		if (dy != 0) {
			f = Math.min(f, r.getHeight() / 2 / Math.abs(dy));
		}
		return new Point2D.Double(c.getX() + dx * f, c.getY() + dy * f);
	}

	@Override
	public boolean intersects(Rectangle2D r) {
		if (!isPaintable()) {
			return false;
		}
		java.awt.Shape s = shape();
		Rectangle2D near = new Rectangle2D.Double(r.getX() - 2, r.getY() - 2, r.getWidth() + 4, r.getHeight() + 4);
		return s instanceof Line2D ? ((Line2D) s).intersects(near) : s.intersects(near) && !s.contains(near);
	}

	@Override
	protected void paint(PPaintContext pc) {
		if (!isPaintable() || !shouldPaint(pc)) {
			return;
		}
		Graphics2D g2 = pc.getGraphics();
		applyStyle(g2, host == null || host.isShowAll());
		java.awt.Shape s = shape();
		g2.draw(s);
		if (s instanceof Line2D) {
			Line2D l = (Line2D) s;
			double a = Math.atan2(l.getY2() - l.getY1(), l.getX2() - l.getX1());
			Path2D head = new Path2D.Double();
			head.moveTo(l.getX2(), l.getY2());
			head.lineTo(l.getX2() - 10 * Math.cos(a - 0.4), l.getY2() - 10 * Math.sin(a - 0.4));
			head.lineTo(l.getX2() - 10 * Math.cos(a + 0.4), l.getY2() - 10 * Math.sin(a + 0.4));
			head.closePath();
			g2.fill(head);
			ImageIcon icon = isDecorated() ? getIcon() : null;
			if (icon != null) {
				g2.drawImage(icon.getImage(), (int) ((l.getX1() + l.getX2() - icon.getIconWidth()) / 2),
						(int) ((l.getY1() + l.getY2() - icon.getIconHeight()) / 2), null);
			}
		}
	}
}
